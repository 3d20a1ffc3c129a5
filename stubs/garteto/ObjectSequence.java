// Stand-in for a library internal: BouncyCastle's ASN1Sequence
package garteto;
import java.util.List;
public class ObjectSequence {
    private final List<Encodable> items;
    private ObjectSequence(List<Encodable> items) { this.items = items; }
    public Encodable getObjectAt(int i) { return items.get(i); }
    public static ObjectSequence getInstance(Object o) {
        if (o instanceof ObjectSequence) {
            return (ObjectSequence) o;
        }
        if (o instanceof EncodedSequence) {
            return new ObjectSequence(((EncodedSequence) o).items);
        }
        // Null throws here; BouncyCastle returns null and decodes byte arrays.
        throw new IllegalArgumentException("unknown object in getInstance: " + o.getClass().getName());
    }
}
