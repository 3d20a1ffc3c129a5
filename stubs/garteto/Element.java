// Stand-in for a library internal: BouncyCastle's ASN1Primitive
package garteto;
public abstract class Element extends PrimitiveObject {
}
