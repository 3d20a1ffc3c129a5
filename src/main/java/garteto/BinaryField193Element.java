/*
 * Represents elements of a 193-bit binary field as an array of long words, with all arithmetic
 * delegated to the static routines in Gf193Ops and Gf193Element. Each operation allocates a fresh
 * result array and wraps it in a new element, so operands are left unchanged. Operands are cast to
 * BinaryField193Element, so mixing in another FieldElement type throws ClassCastException. Because
 * the field has characteristic 2, addition doubles as subtraction and negation is the identity.
 */
package garteto;

import java.math.BigInteger;

public class BinaryField193Element extends FieldElement.Base
{
    /**
     * Public and mutable: writing into this array changes the element in place for every holder of
     * the reference.
     */
    public long[] words;

    public BinaryField193Element()
    {
        this.words = Gf193Element.create();
    }

    public BinaryField193Element(BigInteger value)
    {
        // Accepts only non-null, non-negative values of at most 193 bits; for example 2^193 − 1 is
        // accepted, while 2^193, whose bitLength is 194, throws.
        if ((value == null) || (value.signum() < 0) || (value.bitLength() > 193)) {
            throw new IllegalArgumentException("x value invalid for SecT193FieldElement");
        }
        this.words = Gf193Ops.fromBigInteger(value);
    }

    public BinaryField193Element(long[] words)
    {
        // Stores the given array by reference without copying, so the caller must not reuse it
        // afterwards.
        this.words = words;
    }

    @Override
    public FieldElement add(FieldElement other)
    {
        long[] result = Gf193Element.create();
        Gf193Ops.addElements4(this.words, ((BinaryField193Element)other).words, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement square()
    {
        long[] result = Gf193Element.create();
        Gf193Ops.squareReduce(this.words, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement divide(FieldElement other)
    {
        // Division is multiplication by the inverse of other, so it allocates twice, once for the
        // inverse and once for the product.
        return multiply(other.invert());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BinaryField193Element)) {
            return false;
        }
        return Gf193Element.equal(this.words, ((BinaryField193Element)obj).words);
    }

    @Override
    public int getFieldSize()
    {
        return 193;
    }

    @Override
    public FieldElement invert()
    {
        long[] result = Gf193Element.create();
        Gf193Ops.invert(this.words, result);
        return new BinaryField193Element(result);
    }

    @Override
    public int getTraceAlg()
    {
        return Gf193Ops.lowBit(this.words);
    }

    @Override
    public boolean isZero()
    {
        return Gf193Element.isZero(this.words);
    }

    @Override
    public int hashCode()
    {
        // Hashes words 0 through 3; four 64-bit words give 256 bits, enough to hold 193.
        return 0x1D731F ^ LongArrayUtil.hashRange(this.words, 0, 4);
    }

    @Override
    public boolean isOne()
    {
        return Gf193Element.isOne(this.words);
    }

    @Override
    public FieldElement multiply(FieldElement other)
    {
        long[] otherWords = ((BinaryField193Element)other).words;
        long[] result = Gf193Element.create();
        Gf193Ops.multiplyReduce(this.words, otherWords, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement multiplyAdd(FieldElement a, FieldElement b, FieldElement c)
    {
        return multiplyAddReduce(a, b, c);
    }

    @Override
    public FieldElement multiplyAddReduce(FieldElement a, FieldElement b, FieldElement c)
    {
        long[] thisWords = this.words;
        long[] aWords = ((BinaryField193Element)a).words;
        long[] bWords = ((BinaryField193Element)b).words;
        long[] cWords = ((BinaryField193Element)c).words;
        // Both products are accumulated unreduced into one temporary buffer and reduced once,
        // which gives this·a + b·c.
        long[] product = Gf193Element.createTemp();
        Gf193Ops.multiplyAdd(thisWords, aWords, product);
        Gf193Ops.multiplyAdd(bWords, cWords, product);
        long[] result = Gf193Element.create();
        Gf193Ops.reduce(product, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement negate()
    {
        // In characteristic 2 every element is its own additive inverse, so the same instance is
        // returned.
        return this;
    }

    @Override
    public FieldElement squareRoot()
    {
        long[] result = Gf193Element.create();
        Gf193Ops.transpose(this.words, result);
        // The square root is produced by Gf193Ops.transpose rather than by a multiplication chain.
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement squareFast()
    {
        long[] result = Gf193Element.create();
        // Identical to square() for this field.
        Gf193Ops.squareReduce(this.words, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement squareAddMultiply(FieldElement a, FieldElement b)
    {
        long[] thisWords = this.words;
        long[] aWords = ((BinaryField193Element)a).words;
        long[] bWords = ((BinaryField193Element)b).words;
        // Computes this² + a·b by accumulating both terms unreduced and reducing once at the end.
        long[] product = Gf193Element.createTemp();
        Gf193Ops.squareAdd(thisWords, product);
        Gf193Ops.multiplyAdd(aWords, bWords, product);

        long[] result = Gf193Element.create();
        Gf193Ops.reduce(product, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement timesPow2(int count)
    {
        // A count of zero or less returns this unchanged without allocating; otherwise count is
        // passed to squareRepeated.
        if (count < 1) {
            return this;
        }
        long[] result = Gf193Element.create();
        Gf193Ops.squareRepeated(this.words, count, result);
        return new BinaryField193Element(result);
    }

    @Override
    public FieldElement subtract(FieldElement other)
    {
        // Subtraction equals addition in characteristic 2.
        return add(other);
    }

    @Override
    public boolean testBitZero()
    {
        // Only the lowest bit of word 0 is tested.
        return (0x1 & this.words[0]) != 0L;
    }

    @Override
    public BigInteger toBigInteger()
    {
        return Gf193Element.toBigInteger(this.words);
    }

    @Override
    public FieldElement halfTrace()
    {
        long[] result = Gf193Element.create();
        Gf193Ops.halfTrace(this.words, result);
        return new BinaryField193Element(result);
    }

    @Override
    public boolean isBinaryField()
    {
        return true;
    }
}
