// Stand-in for a library internal: a BouncyCastle ASN.1 parameter object (getInstance contract)
package garteto;
public abstract class ParameterDetails extends EncodableObject {
    public static ParameterDetails getInstance(Object o) {
        if (o == null || o instanceof ParameterDetails) {
            return (ParameterDetails) o;
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + o.getClass().getName());
    }
}
