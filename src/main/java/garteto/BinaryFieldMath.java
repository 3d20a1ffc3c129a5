/*
 * Implements carry-less arithmetic (XOR in place of addition) on values held as four 64-bit words.
 * Products come out as eight words, and reduce folds them back under the rule 2^239 ≡ 2^158 + 1,
 * so reduced values fit in 239 bits. multiply cuts each operand into 60-bit limbs, combines nine
 * limb products from multiplyStep, then repacks the limbs into 64-bit words. invert, squareN and
 * squareRepeated chain square or multiply with reduce. decode combines compacted bits through the
 * same reduce. Callers supply every output array.
 */
package garteto;

import java.math.BigInteger;

import garteto.nat64.NatOps;

public class BinaryFieldMath {
    /**
     * Overwrites t through reduce and only afterwards XORs z0 and w3 into t[0] and t[1], so that
     * order must stay.
     */
    public static void decode(long[] z, long[] t)
    {
        long t0 = BitInterleave.compactBitsLong(z[0]);
        long t1 = BitInterleave.compactBitsLong(z[1]);
        // z0 pairs the low 32-bit halves of the two compacted words and w2 pairs their high
        // halves. The next block does the same for z[2] and z[3].
        long z0 = t0 & 0xFFFFFFFFL | (t1 & 0xFFFFFFFFL) << 32;
        long w2 = t0 >>> 32 | t1 & 0xFFFFFFFF00000000L;

        long z1 = BitInterleave.compactBitsLong(z[2]);
        long z2 = BitInterleave.compactBitsLong(z[3]);
        long w3 = z1 & 0xFFFFFFFFL | (z2 & 0xFFFFFFFFL) << 32;
        long z3 = z2 & 0xFFFFFFFF00000000L | z1 >>> 32;

        // With V as w2 (low word) and z3 (high word), the words w2, u2, u1 and u3 hold V XOR (V
        // shifted left 79 bits). w2 << 15 lands in word 1 because 79 = 64 + 15.
        long u1 = (w2 >>> 49) | (z3 << 15);
        long u2 = z3 ^ (w2 << 15);
        long u3 = z3 >>> 49;

        long[] tt = NatOps.create();

        int[] ts = {
                39,
                120
        };

        for (int i = 0; i < ts.length; ++i)
        {
            // Offset 39 gives word 0 with shift 39, and offset 120 gives word 1 with shift 56.
            // Offsets must not be multiples of 64, or >>> -shift would shift by 0 instead of
            // clearing.
            int wordOff = ts[i] >>> 6;
            int shift = ts[i] & 63;

            tt[wordOff    ] ^= (w2 << shift);
            tt[wordOff + 1] ^= ((u2 << shift) | (w2 >>> -shift));
            tt[wordOff + 2] ^= ((u1 << shift) | (u2 >>> -shift));
            tt[wordOff + 3] ^= ((u3 << shift) | (u1 >>> -shift));
            tt[wordOff + 4] ^= (u3 >>> -shift);
        }

        reduce(tt, t);

        t[0] ^= z0;
        t[1] ^= w3;
    }


    /**
     * Repacks eight 60-bit limbs, where limb i starts at bit 60*i, into contiguous 64-bit words in
     * place. For example, the low 4 bits of limb 1 fill bits 60-63 of word 0.
     */
    public static void shiftRight4(long[] z) {
        long c0, c1, c2, c3, c4, c5, c6, c7;

        c0 = z[0];
        c1 = z[1];
        c2 = z[2];
        c3 = z[3];
        c4 = z[4];
        c5 = z[5];
        c6 = z[6];
        c7 = z[7];
        z[0] = c0 ^ (c1 << 60);
        z[1] = (c1 >>> 4) ^ (c2 << 56);
        z[2] = (c2 >>> 8) ^ (c3 << 52);
        z[3] = (c3 >>> 12) ^ (c4 << 48);
        z[4] = (c4 >>> 16) ^ (c5 << 44);
        z[5] = (c5 >>> 20) ^ (c6 << 40);
        z[6] = (c6 >>> 24) ^ (c7 << 36);
        z[7] = c7 >>> 28;

    }

    /**
     * Cuts four 64-bit words into 60-bit limbs, so limb 1 holds bits 60-119. The top limb keeps
     * everything from bit 180 up unmasked, so inputs below 240 bits yield four 60-bit limbs.
     */
    public static void reduceTo4Limbs(long[] cc, long[] cm) {
        // 60 bit limbs
        long c0 = cc[0];
        long c1 = cc[1];
        long c2 = cc[2];
        long c3 = cc[3];

        cm[0] = c0 & 0x0FFFFFFFFFFFFFFFL;
        cm[1] = (c0 >>> 60 ^ c1 << 4) & 0x0FFFFFFFFFFFFFFFL;
        cm[2] = (c1 >>> 56 ^ c2 << 8) & 0x0FFFFFFFFFFFFFFFL;
        cm[3] = c2 >>> 52 ^ c3 << 12;
    }

    // Folds an 8-limb product back into 4 limbs
    public static void reduce(long[] cc, long[] cm) {
        // Each bit at position p ≥ 239 is replaced by bits p − 81 and p − 239. The b terms fold
        // words 7 down to 3 in sequence, so bits pushed into a word still to be folded are folded
        // again.
        long c0 = cc[0];
        long c1 = cc[1];
        long c2 = cc[2];
        long c3 = cc[3];
        long c4 = cc[4];
        long c5 = cc[5];
        long c6 = cc[6];
        long c7 = cc[7];

        long b1 = c6 ^ (c7 >>> 17);
        long b2 = c5 ^ (c7 << 47) ^ (b1 >>> 17);
        long b3 = c4 ^ (c7 >>> 47) ^ (b1 << 47) ^ (b2 >>> 17);
        long b4 = c3 ^ (c7 << 17) ^ (b1 >>> 47) ^ (b2 << 47) ^ (b3 >>> 17);
        // b5 holds the bits from 239 up left in word 3. They go to bit 0 and, shifted by 30 into
        // word 2, to bit 158. The 47-bit mask then keeps the result below 2^239.
        long b5 = b4 >>> 47;

        cm[0] = c0 ^ (b3 << 17) ^ b5;
        cm[1] = c1 ^ (b2 << 17) ^ (b3 >>> 47);
        cm[2] = (b5 << 30) ^ (c2 ^ (b1 << 17) ^ (b2 >>> 47) ^ (b3 << 47));
        cm[3] = b4 & 0x00007FFFFFFFFFFFL;
    }

    /**
     * The loop runs 119 times (i = 1, 3, ..., 237), so z ends as the sum of x^(4^i) for i from 0
     * to 119. x and z must be different arrays, because x is added back every round.
     */
    public static void squareRepeated(long[] x, long[] z) {
        long[] tt = NatOps.create();
        NatOps.copy(x, z);
        for (int i = 1; i < 239; i += 2) {
            square(z, tt);
            reduce(tt, z);
            square(z, tt);
            reduce(tt, z);
            addInto(x, z);
        }
    }

    public static void addInto(long[] x, long[] z) {
        z[0] ^= x[0];
        z[1] ^= x[1];
        z[2] ^= x[2];
        z[3] ^= x[3];
    }

    public static void addOne(long[] x, long[] z) {
        z[0] = x[0] ^ 1L;
        z[1] = x[1];
        z[2] = x[2];
        z[3] = x[3];
    }

    /**
     * z may be x or y, since each word is read before it is written.
     */
    public static void xor8(long[] x, long[] y, long[] z) {
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
        z[4] = x[4] ^ y[4];
        z[5] = x[5] ^ y[5];
        z[6] = x[6] ^ y[6];
        z[7] = x[7] ^ y[7];
    }

    public static void xor4(long[] x, long[] y, long[] z) {
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
    }

    public static long[] fromBigInteger(BigInteger x) {
        return BigIntegerCodec.fromBigInteger(239, x);
    }

    /**
     * XORs the unreduced product into eight words of z, so z must start zeroed; every caller here
     * passes a fresh NatOps.create() array. This Karatsuba scheme needs nine limb products instead
     * of sixteen. u is shared scratch whose entry 0 is never written and stays zero.
     */
    public static void multiply(long[] x, long[] y, long[] z)
    {
        long[] xm = new long[4];
        long[] ym = new long[4];
        reduceTo4Limbs(x, xm);
        reduceTo4Limbs(y, ym);

        long[] u = new long[8];

        multiplyStep(u, xm[0], ym[0], z, 0);
        multiplyStep(u, xm[1], ym[1], z, 1);
        multiplyStep(u, xm[2], ym[2], z, 2);
        multiplyStep(u, xm[3], ym[3], z, 3);

        // Combines neighbouring limb products for the first Karatsuba level before the cross
        // products of limb pairs (0,1) and (2,3) are added at offsets 1 and 3.
        for (int i = 5; i > 0; --i)
        {
            z[i] ^= z[i - 1];
        }

        multiplyStep(u, xm[0] ^ xm[1], ym[0] ^ ym[1], z, 1);
        multiplyStep(u, xm[2] ^ xm[3], ym[2] ^ ym[3], z, 3);

        // Repeats the combination at distance two for the second level, which pairs limbs 0-1 with
        // limbs 2-3.
        for (int i = 7; i > 1; --i)
        {
            z[i] ^= z[i - 2];
        }

        long x01 = xm[0] ^ xm[2];
        long x23 = xm[1] ^ xm[3];
        long y01 = ym[0] ^ ym[2];
        long y23 = ym[1] ^ ym[3];

        multiplyStep(u, x01 ^ x23, y01 ^ y23, z, 3);

        long[] u3 = new long[3];
        multiplyStep(u, x01, y01, u3, 0);
        multiplyStep(u, x23, y23, u3, 1);

        long u0 = u3[0], u1 = u3[1], u2 = u3[2];

        z[2] ^= u0;
        z[3] ^= u0 ^ u1;
        z[4] ^= u1 ^ u2;
        z[5] ^= u2;

        // z still holds eight 60-bit limbs. Repacking turns them into 64-bit words for reduce.
        shiftRight4(z);

    }

    // Carry-less product of two 60-bit limbs, using a table of multiples of y
    // and consuming x six bits at a time
    public static void multiplyStep(long[] u, long x, long y, long[] z, int zOff) {

        // u[j] is the carry-less product of y and the 3-bit value j.
        u[1] = y;
        u[2] = u[1] << 1;
        u[3] = u[2] ^ y;
        u[4] = u[2] << 1;
        u[5] = u[4] ^ y;
        u[6] = u[3] << 1;
        u[7] = u[6] ^ y;

        // Bits 0-5 of x are handled here. The loop then takes six bits at each k = 54, 48, ..., 6,
        // putting g << k into c and its overflow g >>> (64 − k) into d.
        int bits = (int) x;
        long c = u[bits & 7] ^ (u[(bits >>> 3) & 7] << 3);
        long d = 0;

        int k = 54;
        do {
            bits = (int) (x >>> k);
            long g = u[bits & 7] ^ (u[(bits >>> 3) & 7] << 3);
            c ^= g << k;
            d ^= g >>> -k;
            k -= 6;
        } while (k > 0);

        // The low 60 bits go to limb zOff and the rest to zOff+1. The masked term restores product
        // bits lost off the top of a table entry shifted by 3, which happens when y's bit 59 and
        // the top bit of a six-bit group of x are both set.
        z[zOff  ] ^= (c & 0x0FFFFFFFFFFFFFFFL);
        z[zOff+1] ^= ((((x & 0x0820820820820820L) & ((y << 4) >> 63)) >>> 5) ^ d) << 4 ^ (c >>> 60);
    }

    /**
     * Raises x to 2^239 − 2 with an addition chain. The run of one bits in the exponent grows 2,
     * 3, 6, 7, 14, 28, 29, 58, 59, 118, 119, 238, and the final squaring appends a zero bit. A
     * zero input throws IllegalStateException.
     */
    public static void invert(long[] x, long[] z) {

        if (NatOps.isZero(x)) {
            throw new IllegalStateException();
        }

        // Addition chain of repeated squarings and multiplications

        long[] t1 = NatOps.createTemp();
        long[] t2 = NatOps.createTemp();

        // In-place calls such as multiplyAndReduce(t1, x, t1) work because inputs are read into
        // limbs or a temporary before the output is written.
        squareReduce(x, t1);
        multiplyAndReduce(t1, x, t1);

        squareReduce(t1, t1);
        multiplyAndReduce(t1, x, t1);

        squareN(t1, 3, t2);
        multiplyAndReduce(t2, t1, t2);
        squareReduce(t2, t2);
        multiplyAndReduce(t2, x, t2);

        squareN(t2, 7, t1);
        multiplyAndReduce(t1, t2, t1);
        squareN(t1, 14, t2);
        multiplyAndReduce(t2, t1, t2);
        squareReduce(t2, t2);
        multiplyAndReduce(t2, x, t2);

        squareN(t2, 29, t1);
        multiplyAndReduce(t1, t2, t1);
        squareReduce(t1, t1);
        multiplyAndReduce(t1, x, t1);

        squareN(t1, 59, t2);
        multiplyAndReduce(t2, t1, t2);
        squareReduce(t2, t2);
        multiplyAndReduce(t2, x, t2);

        squareN(t2, 119, t1);
        multiplyAndReduce(t1, t2, t1);
        squareReduce(t1, z);
    }

    public static void multiplyAndReduce(long[] x, long[] y, long[] z) {
        long[] cc = NatOps.create();
        multiply(x, y, cc);
        reduce(cc, z);
    }

    /**
     * Adds the unreduced product into an 8-word z, so several products can be summed before a
     * single reduce.
     */
    public static void multiplyAddTo(long[] x, long[] y, long[] z) {
        long[] cc = NatOps.create();
        multiply(x, y, cc);
        xor8(z, cc, z);
    }

    public static void squareReduce(long[] x, long[] z) {
        long[] tt = NatOps.create();
        square(x, tt);
        reduce(tt, z);
    }

    public static void squareAddTo(long[] x, long[] z)
    {
        long[] tt = NatOps.create();
        square(x, tt);
        xor8(z, tt, z);
    }

    /**
     * Squares and reduces n times. An n of 1 or less still squares once, because the first round
     * runs before --n is tested.
     */
    public static void squareN(long[] x, int n, long[] z)
    {
        long[] tt = NatOps.create();
        square(x, tt);
        reduce(tt, z);
        while (--n > 0)
        {
            square(z, tt);
            reduce(tt, z);
        }
    }

    /**
     * Produces an unreduced 8-word result, and every caller here follows it with reduce or xor8.
     */
    public static void square(long[] x, long[] z) {
        BitInterleave.deinterleaveArray(x, 0, 4, z, 0);
    }

    /**
     * Returns the XOR of bits 0, 81 and 162 of x: word 1 bit 17 is bit 81 and word 2 bit 34 is bit
     * 162. Shift binds tighter than ^, so only bit 0 of z matters.
     */
    public static int trace(long[] x) {
        long z = x[0] ^ x[1] >>> 17 ^ x[2] >>> 34;
        return (int)z & 1;
    }


}
