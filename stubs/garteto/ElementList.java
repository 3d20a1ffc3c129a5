// Stand-in for a library internal: BouncyCastle's ASN1EncodableVector
package garteto;
import java.util.ArrayList;
public class ElementList extends ArrayList<Encodable> {
    public ElementList(int n) { super(n); }
}
