// Stand-in for a library internal: BouncyCastle's X448Field (GF(2^448 - 2^224 - 1); here fourteen 32-bit limbs, least significant first)
package garteto;
import java.math.BigInteger;
public abstract class Field448 {
    static final BigInteger P = BigInteger.ONE.shiftLeft(448).subtract(BigInteger.ONE.shiftLeft(224)).subtract(BigInteger.ONE);
    static BigInteger get(int[] x) { return LimbMath.value(14, x, 0).mod(P); }
    static void set(BigInteger v, int[] z) { LimbMath.store(v.mod(P), 14, z, 0); }
    public static int[] create() { return new int[14]; }
    public static void copy(int[] x, int xOff, int[] z, int zOff) { System.arraycopy(x, xOff, z, zOff, 14); }
    public static void add(int[] x, int[] y, int[] z) { set(get(x).add(get(y)), z); }
    public static void sub(int[] x, int[] y, int[] z) { set(get(x).subtract(get(y)), z); }
    public static void mul(int[] x, int[] y, int[] z) { set(get(x).multiply(get(y)), z); }
    public static void mulByConstant(int[] x, int c, int[] z) { set(get(x).multiply(BigInteger.valueOf(c)), z); }
    public static void sqr(int[] x, int[] z) { mul(x, x, z); }
    /** x^(p-2); zero gives zero. */
    public static void invert(int[] x, int[] z) { set(get(x).modPow(P.subtract(BigInteger.valueOf(2)), P), z); }
    public static void normalize(int[] z) { set(get(z), z); }
    /** Swaps x and y when swap is 1, leaves them when it is 0, without branching on it. */
    public static void conditionalSwap(int swap, int[] x, int[] y) {
        int mask = -swap;
        for (int i = 0; i < 14; ++i) {
            int t = mask & (x[i] ^ y[i]);
            x[i] ^= t;
            y[i] ^= t;
        }
    }
    /** 56 bytes little-endian; values at or above p are reduced. */
    public static void decode(byte[] x, int xOff, int[] z) {
        byte[] be = new byte[56];
        for (int i = 0; i < 56; ++i) {
            be[55 - i] = x[xOff + i];
        }
        set(new BigInteger(1, be), z);
    }
    public static void encode(int[] x, byte[] z, int zOff) {
        for (int i = 0; i < 56; ++i) {
            z[zOff + i] = (byte) (x[i >>> 2] >>> ((i & 3) << 3));
        }
    }
}
