// Stand-in for a library internal: BouncyCastle's SecP384R1Field (obfuscated; p = 2^384 - 2^128 - 2^96 + 2^32 - 1)
package garteto;
import java.math.BigInteger;
public abstract class f34 {
    static final PrimeFieldOps F = new PrimeFieldOps(BigInteger.ONE.shiftLeft(384).subtract(BigInteger.ONE.shiftLeft(128))
            .subtract(BigInteger.ONE.shiftLeft(96)).add(BigInteger.ONE.shiftLeft(32)).subtract(BigInteger.ONE), 12);
    /**
     * Any BigInteger, even negative or wider than 384 bits, is reduced mod p here, where
     * BouncyCastle rejects it.
     */
    public static int[] e(BigInteger x) { return F.fromBigInteger(x); }
    public static void a(int[] x, int[] y, int[] z) { F.add(x, y, z); }
    public static void c(int[] x, int[] z) { F.addOne(x, z); }
    public static void f(int[] x, int[] z) { F.invert(x, z); }
    public static void h(int[] x, int[] y, int[] z) { F.multiply(x, y, z); }
    public static void i(int[] x, int[] z) { F.negate(x, z); }
    public static void n(int[] x, int[] z) { F.square(x, z); }
    public static void o(int[] x, int n, int[] z) {
        F.square(x, z);
        while (--n > 0) {
            F.square(z, z);
        }
    }
    public static void q(int[] x, int[] y, int[] z) { F.subtract(x, y, z); }
}
