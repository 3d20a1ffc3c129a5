package garteto;

import java.math.BigInteger;

// Field elements held as five 64-bit limbs, least significant limb first
public abstract class FieldLimbs {
    /**
     * Copies exactly five limbs; if either offset leaves fewer than five slots, an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void copyLimbsWithOffset(long[] source, int sourceOffset, long[] target, int targetOffset) {
        target[targetOffset + 0] = source[sourceOffset + 0];
        target[targetOffset + 1] = source[sourceOffset + 1];
        target[targetOffset + 2] = source[sourceOffset + 2];
        target[targetOffset + 3] = source[sourceOffset + 3];
        target[targetOffset + 4] = source[sourceOffset + 4];
    }

    public static void copyLimbs(long[] source, long[] target) {
        target[0] = source[0];
        target[1] = source[1];
        target[2] = source[2];
        target[3] = source[3];
        target[4] = source[4];
    }

    public static long[] createLimbs() {
        return new long[5];
    }

    public static long[] createWideLimbs() {
        return new long[10];
    }

    public static boolean limbsEqual(long[] first, long[] second) {
        // Compares from the most significant limb down and returns false at the first difference.
        for (int i = 4; i >= 0; i--) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOne(long[] limbs) {
        // One means limb 0 equals 1 and limbs 1 to 4 are all zero.
        if (limbs[0] != 1) {
            return false;
        }
        for (int i = 1; i < 5; i++) {
            if (limbs[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isZero(long[] limbs) {
        for (int i = 0; i < 5; i++) {
            if (limbs[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static BigInteger toBigInteger(long[] limbs) {
        // Forty bytes hold five 8-byte limbs. Limb i is written big-endian at byte offset (4 - i)
        // * 8, so limb 4 lands at offset 0 and limb 0 at offset 32, which puts the most
        // significant bytes first.
        byte[] bytes = new byte[40];
        for (int i = 0; i < 5; i++) {
            long limb = limbs[i];
            // Zero limbs are skipped because a new byte array already starts zeroed.
            if (limb != 0) {
                BytePacking.longToBigEndian(limb, bytes, (4 - i) << 3);
            }
        }
        // Signum 1 reads the bytes as an unsigned magnitude, so a set top bit never makes the
        // result negative.
        return new BigInteger(1, bytes);
    }
}
