/*
 * Represents an element of a binary field of 283 bits, stored as an array of longs, and implements
 * FieldElement arithmetic by delegating to SecT283FieldOps. Each operation allocates a fresh limb
 * array for its result and wraps it in a new element, leaving the operands unchanged. Because the
 * field is binary, negation returns the element itself and subtraction reuses addition. The fused
 * forms accumulate two unreduced products in one wide buffer and reduce once.
 */
package garteto;

import java.math.BigInteger;

public class SecT283FieldElement extends FieldElement.Base {
    /**
     * Public, and through the long[] constructor it is the caller's own array, so changes to it
     * change this element.
     */
    public long[] limbs;

    public SecT283FieldElement() {
        this.limbs = FieldLimbs.createLimbs();
    }

    /**
     * Accepts only non-negative values of at most 283 bits: 2^283 - 1 is accepted, while 2^283
     * (bit length 284), a negative value or null throws IllegalArgumentException.
     */
    public SecT283FieldElement(BigInteger x) {
        if (x != null) {
            if (x.signum() >= 0) {
                if (x.bitLength() <= 283) {
                    this.limbs = SecT283FieldOps.fromBigInteger(x);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("x value invalid for SecT283FieldElement");
    }

    public SecT283FieldElement(long[] limbs) {
        this.limbs = limbs;
    }

    @Override
    public FieldElement add(FieldElement b) {
        long[] result = FieldLimbs.createLimbs();
        // The cast means an operand of another field type throws ClassCastException; the same
        // holds for every other operand cast here.
        SecT283FieldOps.add(this.limbs, ((SecT283FieldElement) b).limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public FieldElement addOne() {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.addOne(this.limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SecT283FieldElement)) {
            return false;
        }
        SecT283FieldElement other = (SecT283FieldElement) obj;
        return FieldLimbs.limbsEqual(this.limbs, other.limbs);
    }

    @Override
    public int getFieldSize() {
        return 283;
    }

    @Override
    public FieldElement invert() {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.invert(this.limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public boolean isOne() {
        return FieldLimbs.isOne(this.limbs);
    }

    @Override
    public int hashCode() {
        // The hash covers limbs 0 to 4 only.
        return 2831275 ^ ArrayUtils.hashCode(this.limbs, 0, 5);
    }

    @Override
    public boolean isZero() {
        return FieldLimbs.isZero(this.limbs);
    }

    @Override
    public FieldElement multiply(FieldElement b) {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.multiply(this.limbs, ((SecT283FieldElement) b).limbs, result);
        return new SecT283FieldElement(result);
    }

    // In a binary field subtraction equals addition
    @Override
    public FieldElement multiplyMinusProduct(FieldElement b, FieldElement x, FieldElement y) {
        return multiplyPlusProduct(b, x, y);
    }

    @Override
    public FieldElement multiplyPlusProduct(FieldElement b, FieldElement x, FieldElement y) {
        long[] aLimbs = this.limbs;
        long[] bLimbs = ((SecT283FieldElement) b).limbs;
        long[] xLimbs = ((SecT283FieldElement) x).limbs;
        long[] yLimbs = ((SecT283FieldElement) y).limbs;
        // Nine longs give 576 bits, enough for a product of two 283-bit values, which has at most
        // 565 bits; both products are summed here before the single reduction.
        long[] ext = LongArrays.create(9);
        SecT283FieldOps.multiplyAddToExt(aLimbs, bLimbs, ext);
        SecT283FieldOps.multiplyAddToExt(xLimbs, yLimbs, ext);
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.reduce(ext, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public FieldElement negate() {
        // In characteristic 2 every element is its own additive inverse, so no copy is made.
        return this;
    }

    @Override
    public FieldElement square() {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.square(this.limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public FieldElement sqrt() {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.sqrt(this.limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public boolean testBitZero() {
        return (this.limbs[0] & 1) != 0;
    }

    @Override
    public BigInteger toBigInteger() {
        return FieldLimbs.toBigInteger(this.limbs);
    }

    @Override
    public FieldElement halfTrace() {
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.halfTrace(this.limbs, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public FieldElement divide(FieldElement b) {
        // Inverts b first, then multiplies, at the cost of one inversion plus one multiplication.
        return multiply(b.invert());
    }

    @Override
    public FieldElement subtract(FieldElement b) {
        return add(b);
    }

    @Override
    public FieldElement squarePlusProduct(FieldElement x, FieldElement y) {
        long[] aLimbs = this.limbs;
        long[] xLimbs = ((SecT283FieldElement) x).limbs;
        long[] yLimbs = ((SecT283FieldElement) y).limbs;
        long[] ext = LongArrays.create(9);
        // Computes this squared plus x times y, with the same accumulate-then-reduce pattern as
        // multiplyPlusProduct.
        SecT283FieldOps.squareAddToExt(aLimbs, ext);
        SecT283FieldOps.multiplyAddToExt(xLimbs, yLimbs, ext);
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.reduce(ext, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public FieldElement squarePow(int pow) {
        // A zero or negative pow returns this element; otherwise the value is squared pow times,
        // so pow 3 gives the eighth power.
        if (pow < 1) {
            return this;
        }
        long[] result = FieldLimbs.createLimbs();
        SecT283FieldOps.squareN(this.limbs, pow, result);
        return new SecT283FieldElement(result);
    }

    @Override
    public int getUsedLength() {
        return SecT283FieldOps.getUsedLength(this.limbs);
    }
}
