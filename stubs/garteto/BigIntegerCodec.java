// Stand-in for a library internal: BouncyCastle's Nat (length-generic limb arithmetic)
package garteto;
import java.math.BigInteger;
public abstract class BigIntegerCodec {
    /** z += 2^32 + w; returns the carry. */
    public static int correctOverflow(int len, int w, int[] z) {
        return LimbMath.store(LimbMath.value(len, z, 0).add(BigInteger.ONE.shiftLeft(32).add(BigInteger.valueOf(w & 0xFFFFFFFFL))), len, z, 0);
    }
    /** z -= 2^32 + w; returns the borrow (0 or -1). */
    public static int addModulus(int len, int w, int[] z) {
        return LimbMath.store(LimbMath.value(len, z, 0).subtract(BigInteger.ONE.shiftLeft(32).add(BigInteger.valueOf(w & 0xFFFFFFFFL))), len, z, 0);
    }
    public static boolean isGreaterOrEqual(int len, int[] x, int[] y) { return LimbMath.value(len, x, 0).compareTo(LimbMath.value(len, y, 0)) >= 0; }
    /** z += x over len limbs; returns the carry. */
    public static int addInPlace(int len, int[] x, int[] z) { return LimbMath.store(LimbMath.value(len, z, 0).add(LimbMath.value(len, x, 0)), len, z, 0); }
    /** Carries one into z from limb pos up to limb len; returns the carry out. */
    public static int subtractInPlace(int len, int[] z, int pos) { return LimbMath.store(LimbMath.value(len - pos, z, pos).add(BigInteger.ONE), len - pos, z, pos); }
    /** z = x + 1; returns the carry. */
    public static int addOne(int len, int[] x, int[] z) { return LimbMath.store(LimbMath.value(len, x, 0).add(BigInteger.ONE), len, z, 0); }
    /** 1 if x < y, else 0. */
    public static int compare(int len, int[] x, int[] y) { return LimbMath.value(len, x, 0).compareTo(LimbMath.value(len, y, 0)) < 0 ? 1 : 0; }
    /** z = x << 1 with the top bit of c shifted in; returns the bit shifted out. */
    public static int shiftLeft(int len, int[] x, int c, int[] z) {
        for (int i = 0; i < len; ++i) {
            int next = x[i];
            z[i] = (next << 1) | (c >>> 31);
            c = next;
        }
        return c >>> 31;
    }
    public static int shiftAdd(int len, int[] z, int bits, int c) { return Nat.shiftUpBits(len, z, bits, c); }
    public static int shiftAddInto(int len, int[] x, int bits, int c, int[] z) { return Nat.shiftUpBits(len, x, bits, c, z); }
    /** The value in (bits + 63) / 64 words, least significant first. */
    public static long[] fromBigInteger(int bits, BigInteger x) { return Sect571FieldElement.toWords(x, bits); }
}
