// Stand-in for a library internal: BouncyCastle's SecT283Field (GF(2^283) modulo x^283 + x^12 + x^7 + x^5 + 1, five 64-bit words)
package garteto;
import java.math.BigInteger;
/**
 * Every operation forwards to one BinaryPolyField built from the exponents 283, 12, 7, 5 and 0,
 * not to BouncyCastle's own word-level routines.
 */
public abstract class SecT283FieldOps {
    private static final BinaryPolyField F = new BinaryPolyField(283, 12, 7, 5, 0);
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
    /** Words up to the highest non-zero one. */
    public static int getUsedLength(long[] x) {
        int n = x.length;
        while (n > 0 && x[n - 1] == 0L) {
            --n;
        }
        return n;
    }
}
