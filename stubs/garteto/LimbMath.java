// Stand-in for a library internal: BouncyCastle's Nat224 (seven 32-bit limbs, least significant first)
package garteto;
import java.math.BigInteger;
public abstract class LimbMath {
    private static final long M = 0xFFFFFFFFL;
    /** The unsigned value of len limbs of x from off. */
    public static BigInteger value(int len, int[] x, int off) {
        BigInteger v = BigInteger.ZERO;
        for (int i = len - 1; i >= 0; --i) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(x[off + i] & M));
        }
        return v;
    }
    /** Writes the low len limbs of v into z from off and returns what is left above them (carry, or -1 for a borrow). */
    public static int store(BigInteger v, int len, int[] z, int off) {
        for (int i = 0; i < len; ++i) {
            z[off + i] = v.intValue();
            v = v.shiftRight(32);
        }
        return v.intValue();
    }
    public static int[] create() { return new int[7]; }
    public static int[] createWide() { return new int[14]; }
    public static int add(int[] x, int[] y, int[] z) { return store(value(7, x, 0).add(value(7, y, 0)), 7, z, 0); }
    public static int addCarry(int[] xx, int[] yy, int[] zz) { return store(value(14, xx, 0).add(value(14, yy, 0)), 14, zz, 0); }
    public static int subtract(int[] x, int[] y, int[] z) { return store(value(7, x, 0).subtract(value(7, y, 0)), 7, z, 0); }
    public static boolean gte(int[] x, int[] y) { return value(7, x, 0).compareTo(value(7, y, 0)) >= 0; }
    public static boolean equal(int[] x, int[] y) { return value(7, x, 0).equals(value(7, y, 0)); }
    public static boolean isZero(int[] x) { return value(7, x, 0).signum() == 0; }
    public static boolean isOne(int[] x) { return value(7, x, 0).equals(BigInteger.ONE); }
    public static int testBit(int[] x, int bit) { return (x[bit >>> 5] >>> (bit & 31)) & 1; }
    public static int[] fromBigInteger(BigInteger v) {
        if (v.signum() < 0 || v.bitLength() > 224) {
            throw new IllegalArgumentException();
        }
        int[] z = create();
        store(v, 7, z, 0);
        return z;
    }
    public static BigInteger toBigInteger(int[] x) { return value(7, x, 0); }
    public static void multiply(int[] x, int[] y, int[] zz) { store(value(7, x, 0).multiply(value(7, y, 0)), 14, zz, 0); }
    /** zz += x * y over fourteen limbs; returns the carry. */
    public static int mulAddTo(int[] x, int[] y, int[] zz) { return store(value(14, zz, 0).add(value(7, x, 0).multiply(value(7, y, 0))), 14, zz, 0); }
    public static void multiplyWide(int[] x, int[] y, int[] zz) { multiply(x, y, zz); }
    public static void square(int[] x, int[] zz) { multiply(x, x, zz); }
    /** z = y + (2^32 + w) * x over seven limbs; returns the carry. */
    public static long mulWide(int w, int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        BigInteger r = value(7, y, yOff).add(BigInteger.ONE.shiftLeft(32).add(BigInteger.valueOf(w & M)).multiply(value(7, x, xOff)));
        store(r, 7, z, zOff);
        return r.shiftRight(224).longValue();
    }
    /** z += (2^32 + w) * c over seven limbs, c read as unsigned 64 bits; returns the carry. */
    public static int reduceLimbs(int w, long c, int[] z, int zOff) {
        BigInteger cc = new BigInteger(Long.toUnsignedString(c));
        return store(value(7, z, zOff).add(BigInteger.ONE.shiftLeft(32).add(BigInteger.valueOf(w & M)).multiply(cc)), 7, z, zOff);
    }
    /** z += (2^32 + w) * c over seven limbs, c read as an unsigned word; returns the carry. */
    public static int multiplyByScalar(int w, int c, int[] z, int zOff) {
        return reduceLimbs(w, c & M, z, zOff);
    }
}
