// Stand-in for a library internal: protobuf's UnknownFieldSetLite
package garteto;
import java.util.ArrayList;
import java.util.List;
public final class UnknownFields {
    private static final UnknownFields DEFAULT = new UnknownFields(false);
    private final List<Integer> tags = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private boolean mutable;
    private UnknownFields(boolean mutable) { this.mutable = mutable; }
    public static UnknownFields newInstance() { return new UnknownFields(true); }
    public static UnknownFields getDefaultInstance() { return DEFAULT; }
    public static UnknownFields mutableCopyOf(UnknownFields a, UnknownFields b) {
        UnknownFields r = newInstance();
        r.tags.addAll(a.tags);
        r.tags.addAll(b.tags);
        r.values.addAll(a.values);
        r.values.addAll(b.values);
        return r;
    }
    public void storeField(int tag, Object v) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        tags.add(tag);
        values.add(v);
    }
    public void makeImmutable() { mutable = false; }
    public void writeTo(FieldWriter w) throws CodedOutput.WriteException {
        for (int i = 0; i < tags.size(); i++) {
            w.writeField(tags.get(i), values.get(i), false);
        }
    }
    public void writeAsMessageSetTo(FieldWriter w) throws CodedOutput.WriteException {
        for (int i = 0; i < tags.size(); i++) {
            w.writeField(tags.get(i), values.get(i), true);
        }
    }
    public int getSerializedSize() {
        int size = 0;
        for (int i = 0; i < tags.size(); i++) {
            Object v = values.get(i);
            size += varintSize(tags.get(i));
            if (v instanceof ByteString) {
                int n = ((ByteString) v).size();
                size += varintSize(n) + n;
            } else {
                // Every non-ByteString value is sized as a varint and must be a Long;
                // UnknownFieldSetLite sizes fixed32, fixed64 and group fields by wire type.
                size += varintSize((Long) v);
            }
        }
        return size;
    }
    /** As a message set each field sits in an item group: start and end tags (1 byte each), type id (tag + varint), message (tag + length + bytes). */
    public int getSerializedSizeAsMessageSet() {
        int size = 0;
        for (int i = 0; i < tags.size(); i++) {
            int n = ((ByteString) values.get(i)).size();
            size += 2 + 1 + varintSize(tags.get(i) >>> 3) + 1 + varintSize(n) + n;
        }
        return size;
    }
    private static int varintSize(long v) {
        int n = 1;
        while ((v & ~0x7FL) != 0) {
            v >>>= 7;
            n++;
        }
        return n;
    }
}
