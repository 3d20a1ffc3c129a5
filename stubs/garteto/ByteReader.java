// Stand-in for a library internal: protobuf's TextFormatEscaper.ByteSequence
package garteto;
public interface ByteReader {
    int size();
    byte byteAt(int i);
}
