// Stand-in for a library internal: protobuf's Writer (unknown-field writes)
package garteto;
public abstract class FieldWriter {
    /** Writes one unknown field: a Long for a varint, a ByteString for a length-delimited field. */
    public abstract void writeField(int tag, Object value, boolean asMessageSet) throws CodedOutput.WriteException;
}
