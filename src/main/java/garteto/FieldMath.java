/*
 * Implements arithmetic in the prime field named in the class comment, with each element held as a
 * seven-int array of limbs. Each operation first runs the raw limb operation from LimbMath or
 * BigIntegerCodec. When a carry leaves the top limb, or the top limb is all ones and the value is
 * at least modulus, it then corrects the result with the constant 6803 to bring it back into
 * range. Multiply and square build a wide product that reduceWide folds back to seven limbs.
 * addExt and multiplyReduce instead accumulate fourteen-limb values. Results go into arrays the
 * caller supplies.
 */
package garteto;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Arithmetic modulo 2^224 - 2^32 - 6803 on seven little-endian 32-bit limbs.
 */
public class FieldMath {
    
    /**
     * Seven limbs of the modulus, least significant first; comparing against it decides when a
     * result needs the 6803 correction.
     */
    public static final int[] modulus;
    /**
     * Nine-limb value that addExt and multiplyReduce add into a wide accumulator once it reaches
     * reductionTerms; a carry out of that addition is then handled by subtractInPlace over the
     * fourteen limbs.
     */
    public static final int[] negatedModulus;
    /**
     * Fourteen-limb bound that addExt and multiplyReduce compare wide accumulators against.
     */
    public static final int[] reductionTerms;
    
    static {
        modulus = new int[] { -6803, -2, -1, -1, -1, -1, -1 };
        reductionTerms = new int[] { 46280809, 13606, 1, 0, 0, 0, 0, -13606, -3, -1, -1, -1, -1, -1 };
        negatedModulus = new int[] { -46280809, -13607, -2, -1, -1, -1, -1, 13605, 2 };
    }
    
    public static void add(final int[] x, final int[] y, final int[] z) {
        // The top-limb test is a cheap filter: the modulus has an all-ones top limb, so only such
        // a value can reach it, and gte runs only then.
        if (LimbMath.add(x, y, z) != 0 || (z[6] == -1 && LimbMath.gte(z, FieldMath.modulus))) {
            BigIntegerCodec.correctOverflow(7, 6803, z);
        }
    }
    
    public static void addExt(final int[] x, final int[] y, final int[] zz) {
        if (LimbMath.addCarry(x, y, zz) != 0 || (zz[13] == -1 && BigIntegerCodec.isGreaterOrEqual(14, zz, FieldMath.reductionTerms))) {
            final int[] negatedModulus = FieldMath.negatedModulus;
            if (BigIntegerCodec.addInPlace(negatedModulus.length, negatedModulus, zz) != 0) {
                BigIntegerCodec.subtractInPlace(14, zz, negatedModulus.length);
            }
        }
    }
    
    public static void addOne(final int[] x, final int[] z) {
        if (BigIntegerCodec.addOne(7, x, z) != 0 || (z[6] == -1 && LimbMath.gte(z, FieldMath.modulus))) {
            BigIntegerCodec.correctOverflow(7, 6803, z);
        }
    }
    
    public static void invert(final int[] x, final int[] z) {
        ModArithmetic.invert(FieldMath.modulus, x, z);
    }
    
    public static int[] fromBigInteger(final BigInteger bigInteger) {
        final int[] limbs = LimbMath.fromBigInteger(bigInteger);
        if (limbs[6] == -1 && LimbMath.gte(limbs, FieldMath.modulus)) {
            BigIntegerCodec.correctOverflow(7, 6803, limbs);
        }
        return limbs;
    }
    
    /**
     * Returns -1 when all limbs are zero, otherwise 0.
     */
    public static int isZero(final int[] x) {
        int bits = 0;
        for (int i = 0; i < 7; ++i) {
            bits |= x[i];
        }
        // OR-ing all limbs gives zero only for a zero value. Shifting right one bit and restoring
        // the low bit keeps bits non-negative yet non-zero whenever it was non-zero, so
        // subtracting one goes negative only for zero: bits 0 gives -1 >> 31 = -1, while bits
        // 0x80000000 gives 0x3FFFFFFF >> 31 = 0.
        return (bits >>> 1 | (bits & 0x1)) - 1 >> 31;
    }
    
    public static void multiply(final int[] x, final int[] y, final int[] z) {
        // The product is built in a separate scratch array and reduced into z only afterwards, so
        // z may be the same array as x or y.
        final int[] product = LimbMath.create();
        LimbMath.multiply(x, y, product);
        reduceWide(product, z);
    }
    
    public static void negate(final int[] x, final int[] z) {
        // Zero maps to modulus minus modulus, which is zero, rather than to the modulus itself.
        if (isZero(x) != 0) {
            LimbMath.subtract(FieldMath.modulus, FieldMath.modulus, z);
        }
        else {
            LimbMath.subtract(FieldMath.modulus, x, z);
        }
    }
    
    public static void randomize(final SecureRandom secureRandom, final int[] z) {
        // Twenty-eight bytes fill exactly seven 32-bit limbs.
        final byte[] bytes = new byte[28];
        do {
            secureRandom.nextBytes(bytes);
            ByteUtils.toLimbs(bytes, 0, z, 0, 7);
        } while (BigIntegerCodec.compare(7, z, FieldMath.modulus) == 0);
    }
    
    public static void randomNonZero(final SecureRandom secureRandom, final int[] z) {
        do {
            // Zero draws are redrawn, so the loop ends on the first non-zero value.
            randomize(secureRandom, z);
        } while (isZero(z) != 0);
    }
    
    public static void reduceWide(final int[] wide, final int[] z) {
        // The seven limbs of wide from offset 7 are combined with 6803 and added to the lower
        // seven into z; reduceLimbs folds the returned carry word in again, and a final correction
        // covers a carry or a value at or above the modulus.
        if (LimbMath.reduceLimbs(6803, LimbMath.mulWide(6803, wide, 7, wide, 0, z, 0), z, 0) != 0 || (z[6] == -1 && LimbMath.gte(z, FieldMath.modulus))) {
            BigIntegerCodec.correctOverflow(7, 6803, z);
        }
    }
    
    public static void multiplySmall(final int n, final int[] z) {
        // With n zero the scalar multiply is skipped and z only goes through the range check.
        if ((n != 0 && LimbMath.multiplyByScalar(6803, n, z, 0) != 0) || (z[6] == -1 && LimbMath.gte(z, FieldMath.modulus))) {
            BigIntegerCodec.correctOverflow(7, 6803, z);
        }
    }
    
    public static void square(final int[] x, final int[] z) {
        final int[] product = LimbMath.create();
        LimbMath.square(x, product);
        reduceWide(product, z);
    }
    
    /**
     * Squares n times in all: reduction runs before the count test, so n of 1 or less still
     * squares once, and n of 3 yields x to the eighth power.
     */
    public static void squareRepeated(final int[] x, int n, final int[] z) {
        final int[] product = LimbMath.create();
        LimbMath.square(x, product);
        while (true) {
            reduceWide(product, z);
            if (--n <= 0) {
                return;
            }
            LimbMath.square(z, product);
        }
    }
    
    public static void subtract(final int[] x, final int[] y, final int[] z) {
        // A borrow means x was below y; addModulus adds the modulus back to return the difference
        // to range.
        if (LimbMath.subtract(x, y, z) != 0) {
            BigIntegerCodec.addModulus(7, 6803, z);
        }
    }
    
    public static void twice(final int[] x, final int[] z) {
        // Doubling is a one-bit left shift; the bit shifted out of the top limb counts as a carry.
        if (BigIntegerCodec.shiftLeft(7, x, 0, z) != 0 || (z[6] == -1 && LimbMath.gte(z, FieldMath.modulus))) {
            BigIntegerCodec.correctOverflow(7, 6803, z);
        }
    }

    /**
     * Adds x times y into the fourteen-limb zz, kept below p squared as in addExt.
     */
    public static void multiplyReduce(final int[] x, final int[] y, final int[] zz) {
        // Overflow and bound handling match addExt, applied after x times y is accumulated.
        if (LimbMath.mulAddTo(x, y, zz) != 0 || (zz[13] == -1 && BigIntegerCodec.isGreaterOrEqual(14, zz, FieldMath.reductionTerms))) {
            if (BigIntegerCodec.addInPlace(negatedModulus.length, negatedModulus, zz) != 0) {
                BigIntegerCodec.subtractInPlace(14, zz, negatedModulus.length);
            }
        }
    }
}
