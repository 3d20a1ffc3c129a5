// Stand-in for a library internal: protobuf's ByteString
package garteto;
public class ByteString {
    final byte[] bytes;
    public ByteString(byte[] bytes) { this.bytes = bytes; }
    public int size() { return bytes.length; }
}
