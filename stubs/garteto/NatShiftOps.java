// Stand-in for a library internal: BouncyCastle's Nat (length-generic limb arithmetic)
package garteto;
import java.math.BigInteger;
public abstract class NatShiftOps {
    private static BigInteger v(int len, int[] x) { return LimbMath.value(len, x, 0); }
    public static int[] create(int len) { return new int[len]; }
    public static long[] create64(int len) { return new long[len]; }
    public static int shiftUpBitsInPlace(int len, int[] z, int bits, int c) { return Nat.shiftUpBits(len, z, bits, c); }
    public static int shiftUpBits(int len, int[] x, int bits, int c, int[] z) { return Nat.shiftUpBits(len, x, bits, c, z); }
    public static int shiftUpBit(int len, int[] x, int c, int[] z) { return BigIntegerCodec.shiftLeft(len, x, c, z); }
    /** z = x >>> bits with the low bits of c shifted in at the top; returns the bits shifted out below. */
    public static int shiftDownBits(int len, int[] x, int xOff, int bits, int c, int[] z, int zOff) {
        for (int i = len - 1; i >= 0; --i) {
            int next = x[xOff + i];
            z[zOff + i] = (next >>> bits) | (c << -bits);
            c = next;
        }
        return c << -bits;
    }
    /**
     * Arithmetic here goes through BigInteger, where BouncyCastle's Nat runs word-by-word carry
     * loops.
     */
    public static int add(int len, int[] x, int[] y, int[] z) { return LimbMath.store(v(len, x).add(v(len, y)), len, z, 0); }
    public static int addTo(int len, int[] x, int[] z) { return add(len, x, z, z); }
    public static int addWordTo(int len, int x, int[] z) { return LimbMath.store(v(len, z).add(BigInteger.valueOf(x & 0xFFFFFFFFL)), len, z, 0); }
    public static int sub(int len, int[] x, int[] y, int[] z) { return LimbMath.store(v(len, x).subtract(v(len, y)), len, z, 0); }
    public static int increment(int len, int[] z) { return incrementTo(len, z, z); }
    public static int incrementTo(int len, int[] x, int[] z) { return LimbMath.store(v(len, x).add(BigInteger.ONE), len, z, 0); }
    public static int decrement(int len, int[] z) { return LimbMath.store(v(len, z).subtract(BigInteger.ONE), len, z, 0); }
    public static boolean eq(int len, int[] x, int[] y) { return v(len, x).equals(v(len, y)); }
    /** 1 if x < y, else 0. */
    public static int lessThan(int len, int[] x, int[] y) { return BigIntegerCodec.compare(len, x, y); }
    public static void zero(int len, int[] z) { java.util.Arrays.fill(z, 0, len, 0); }
    public static int[] fromBigInteger(int bits, BigInteger x) {
        if (x.signum() < 0 || x.bitLength() > bits) {
            throw new IllegalArgumentException();
        }
        int[] z = create((bits + 31) >> 5);
        LimbMath.store(x, z.length, z, 0);
        return z;
    }
    /** zz[off..off+len) += a * x + b * y (a, b unsigned words); returns the carry. */
    public static int mulBothAdd(int len, int a, int[] x, int b, int[] y, int[] zz, int off) {
        BigInteger r = LimbMath.value(len, zz, off).add(BigInteger.valueOf(a & 0xFFFFFFFFL).multiply(v(len, x)))
                .add(BigInteger.valueOf(b & 0xFFFFFFFFL).multiply(v(len, y)));
        return LimbMath.store(r, len, zz, off);
    }
    /** z[zOff..zOff+len) += x * y[yOff..yOff+len) (x an unsigned word); returns the carry. */
    public static int mulWordAddTo(int len, int x, int[] y, int yOff, int[] z, int zOff) {
        BigInteger r = LimbMath.value(len, z, zOff).add(BigInteger.valueOf(x & 0xFFFFFFFFL).multiply(LimbMath.value(len, y, yOff)));
        return LimbMath.store(r, len, z, zOff);
    }
}
