// Stand-in for a library internal: BouncyCastle's ASN1OctetString
package garteto;
public abstract class OctetStringObject extends PrimitiveObject {
    private final byte[] octets;
    protected OctetStringObject(byte[] octets) { this.octets = octets; }
    public byte[] getOctets() { return octets; }
}
