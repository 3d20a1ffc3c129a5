// Stand-in for a library internal: BouncyCastle's ASN1Object
package garteto;
public abstract class EncodableObject implements Encodable {
    public abstract PrimitiveObject toPrimitive();
}
