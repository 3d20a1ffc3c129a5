// Stand-in for a library internal: BouncyCastle's ASN1OctetString
package garteto;
public abstract class OctetString extends Element {
    private final byte[] octets;
    protected OctetString(byte[] octets) { this.octets = octets; }
    public byte[] getOctets() { return octets; }
}
