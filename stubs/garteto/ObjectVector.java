// Stand-in for a library internal: BouncyCastle's ASN1EncodableVector
package garteto;
import java.util.ArrayList;
public class ObjectVector extends ArrayList<Encodable> {
}
