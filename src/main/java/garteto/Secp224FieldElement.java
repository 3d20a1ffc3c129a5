/*
 * Holds one element of the prime field given by fieldSize as an array of int limbs, and does its
 * arithmetic through FieldMath and LimbMath. Every arithmetic method writes its result into a new
 * array from LimbMath.create and wraps it in a new element, so a result never shares limbs with
 * its operands. sqrt is the exception: for 0 and 1 it returns this same element. Binary operations
 * cast their argument to this class, so they throw ClassCastException for any other FieldElement
 * type.
 */
package garteto;

import java.math.BigInteger;

public class Secp224FieldElement extends FieldElement.Base {
    /**
     * The prime modulus of the field.
     */
    public static final BigInteger fieldSize = new BigInteger(1,
            HexCodec.fromHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFE56D"));

    /**
     * Factor applied to the first candidate square root when its square does
     * not match this element.
     */
    public static final int[] sqrtFallback = { 868209154, -587542221, 579297866,
            -1014948952, -1470801668, 514782679, -1897982644 };

    /**
     * The limbs of this element. The array constructor stores the caller's array, so changes made
     * to it by the caller show up here.
     */
    public int[] value;

    /**
     * Create new element with value 0.
     */
    public Secp224FieldElement() {
        value = LimbMath.create();
    }

    /**
     * Checks the argument and creates a new element from a {@code BigInteger}.
     *
     * @param x a value between 0 (inclusive) and {@code fieldSize} (exclusive)
     * @throws IllegalArgumentException if {@code x} is {@code null} or not
     *         between 0 (inclusive) and {@code fieldSize} (exclusive)
     */
    public Secp224FieldElement(BigInteger x) {
        // Rejects null, negative values and values at or above the modulus before they are
        // converted to limbs.
        if (x == null || x.signum() < 0 || x.compareTo(fieldSize) >= 0) {
            throw new IllegalArgumentException(
                    "x value invalid for SecP224K1FieldElement");
        }
        this.value = FieldMath.fromBigInteger(x);
    }

    /**
     * Wraps the given limbs without copying.
     *
     * @param x a value in the prime field.
     */
    public Secp224FieldElement(int[] x) {
        this.value = x;
    }

    @Override
    public FieldElement add(FieldElement b) {
        int[] z = LimbMath.create();
        FieldMath.add(this.value, ((Secp224FieldElement) b).value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public int getFieldSize() {
        // Returns the bit length of the modulus, not of this element's value.
        return fieldSize.bitLength();
    }

    @Override
    public FieldElement multiply(FieldElement b) {
        int[] z = LimbMath.create();
        FieldMath.multiply(this.value, ((Secp224FieldElement) b).value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public BigInteger toBigInteger() {
        return LimbMath.toBigInteger(this.value);
    }

    @Override
    public FieldElement negate() {
        int[] z = LimbMath.create();
        FieldMath.negate(this.value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public FieldElement square() {
        int[] z = LimbMath.create();
        FieldMath.square(this.value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public FieldElement invert() {
        int[] z = LimbMath.create();
        FieldMath.invert(this.value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public FieldElement addOne() {
        int[] z = LimbMath.create();
        FieldMath.addOne(this.value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public boolean isZero() {
        return LimbMath.isZero(this.value);
    }

    @Override
    public boolean isOne() {
        return LimbMath.isOne(this.value);
    }

    @Override
    public boolean testBitZero() {
        // Bit 0 of the limbs, which is 1 for odd values.
        return LimbMath.testBit(this.value, 0) == 1;
    }

    @Override
    public FieldElement subtract(FieldElement b) {
        int[] z = LimbMath.create();
        FieldMath.subtract(this.value, ((Secp224FieldElement) b).value, z);
        return new Secp224FieldElement(z);
    }

    /**
     * Inverts b into z, then multiplies z by this element in place.
     */
    @Override
    public FieldElement divide(FieldElement b) {
        int[] z = LimbMath.create();
        FieldMath.invert(((Secp224FieldElement) b).value, z);
        FieldMath.multiply(z, this.value, z);
        return new Secp224FieldElement(z);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof Secp224FieldElement)) {
            return false;
        }

        Secp224FieldElement o = (Secp224FieldElement) obj;
        return LimbMath.equal(this.value, o.value);
    }

    @Override
    public int hashCode() {
        // Mixes the modulus hash with the hash of limbs 0 through 6, so equal limbs give equal
        // hashes, as equals requires.
        return fieldSize.hashCode()
                ^ IntArrays.hashRange(this.value, 0, 7);
    }

    /**
     * Computes a square root of this element.
     * <p>
     * This operation is not constant-time.
     *
     * @return A square root of this element, or {@code null} if this element is
     *         not a square.
     */
    @Override
    public FieldElement sqrt() {
        int[] x = this.value;
        if (LimbMath.isOne(x) || LimbMath.isZero(x)) {
            /* 0 and 1 are their own square roots. */
            return this;
        }

        // A fixed sequence of squarings and multiplications raises x to one set power. x2 through
        // x6 hold intermediate powers, and their arrays are reused as scratch as the chain goes
        // on.
        int[] x2 = LimbMath.create();
        FieldMath.square(x, x2);
        FieldMath.multiply(x2, x, x2);
        FieldMath.square(x2, x2);
        FieldMath.multiply(x2, x, x2);

        int[] x3 = LimbMath.create();
        FieldMath.square(x2, x3);
        FieldMath.multiply(x3, x, x3);

        int[] x4 = LimbMath.create();
        FieldMath.squareRepeated(x3, 4, x4);
        FieldMath.multiply(x4, x3, x4);

        int[] x5 = LimbMath.create();
        FieldMath.squareRepeated(x4, 3, x5);
        FieldMath.multiply(x5, x2, x5);
        FieldMath.squareRepeated(x5, 8, x5);
        FieldMath.multiply(x5, x4, x5);
        FieldMath.squareRepeated(x5, 4, x4);
        FieldMath.multiply(x4, x3, x4);
        FieldMath.squareRepeated(x4, 19, x3);
        FieldMath.multiply(x3, x5, x3);

        int[] x6 = LimbMath.create();
        FieldMath.squareRepeated(x3, 42, x6);
        FieldMath.multiply(x6, x3, x6);
        FieldMath.squareRepeated(x6, 23, x3);
        FieldMath.multiply(x3, x4, x3);
        FieldMath.squareRepeated(x3, 84, x4);
        FieldMath.multiply(x4, x6, x4);
        FieldMath.squareRepeated(x4, 20, x4);
        FieldMath.multiply(x4, x5, x4);
        FieldMath.squareRepeated(x4, 3, x4);
        FieldMath.multiply(x4, x, x4);
        FieldMath.squareRepeated(x4, 2, x4);
        FieldMath.multiply(x4, x, x4);
        FieldMath.squareRepeated(x4, 4, x4);
        FieldMath.multiply(x4, x2, x4);
        FieldMath.square(x4, x4);
        // The candidate root is now in x4; its square goes to x6 to be compared with x.
        FieldMath.square(x4, x6);

        if (LimbMath.equal(x, x6)) {
            return new Secp224FieldElement(x4);
        }

        // If the candidate's square is not x, the candidate is multiplied by sqrtFallback and
        // checked again.
        FieldMath.multiply(x4, sqrtFallback, x4);
        FieldMath.square(x4, x6);

        if (LimbMath.equal(x, x6)) {
            return new Secp224FieldElement(x4);
        }

        // Neither candidate squares to x, so x has no square root in the field.
        return null;
    }
}
