// Stand-in for a library internal: BouncyCastle's ASN1Integer
package garteto;
import java.math.BigInteger;
public class Asn1Integer extends Asn1Primitive {
    public final BigInteger value;
    public Asn1Integer(BigInteger value) { this.value = value; }
}
