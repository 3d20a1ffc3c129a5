// Stand-in for a library internal: BouncyCastle's SecP192K1FieldElement (obfuscated)
package garteto;
import java.math.BigInteger;
/**
 * Only the constructors exist here; BouncyCastle's element also does arithmetic.
 */
public class i24 extends o04 {
    /** The field prime 2^192 - 2^32 - 4553. */
    public static final BigInteger g = new BigInteger(1, ic4.b("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFEE37"));
    public final int[] h;
    public i24(BigInteger x) {
        if (x == null || x.signum() < 0 || x.compareTo(g) >= 0) {
            throw new IllegalArgumentException("x value invalid for SecP192K1FieldElement");
        }
        this.h = n64.h();
        LimbMath.store(x, 6, h, 0);
    }
    public i24(int[] x) { this.h = x; }
}
