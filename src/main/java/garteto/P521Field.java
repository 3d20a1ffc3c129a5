/*
 * Arithmetic modulo p = 2^521 − 1 on 17-int arrays, where word 16 holds only the top 9 bits.
 * Because 2^521 ≡ 1 mod p, bits at or above position 521 are reduced by adding them back into the
 * low bits, and a value equal to p is folded to zero. multiply and square produce 33-word products
 * that reduce brings back to 17 words. The *AndReduce and squareRepeatedly helpers allocate that
 * scratch buffer themselves.
 */
package garteto;

import java.math.BigInteger;
import java.security.SecureRandom;

public class P521Field {
    /**
     * Sixteen all-ones words plus 511 (nine one bits) in the top word give 521 one bits, which is
     * 2^521 − 1.
     */
    public static final int[] prime = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 511};

    public static void add(int[] x, int[] y, int[] z) {
        // c is the carry from the low 16 words plus both top words. If c > 511, bit 521 is set,
        // and incrementing while masking to 9 bits subtracts p. If c == 511 and the low words
        // equal p's, the value is p: the increment wraps them to zero and 512 & 511 gives 0.
        int c = NatShiftOps.add(16, x, y, z) + x[16] + y[16];
        if (c > 511 || (c == 511 && NatShiftOps.eq(16, z, prime))) {
            c = (c + NatShiftOps.increment(16, z)) & 511;
        }
        z[16] = c;
    }

    public static void addTo(int[] x, int[] z) {
        int c = NatShiftOps.incrementTo(16, x, z) + x[16];
        if (c > 511 || (c == 511 && NatShiftOps.eq(16, z, prime))) {
            c = (c + NatShiftOps.increment(16, z)) & 511;
        }
        z[16] = c;
    }

    public static int[] fromBigInteger(BigInteger value) {
        // An input exactly equal to p is mapped to zero so that results stay below p.
        int[] z = NatShiftOps.fromBigInteger(521, value);
        if (NatShiftOps.eq(17, z, prime)) {
            NatShiftOps.zero(17, z);
        }
        return z;
    }

    public static void invert(int[] x, int[] z) {
        LimbReducer.invert(prime, x, z);
    }

    public static void multiply(int[] x, int[] y, int[] zz) {
        WideOps.multiplyWide(x, y, zz);
        int x16 = x[16];
        int y16 = y[16];
        // multiplyWide covers only the low 16 words. This adds x16·y and y16·x into zz from word
        // 16 up and places the carry plus x16·y16 in word 32, so zz must hold 33 words.
        zz[32] = NatShiftOps.mulBothAdd(16, x16, y, y16, x, zz, 16) + (x16 * y16);
    }

    public static void multiplyAndReduce(int[] x, int[] y, int[] z) {
        int[] tt = NatShiftOps.create(33);
        multiply(x, y, tt);
        reduce(tt, z);
    }

    public static void negate(int[] x, int[] z) {
        // Zero maps to p − p = 0 rather than to p, keeping the result below p.
        if (isZero(x) != 0) {
            int[] p = prime;
            NatShiftOps.sub(17, p, p, z);
            return;
        }
        NatShiftOps.sub(17, prime, x, z);
    }

    public static void square(int[] x, int[] zz) {
        WideOps.squareWide(x, zz);
        int x16 = x[16];
        // x16 << 1 is used because the cross term x16·x appears twice in a square.
        zz[32] = NatShiftOps.mulWordAddTo(16, x16 << 1, x, 0, zz, 16) + (x16 * x16);
    }

    public static void squareAndReduce(int[] x, int[] z) {
        int[] tt = NatShiftOps.create(33);
        square(x, tt);
        reduce(tt, z);
    }

    /**
     * n counts squarings, and a call with n ≤ 0 still squares once because the first reduce runs
     * before the check.
     */
    public static void squareRepeatedly(int[] x, int n, int[] z) {
        int[] tt = NatShiftOps.create(33);
        square(x, tt);
        while (true) {
            reduce(tt, z);
            n--;
            if (n <= 0) {
                return;
            }
            square(z, tt);
        }
    }

    public static void subtract(int[] x, int[] y, int[] z) {
        // A negative c means a borrow: decrementing while masking adds 2^521 and subtracts 1,
        // which adds p.
        int c = NatShiftOps.sub(16, x, y, z) + x[16] - y[16];
        if (c < 0) {
            c = (c + NatShiftOps.decrement(16, z)) & 511;
        }
        z[16] = c;
    }

    public static void twice(int[] x, int[] z) {
        int x16 = x[16];
        // x16 << 23 moves bit 8 of the top word (bit 520) to bit 31, so the one-bit shift carries
        // it into bit 0, since 2^521 ≡ 1.
        z[16] = (NatShiftOps.shiftUpBit(16, x, x16 << 23, z) | (x16 << 1)) & 511;
    }

    public static int isZero(int[] x) {
        int bits = 0;
        for (int i = 0; i < 17; i++) {
            bits |= x[i];
        }
        // Returns −1 when every word is zero and 0 otherwise. (bits >>> 1) | (bits & 1) is
        // non-negative and is zero only when bits is, so subtracting 1 turns negative only then,
        // and >> 31 spreads the sign bit.
        return (((bits >>> 1) | (bits & 1)) - 1) >> 31;
    }

    public static void randomize(SecureRandom random, int[] z) {
        // 68 bytes fill 17 ints. The top word is masked to 9 bits, and values ≥ p are rejected and
        // drawn again.
        byte[] bytes = new byte[68];
        do {
            random.nextBytes(bytes);
            ByteUtils.bytesToInts(bytes, 0, z, 0, 17);
            z[16] = 511 & z[16];
        } while (NatShiftOps.lessThan(17, z, prime) == 0);
    }

    public static void randomNonZero(SecureRandom random, int[] z) {
        do {
            randomize(random, z);
        } while (isZero(z) != 0);
    }

    public static void reduce(int[] xx, int[] z) {
        int xx32 = xx[32];
        // Bits 521 and above of the 33-word product are shifted down by 9 and added to the low 521
        // bits, and c collects the carries from both steps.
        int c = (NatShiftOps.shiftDownBits(16, xx, 16, 9, xx32, z, 0) >>> 23) + (xx32 >>> 9) + NatShiftOps.addTo(16, xx, z);
        if (c > 511 || (c == 511 && NatShiftOps.eq(16, z, prime))) {
            c = (c + NatShiftOps.increment(16, z)) & 511;
        }
        z[16] = c;
    }

    public static void normalize(int[] z) {
        int z16 = z[16];
        // Bits above the ninth in z[16] are added back at bit 0, then the same final fold as add
        // brings z below p.
        int c = NatShiftOps.addWordTo(16, z16 >>> 9, z) + (z16 & 511);
        if (c > 511 || (c == 511 && NatShiftOps.eq(16, z, prime))) {
            c = (c + NatShiftOps.increment(16, z)) & 511;
        }
        z[16] = c;
    }
}
