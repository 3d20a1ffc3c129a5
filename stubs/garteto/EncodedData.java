// Stand-in for a library internal: a BouncyCastle byte-string holder (defensive copies)
package garteto;
public class EncodedData {
    private final byte[] data;
    public EncodedData(byte[] data) { this.data = data.clone(); }
    public byte[] getEncoded() { return data.clone(); }
}
