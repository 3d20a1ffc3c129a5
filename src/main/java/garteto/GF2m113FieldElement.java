/*
 * Represents values of a 113-bit field, each stored as a long array from LongArray128, and hands
 * every arithmetic step to Field113Math. Each operation allocates a new result array and wraps it
 * in a new element, so arithmetic never changes an existing element's words. Methods that take
 * other elements cast them to this class, so passing any other FieldElement subclass fails with
 * ClassCastException. The fused forms, multiplyPlusProduct and squarePlusProduct, add unreduced
 * products into one double-width buffer and reduce once at the end.
 */
package garteto;

import java.math.BigInteger;

public class GF2m113FieldElement extends FieldElement.Binary
{
    /**
     * The value's words, as built by LongArray128 or Field113Math. The array constructor keeps the
     * caller's array itself, so later writes to that array show through in this element.
     */
    public long[] words;
    
    public GF2m113FieldElement() {
        this.words = LongArray128.create();
    }
    
    /**
     * Accepts only non-null values from 0 up to 2^113 - 1. For example, a value whose bitLength is
     * 114 is rejected before any conversion.
     */
    public GF2m113FieldElement(final BigInteger bigInteger) {
        if (bigInteger == null || bigInteger.signum() < 0 || bigInteger.bitLength() > 113) {
            throw new IllegalArgumentException("x value invalid for SecT113FieldElement");
        }
        this.words = Field113Math.fromBigInteger(bigInteger);
    }
    
    public GF2m113FieldElement(final long[] words) {
        this.words = words;
    }
    
    @Override
    public FieldElement add(final FieldElement element) {
        final long[] result = LongArray128.create();
        Field113Math.add(this.words, ((GF2m113FieldElement)element).words, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public FieldElement addOne() {
        final long[] result = LongArray128.create();
        Field113Math.addOne(this.words, result);
        return new GF2m113FieldElement(result);
    }
    
    /**
     * Division is multiplication by the divisor's inverse, so it costs one inversion and one
     * multiplication.
     */
    @Override
    public FieldElement divide(final FieldElement element) {
        return this.multiply(element.invert());
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GF2m113FieldElement)) {
            return false;
        }
        final GF2m113FieldElement gf2m113FieldElement = (GF2m113FieldElement)o;
        // Equality compares word arrays only; an element of any other class is never equal, even
        // if it holds the same number.
        return LongArray128.equal(this.words, gf2m113FieldElement.words);
    }
    
    @Override
    public int getFieldSize() {
        return 113;
    }
    
    @Override
    public FieldElement invert() {
        final long[] result = LongArray128.create();
        Field113Math.invert(this.words, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public boolean isOne() {
        return LongArray128.isOne(this.words);
    }
    
    @Override
    public int hashCode() {
        // Hashes the first two words and XORs in a fixed constant, so elements that equals()
        // accepts give the same hash.
        return ArrayUtils.hashCode(this.words, 0, 2) ^ 0x1B971;
    }
    
    @Override
    public boolean isZero() {
        return LongArray128.isZero(this.words);
    }
    
    @Override
    public FieldElement multiply(final FieldElement element) {
        final long[] result = LongArray128.create();
        Field113Math.multiply(this.words, ((GF2m113FieldElement)element).words, result);
        return new GF2m113FieldElement(result);
    }
    
    /**
     * As with subtract and negate, the minus form is treated the same as the plus form, giving
     * this*element + element2*element3.
     */
    @Override
    public FieldElement multiplyMinusProduct(final FieldElement element, final FieldElement element2, final FieldElement element3) {
        return this.multiplyPlusProduct(element, element2, element3);
    }
    
    @Override
    public FieldElement multiplyPlusProduct(final FieldElement element, final FieldElement element2, final FieldElement element3) {
        final long[] words = this.words;
        final long[] words2 = ((GF2m113FieldElement)element).words;
        final long[] words3 = ((GF2m113FieldElement)element2).words;
        final long[] words4 = ((GF2m113FieldElement)element3).words;
        // Both products are accumulated into one extended buffer, and a single reduce at the end
        // produces the 113-bit result.
        final long[] ext = LongArray128.createExt();
        Field113Math.multiplyAddToExt(words, words2, ext);
        Field113Math.multiplyAddToExt(words3, words4, ext);
        final long[] result = LongArray128.create();
        Field113Math.reduce(ext, result);
        return new GF2m113FieldElement(result);
    }
    
    /**
     * Each element is returned as its own negation, which matches subtract delegating to add.
     */
    @Override
    public FieldElement negate() {
        return this;
    }
    
    @Override
    public FieldElement sqrt() {
        final long[] result = LongArray128.create();
        Field113Math.sqrt(this.words, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public FieldElement square() {
        final long[] result = LongArray128.create();
        Field113Math.square(this.words, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public FieldElement squarePlusProduct(final FieldElement element, final FieldElement element2) {
        final long[] words = this.words;
        final long[] words2 = ((GF2m113FieldElement)element).words;
        final long[] words3 = ((GF2m113FieldElement)element2).words;
        final long[] ext = LongArray128.createExt();
        Field113Math.squareAddToExt(words, ext);
        Field113Math.multiplyAddToExt(words2, words3, ext);
        final long[] result = LongArray128.create();
        Field113Math.reduce(ext, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public FieldElement squarePow(final int n) {
        // Counts of zero or below return this element unchanged. Otherwise it squares n times, so
        // n = 3 yields this^8.
        if (n < 1) {
            return this;
        }
        final long[] result = LongArray128.create();
        Field113Math.squareN(this.words, n, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public FieldElement subtract(final FieldElement element) {
        return this.add(element);
    }
    
    @Override
    public boolean testBitZero() {
        // Reads only the lowest bit of word 0.
        return (this.words[0] & 1L) != 0x0L;
    }
    
    @Override
    public BigInteger toBigInteger() {
        return LongArray128.toBigInteger(this.words);
    }
    
    @Override
    public FieldElement halfTrace() {
        final long[] result = LongArray128.create();
        Field113Math.halfTrace(this.words, result);
        return new GF2m113FieldElement(result);
    }
    
    @Override
    public boolean hasFastTrace() {
        // trace() is a single Field113Math.trace call on the words, so this always reports true.
        return true;
    }
    
    @Override
    public int trace() {
        return Field113Math.trace(this.words);
    }
}
