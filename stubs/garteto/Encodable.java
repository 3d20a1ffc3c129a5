// Stand-in for a library internal: BouncyCastle's ASN1Encodable
package garteto;
public interface Encodable {
}
