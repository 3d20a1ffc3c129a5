// Stand-in for a library internal: BouncyCastle's ASN1ObjectIdentifier
package garteto;
public class ObjectIdentifier extends Element {
    public static ObjectIdentifier of(Object o) {
        if (o == null || o instanceof ObjectIdentifier) {
            return (ObjectIdentifier) o;
        }
        // Byte arrays throw here, unlike BouncyCastle.
        throw new IllegalArgumentException("illegal object in getInstance: " + o.getClass().getName());
    }
}
