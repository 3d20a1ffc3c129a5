// Stand-in for a library internal: BouncyCastle's DERSequence
package garteto;
import java.util.ArrayList;
import java.util.List;
public class SequenceElement extends Element {
    final List<Encodable> items;
    public SequenceElement(ElementList v) { this.items = new ArrayList<>(v); }
}
