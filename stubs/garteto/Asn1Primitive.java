// Stand-in for a library internal: BouncyCastle's ASN1Primitive
package garteto;
public abstract class Asn1Primitive extends Asn1Object {
    @Override
    public Asn1Primitive toAsn1() { return this; }
}
