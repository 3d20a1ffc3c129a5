package garteto;

/**
 * Encodes strings as bytes and decodes them back.
 */
public abstract class BytesCodec
{
    public abstract int encodeChars(CharSequence sequence, byte[] bytes, int offset, int count);

    public abstract String decodeString(byte[] bytes, int offset, int byteCount)  throws DecodeException;

    /**
     * Returns true if the sequence is valid.
     *
     * @param bytes the sequence of bytes
     * @param start the starting byte to check (inclusive)
     * @param end the end byte to check (exclusive)
     */
    public final boolean isValid(byte[] bytes, int start, int end)
    {
        // The range is valid only if processing from state 0 ends in state 0 again; any other
        // returned state counts as invalid.
        return processPartial(0, bytes, start, end) == 0;
    }

    /**
     * Processes the state of previous calls with more bytes.
     *
     * @param state the state byte for this encoding.
     * @param bytes the sequence of bytes
     * @param start the starting byte to check (inclusive)
     * @param end the end byte to check (exclusive)
     */
    public abstract int processPartial(int state, byte[] bytes, int start, int end);
}
