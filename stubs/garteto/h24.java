// Stand-in for a library internal: BouncyCastle's SecP192K1Field.random (obfuscated)
package garteto;
import java.math.BigInteger;
import java.security.SecureRandom;
public abstract class h24 {
    /** Fills z with a uniformly random element of the secp192k1 field. */
    public static void j(SecureRandom r, int[] z) {
        BigInteger v;
        do {
            v = new BigInteger(192, r);
        } while (v.compareTo(i24.g) >= 0);
        LimbMath.store(v, 6, z, 0);
    }
}
