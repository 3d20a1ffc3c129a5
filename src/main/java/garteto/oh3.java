/*
 * Holds an algorithm identifier and its parameters read from a two-element sequence, and encodes
 * them back as a two-element sequence in the same order. getInstance returns an existing instance
 * unchanged, builds one from any other non-null object via SequenceReader.fromObject, and returns
 * null for null.
 */
package garteto;

public class oh3 extends EncodableObject {
    public ObjectIdentifier algorithm;
    public Encodable parameters;

    public oh3(SequenceReader seq) {
        // Any other size is rejected, for example a sequence of 3 gives "Bad sequence size: 3".
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        this.algorithm = ObjectIdentifier.of(seq.get(0));
        this.parameters = seq.get(1);
    }

    @Override
    public Element toPrimitive() {
        ElementList v = new ElementList(2);
        v.add(this.algorithm);
        v.add(this.parameters);
        return new SequenceElement(v);
    }

    public static oh3 getInstance(Object obj) {
        if (obj instanceof oh3) {
            return (oh3) obj;
        } else if (obj != null) {
            return new oh3(SequenceReader.fromObject(obj));
        } else {
            return null;
        }
    }
}
