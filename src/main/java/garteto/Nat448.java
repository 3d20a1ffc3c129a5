/*
 * Fixed-size helpers for 448-bit values stored as seven 64-bit longs, with index 0 the least
 * significant limb. createExt gives a 14-long array for double-width values. The comparisons look
 * at exactly seven limbs, and toBigInteger packs them big-endian into 56 bytes. The methods ending
 * in 64 only forward to their plain counterparts.
 */
package garteto;

import java.math.BigInteger;

public abstract class Nat448 {

    /**
     * Both arrays need at least seven longs, and any further elements are left alone.
     */
    public static void copy(long[] x, long[] z) {

        z[0] = x[0];
        z[1] = x[1];
        z[2] = x[2];
        z[3] = x[3];
        z[4] = x[4];
        z[5] = x[5];
        z[6] = x[6];
    }

    public static void copyOffset(long[] x, int xOff, long[] z, int zOff) {

        z[zOff + 0] = x[xOff + 0];
        z[zOff + 1] = x[xOff + 1];
        z[zOff + 2] = x[xOff + 2];
        z[zOff + 3] = x[xOff + 3];
        z[zOff + 4] = x[xOff + 4];
        z[zOff + 5] = x[xOff + 5];
        z[zOff + 6] = x[xOff + 6];
    }

    public static long[] create() {

        return new long[7];
    }

    public static long[] createExt() {

        return new long[14];
    }

    public static boolean isEqual(long[] x, long[] y) {

        for (int i = 6; i >= 0; --i) {

            if (x[i] != y[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOne(long[] x) {

        if (x[0] != 1L)
            return false;
        for (int i = 1; i < 7; ++i) {

            if (x[i] != 0)
                return false;
        }
        return true;
    }

    public static boolean isZero(long[] x) {

        for (int i = 0; i < 7; ++i) {

            if (x[i] != 0)
                return false;
        }
        return true;
    }

    public static BigInteger toBigInteger(long[] x) {

        byte[] bs = new byte[56];

        for (int i = 0; i < 7; ++i) {

            long x_i = x[i];
            if (x_i != 0L)
            {
                // Limb i lands at byte offset (6 - i) * 8, so limb 6 fills bytes 0 to 7 and limb 0
                // fills bytes 48 to 55. With x[0] = 1 and the rest zero, the result is 1. Zero
                // limbs can be skipped because the array starts zeroed.
                ByteUtils.longToBigEndian(x_i, bs, (6 - i) << 3);
            }
        }

        // Signum 1 reads the bytes as an unsigned magnitude, so a set top bit in limb 6 never
        // makes the value negative.
        return new BigInteger(1, bs);
    }

    public static long[] create64() {
        return create();
    }

    public static boolean eq64(long[] x, long[] y) {
        return isEqual(x, y);
    }

    public static boolean isOne64(long[] x) {
        return isOne(x);
    }

    public static boolean isZero64(long[] x) {
        return isZero(x);
    }

    public static BigInteger toBigInteger64(long[] x) {
        return toBigInteger(x);
    }
}
