// Stand-in for a library internal: protobuf's TextFormatEscaper ByteString view
package garteto;
public class ByteDataReader implements ByteReader {
    private final ByteData data;
    public ByteDataReader(ByteData data) { this.data = data; }
    @Override
    public int size() { return data.bytes.length; }
    @Override
    public byte byteAt(int i) { return data.bytes[i]; }
}
