// Stand-in for a library internal: BouncyCastle's ASN1Object
package garteto;
public abstract class Asn1Object {
    public abstract Asn1Primitive toAsn1();
}
