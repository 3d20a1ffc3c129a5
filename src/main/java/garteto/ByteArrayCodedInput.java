/*
 * Reads from a slice of a byte array, with bufferPos moving from bufferStart toward bufferEnd.
 * pushLimit narrows bufferEnd to a byte limit and records the hidden tail length in
 * bufferSizeAfterLimit.
 */
package garteto;

//继承了CodedInputBase
public final class ByteArrayCodedInput extends CodedInputBase {

    public int bufferSizeAfterLimit;
    public int currentLimit;
    public final byte[] buffer;
    public final boolean enableAliasing;
    public int bufferPos;
    public int bufferStart;
    public int bufferEnd;

    public ByteArrayCodedInput(byte[] buffer, int off, int len, boolean z) {
        super();
        // MAX_VALUE means no limit is in force.
        this.currentLimit = Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferEnd = len + off;
        this.bufferPos = off;
        this.bufferStart = off;
        this.enableAliasing = z;
    }

    @Override
    public final int getTotalBytesRead() {
        return this.bufferPos - this.bufferStart;
    }

    //ByteArrayCodedInput中继承的函数
    @Override
    public final int pushLimit(int byteLimit) throws InvalidBufferException {
        if (byteLimit < 0) {
            throw new InvalidBufferException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // The limit is given relative to the current position, and adding the bytes read makes it
        // relative to bufferStart.
        byteLimit += getTotalBytesRead();
        int oldLimit = this.currentLimit;
        if (byteLimit > oldLimit) {
            throw InvalidBufferException.sizeLimitExceeded();
        }
        this.currentLimit = byteLimit;
        // This step first re-adds any tail an earlier limit hid, then hides what lies past the new
        // limit. For example, with start 0, end 100 and pos 10, pushLimit(20) gives a limit of 30,
        // a hidden tail of 70 and a bufferEnd of 30.
        int bufferEnd = this.bufferEnd + this.bufferSizeAfterLimit;
        this.bufferEnd = bufferEnd;
        int bufferSize = bufferEnd - this.bufferStart;
        if (bufferSize > byteLimit) {
            this.bufferSizeAfterLimit = bufferSize - byteLimit;
            this.bufferEnd = bufferEnd - this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }
        return oldLimit;
    }
}
