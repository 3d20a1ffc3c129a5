// Stand-in for a library internal: protobuf's UnknownFieldSchema base
package garteto;
/**
 * Protobuf's schema is generic over T and B; here everything is Object, fewer methods.
 */
public abstract class AbstractUnknownFieldSchema {
    public abstract Object newBuilder();
    public abstract void addVarint(Object o, int number, long value);
    public abstract void addLengthDelimited(Object o, int number, ByteString value);
    public abstract void writeAsMessageSetTo(Object o, FieldWriter w) throws CodedOutput.WriteException;
    public abstract void setBuilderToMessage(Object message, Object builder);
    public abstract Object getFromMessage(Object message);
    public abstract void writeTo(Object o, FieldWriter w) throws CodedOutput.WriteException;
    public abstract void setToMessage(Object message, Object fields);
    public abstract Object merge(Object a, Object b);
    public abstract void makeImmutable(Object message);
    public abstract int getSerializedSize(Object o);
    public abstract int getSerializedSizeAsMessageSet(Object o);
}
