// Stand-in for a library internal: protobuf's CodedInputStream
package garteto;
public abstract class CodedInputBase {
    public abstract int getTotalBytesRead();
    public abstract int pushLimit(int byteLimit) throws InvalidBufferException;
}
