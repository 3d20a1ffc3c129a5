// Stand-in for a library internal: BouncyCastle's DEROctetString
package garteto;
public class EncodedOctetString extends OctetStringObject {
    public EncodedOctetString(byte[] octets) { super(octets); }
}
