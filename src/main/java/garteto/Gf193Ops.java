/*
 * Arithmetic on 193-bit binary polynomials held in long arrays: four words for a reduced element,
 * whose top word keeps one bit, and up to eight for an unreduced product. Addition is word-wise
 * XOR. multiply splits both inputs into 49-bit limbs, builds limb products with accumulateWindow,
 * combines them Karatsuba-style and repacks them with shiftDownWords. reduce folds seven words
 * back to four. The multiplyReduce, squareReduce, squareRepeated, invert and halfTrace helpers
 * chain these steps, each allocating its own scratch buffers.
 */
package garteto;

import java.math.BigInteger;

import garteto.nat64.NatOps;

public class Gf193Ops
{
    /**
     * Each word is read before it is written, so z may alias x1 or x2.
     */
    public static void addElements4(long[] x1, long[] x2, long[] z)
    {
        z[0] = x1[0] ^ x2[0];
        z[1] = x1[1] ^ x2[1];
        z[2] = x1[2] ^ x2[2];
        z[3] = x1[3] ^ x2[3];
    }

    /**
     * Seven-word form for unreduced products, used by multiplyAdd and squareAdd.
     */
    public static void addElements7(long[] x1, long[] x2, long[] z)
    {
        z[0] = x1[0] ^ x2[0];
        z[1] = x1[1] ^ x2[1];
        z[2] = x1[2] ^ x2[2];
        z[3] = x1[3] ^ x2[3];
        z[4] = x1[4] ^ x2[4];
        z[5] = x1[5] ^ x2[5];
        z[6] = x1[6] ^ x2[6];
    }

    /**
     * Flipping bit 0 adds the constant polynomial 1.
     */
    public static void addOne(long[] x, long[] z)
    {
        z[0] = x[0] ^ 1L;
        z[1] = x[1];
        z[2] = x[2];
        z[3] = x[3];
    }

    public static void addInto(long[] x, long[] z)
    {
        z[0] ^= x[0];
        z[1] ^= x[1];
        z[2] ^= x[2];
        z[3] ^= x[3];
    }

    public static long[] fromBigInteger(BigInteger x)
    {
        // Delegates to BigIntegerCodec with a width of 193 bits.
        return BigIntegerCodec.fromBigInteger(193, x);
    }

    /**
     * z starts as x, and each of the 96 passes (i = 1, 3, ..., 191) squares twice and adds x.
     * After two passes z is x^16 + x^4 + x, and at the end z is x + x^4 + x^16 + ... + x^(4^96).
     */
    public static void halfTrace(long[] x, long[] z)
    {
        long[] tt = NatOps.createExt();
        NatOps.copy(x, z);
        for (int i = 1; i < 193; i += 2)
        {
            square(z, tt);
            reduce(tt, z);
            square(z, tt);
            reduce(tt, z);
            addInto(x, z);
        }
    }

    /**
     * Input word i holds bits starting at bit 49*i, and this packs them into plain 64-bit words.
     * For example, output word 1 covers bits 64..127: it begins at bit 15 of input word 1 (49+15 =
     * 64) and continues with input word 2 shifted up by 34 (98-64). Word 7 ends up cleared.
     */
    public static void shiftDownWords(long[] z)
    {
        long z0 = z[0], z1 = z[1], z2 = z[2], z3 = z[3], z4 = z[4], z5 = z[5], z6 = z[6], z7 = z[7];
        z[0] = z0 ^ z1 << 49;
        z[1] = z1 >>> 15 ^ z2 << 34;
        z[2] = z2 >>> 30 ^ z3 << 19;
        z[3] = z3 >>> 45 ^ z4 <<  4 ^ z5 << 53;
        z[4] = z4 >>> 60 ^ z6 << 38 ^ z5 >>> 11;
        z[5] = z6 >>> 26 ^ z7 << 23;
        z[6] = z7 >>> 41;
        z[7] = 0L;
    }

    // Splits a 4-word element into 49-bit limbs.
    public static void normalize(long[] x, long[] z)
    {
        // The mask has 49 one bits, so limbs start at bits 0, 49, 98 and 147.
        final long M26 = 0x1ffffffffffffL;
        long x0 = x[0], x1 = x[1], x2 = x[2], x3 = x[3];
        z[0] = x0 & M26;
        // Limb 1 covers bits 49..97: the top 15 bits of x0, then x1 shifted up by 15.
        z[1] = (x0 >>> 49 ^ x1 << 15) & M26;
        z[2] = (x1 >>> 34 ^ x2 << 30) & M26;
        // The top limb is left unmasked and holds bit 147 and above.
        z[3] = x2 >>> 19 ^ x3 << 45;
    }

    // Carry-less product of two elements into an unreduced 8-word result.
    public static void multiply(long[] x, long[] y, long[] z)
    {
        // u is the eight-entry table for accumulateWindow. z is only ever XORed into, so it must
        // start zeroed and hold 8 words.
        long[] u = new long[4 << 1], a = new long[4], b = new long[4];
        normalize(x, a);
        normalize(y, b);
        // The diagonal limb products a_i*b_i land at limb offsets 0..3, each filling words zOff
        // and zOff+1.
        accumulateWindow(u, a[0], b[0], z, 0);
        accumulateWindow(u, a[1], b[1], z, 1);
        accumulateWindow(u, a[2], b[2], z, 2);
        accumulateWindow(u, a[3], b[3], z, 3);
        // The prefix XORs spread the diagonal products so that the cross products added next yield
        // the middle terms; XOR is both addition and subtraction here.
        for (int i = 5; i > 0; --i)
        {
            z[i] ^= z[i - 1];
        }
        accumulateWindow(u, a[0] ^ a[1], b[0] ^ b[1], z, 1);
        accumulateWindow(u, a[2] ^ a[3], b[2] ^ b[3], z, 3);
        for (int i = 7; i > 1; --i)
        {
            z[i] ^= z[i - 2];
        }
        // Sums of limb halves for the top Karatsuba level; p holds c0*d0 and c1*d1 in 3 words and
        // is merged at offsets 2..5.
        long c0 = a[0] ^ a[2], c1 = a[1] ^ a[3], d0 = b[0] ^ b[2], d1 = b[1] ^ b[3];
        accumulateWindow(u, c0 ^ c1, d0 ^ d1, z, 3);
        long[] p = new long[6 - (3)];
        accumulateWindow(u, c0, d0, p, 0);
        accumulateWindow(u, c1, d1, p, 1);
        long t0 = p[0], t1 = p[1], t2 = p[2];
        z[2] ^= t0;
        z[3] ^= t0 ^ t1;
        z[4] ^= t2 ^ t1;
        z[5] ^= t2;
        shiftDownWords(z);
    }

    // Carry-less product of two 49-bit limbs using 3-bit windows, xored into z at zOff.
    public static void accumulateWindow(long[] u, long xa, long xb, long[] z, int zOff)
    {
        // u[j] becomes the carry-less product of xb and j for j = 1..7. u[0] is never written, so
        // it must already be zero.
        u[0x1] = xb;
        u[0x2] = u[0x1] << 1;
        u[0x3] = u[0x2] ^ xb;
        u[0x4] = u[0x2] << 1;
        u[0x5] = u[0x4] ^ xb;
        u[0x6] = u[0x3] << 1;
        u[0x7] = u[0x6] ^ xb;
        // xa is read in 3-bit digits: bits 0..5 before the loop, then five digits (15 bits) per
        // pass at k = 36, 21 and 6, which covers bits 6..50.
        int k = 36;
        int ui = ((int)xa);
        long z0 = u[ui & 7];
        long z1 = u[ui >>> 3 & 7];    
        long t1 = (z1 <<  3);
        z0 ^= t1;             
        long z2 = 0L;           
        do
        {
            ui = ((int)(xa >>> k));
            long ui0 = u[ui        & 7], ui1 = u[ui >>> 3 & 7];
            long ui2 = u[ui >>> 6 & 7], ui3 = u[ui >>> 9 & 7], ui4 = u[ui >>> 12 & 7];
            long a0 = ui0;
            long a1 = ui1;
            long a2 = ui2;
            long a3 = ui3;
            long a4 = ui4;
            long t0;        
            t1 = (a1 <<  3);
            t0 = a0 ^ t1;
            t1 = (a2 <<  6);
            t0 ^= t1;
            t1 = (a3 <<  9);
            t0 ^= t1;
                   
            t1 = (a4 << 12);
            t0 ^= t1;
            z0 ^= t0 << k;
            // Java masks the shift distance to 6 bits, so >>> -k is >>> (64-k): for k = 36 it
            // shifts by 28 and keeps the bits that t0 << k pushed past bit 63.
            z2 ^= t0 >>> -k;
            k -= 15;
        }
        while (k > 0);
        long m26 = 0x1ffffffffffffL;
        // The product is split at 49 bits: the low part goes to z[zOff] and the rest, z0's high
        // bits joined with z2, goes to z[zOff+1].
        z[zOff] ^= m26 & z0;
        z[zOff + 1] ^= z0 >>> 49 ^ z2 << 15;
    }

    public static void square(long[] x, long[] z)
    {
        BitInterleave.deinterleaveArray(x, 0, 3, z, 0);
        // Squaring moves bit 192 to bit 384, which is bit 0 of word 6.
        z[6] = x[3] & 1L;
    }

    public static void invert(long[] x, long[] z)
    {
        // Zero has no inverse, so it throws IllegalStateException.
        if (NatOps.isZero(x))
        {
            throw new IllegalStateException();
        }
        // The chain computes x^(2^193 - 2). After 360 the exponent is 6, with bits 1..2 set; after
        // 362 it is 14, with bits 1..3 set. Each later square-by-n followed by a multiply grows
        // the run of set bits to 6, 12, 24, 48, 96 and then 192, ending at 2^1 + ... + 2^192.
        long[] x2 = NatOps.create(), t = NatOps.create();
        squareReduce(x, x2);
        squareRepeated(x2, 1, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(t, 1, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 3, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 6, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 12, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 24, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 48, t);
        multiplyReduce(x2, t, x2);
        squareRepeated(x2, 96, t);
        multiplyReduce(x2, t, z);
    }

    public static void multiplyReduce(long[] x, long[] y, long[] z)
    {
        // The product goes into fresh scratch before reducing, so z may alias x or y, as invert
        // relies on.
        long[] xy = NatOps.createExt();
        multiply(x, y, xy);
        reduce(xy, z);
    }

    public static void multiplyAdd(long[] x, long[] y, long[] z)
    {
        long[] xy = NatOps.createExt();
        multiply(x, y, xy);
        // Adds the unreduced product into a seven-word accumulator and leaves reduction to the
        // caller.
        addElements7(z, xy, z);
    }

    // Reduces a 7-word product to a 4-word field element.
    public static void reduce(long[] v, long[] z)
    {
        long v0 = v[0], v1 = v[1], v2 = v[2], v3 = v[3], v4 = v[4], v5 = v[5], v6 = v[6];
        // Words 4..6 are folded down first; t then holds the bits of v3 above bit 192, which are
        // XORed back into the low words, while only bit 192 stays in z[3].
        v4 ^= v6 >>> 50;
        v3 ^= (v6 >>> 1 ^ v6 << 14) ^ v5 >>> 50;
        long t = v3 >>> 1;
        z[0] = v0 ^ v4 << 63 ^ t ^ t << 15;
        z[1] = t >>> 49 ^ v1 ^ v5 << 63 ^ v4 >>> 1 ^ v4 << 14;
        z[2] = v2 ^ v6 << 63 ^ v5 >>> 1 ^ v5 << 14 ^ v4 >>> 50;
        z[3] = v3 & 1;
    }

    public static void transpose(long[] x, long[] z)
    {
        long x0 = BitInterleave.compactBitsLong(x[0]), x1 = BitInterleave.compactBitsLong(x[1]);
        long z0 = x0 >>> 32 | x1 & (0xFFFFFFFFL << 32);
        long x2 = BitInterleave.compactBitsLong(x[2]);
        long e2 = x2 & 0xFFFFFFFFL ^ x[3] << 32;
        long z1 = x2 >>> 32;
        z[0] = (x0 & 0xFFFFFFFFL | x1 << 32) ^ z0 << 8;
        z[1] = e2 ^ z1 << 8 ^ z0 >>> 56 ^ z0 << 33;
        z[2] = z0 >>> 31 ^ z1 >>> 56 ^ z1 << 33;
        z[3] = z1 >>> 31;
    }

    public static void squareReduce(long[] x, long[] z)
    {
        long[] xx = NatOps.createExt();
        square(x, xx);
        reduce(xx, z);
    }

    public static void squareAdd(long[] x, long[] z)
    {
        long[] xx = NatOps.createExt();
        square(x, xx);
        addElements7(z, xx, z);
    }

    /**
     * Computes x^(2^count), reducing after each squaring. Because the check comes after the first
     * reduce, one squaring always happens, so count 0 acts like 1; count 3 yields x^8.
     */
    public static void squareRepeated(long[] x, int count, long[] z)
    {
        long[] xx = NatOps.createExt();
        square(x, xx);
        for (;;)
        {
            reduce(xx, z);
            if (--count <= 0)
            {
                break;
            }
            square(z, xx);
        }
    }

    public static int lowBit(long[] x)
    {
        // Returns bit 0 of word 0, the constant coefficient.
        return (int)x[0] & 1;
    }
}
