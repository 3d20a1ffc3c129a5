// Stand-in for a library internal: BouncyCastle's DEROctetString
package garteto;
public class OctetElement extends OctetString {
    public OctetElement(byte[] octets) { super(octets); }
}
