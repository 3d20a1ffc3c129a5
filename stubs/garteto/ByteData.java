// Stand-in for a library internal: protobuf's ByteString contents
package garteto;
public class ByteData {
    final byte[] bytes;
    public ByteData(byte[] bytes) { this.bytes = bytes; }
}
