// Stand-in for a library internal: BouncyCastle's SecT409Field (GF(2^409) modulo x^409 + x^87 + 1, seven 64-bit words)
package garteto;
import java.math.BigInteger;
/**
 * Every operation forwards to one BinaryPolyField built from the exponents 409, 87 and 0, not to
 * BouncyCastle's own word-level routines.
 */
public abstract class SecT409Field {
    private static final BinaryPolyField F = new BinaryPolyField(409, 87, 0);
    public static long[] fromBigInteger(BigInteger x) { return F.fromBigInteger(x); }
    public static void add(long[] x, long[] y, long[] z) { F.add(x, y, z); }
    public static void addOne(long[] x, long[] z) { F.addOne(x, z); }
    public static void multiply(long[] x, long[] y, long[] z) { F.multiply(x, y, z); }
    public static void multiplyAddToExt(long[] x, long[] y, long[] zz) { F.multiplyAddToExt(x, y, zz); }
    public static void squareAddToExt(long[] x, long[] zz) { F.squareAddToExt(x, zz); }
    public static void reduce(long[] xx, long[] z) { F.reduce(xx, z); }
    public static void square(long[] x, long[] z) { F.square(x, z); }
    public static void squareN(long[] x, int n, long[] z) { F.squareN(x, n, z); }
    public static void sqrt(long[] x, long[] z) { F.sqrt(x, z); }
    public static void invert(long[] x, long[] z) { F.invert(x, z); }
    public static void halfTrace(long[] x, long[] z) { F.halfTrace(x, z); }
    public static int trace(long[] x) { return F.trace(x); }
}
