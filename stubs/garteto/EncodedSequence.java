// Stand-in for a library internal: BouncyCastle's DERSequence
package garteto;
import java.util.ArrayList;
import java.util.List;
public class EncodedSequence extends PrimitiveObject {
    final List<Encodable> items;
    public EncodedSequence(ObjectVector v) { this.items = new ArrayList<>(v); }
}
