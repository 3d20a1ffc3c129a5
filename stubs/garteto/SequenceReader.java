// Stand-in for a library internal: BouncyCastle's ASN1Sequence
package garteto;
import java.util.List;
public class SequenceReader {
    private final List<Encodable> items;
    private SequenceReader(List<Encodable> items) { this.items = items; }
    public int size() { return items.size(); }
    public Encodable get(int i) { return items.get(i); }
    public static SequenceReader fromObject(Object o) {
        if (o instanceof SequenceReader) {
            return (SequenceReader) o;
        }
        if (o instanceof SequenceElement) {
            return new SequenceReader(((SequenceElement) o).items);
        }
        // Null throws NullPointerException here; BouncyCastle's getInstance returns null instead.
        throw new IllegalArgumentException("unknown object in getInstance: " + o.getClass().getName());
    }
}
