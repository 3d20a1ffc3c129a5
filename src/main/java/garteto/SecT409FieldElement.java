/*
 * Represents an element of the binary field GF(2^409) as a 7-word long array from Nat448.create64,
 * with the arithmetic done by SecT409Field. Every operation that produces a new value writes into
 * a freshly allocated array and wraps it in a new element, leaving the operands unchanged. Because
 * the field has characteristic 2, addition and subtraction are the same operation and every
 * element is its own negation.
 */
package garteto;

import java.math.BigInteger;

public class SecT409FieldElement
  extends FieldElement.Base
{
  public long[] words;
  
  public SecT409FieldElement()
  {
    this.words = Nat448.create64();
  }
  
  public SecT409FieldElement(BigInteger paramBigInteger)
  {
    // Rejects null, negative values and values wider than 409 bits; for example 2^409 has
    // bitLength 410 and is refused.
    if ((paramBigInteger == null) || (paramBigInteger.signum() < 0) || (paramBigInteger.bitLength() > 409)) {
      throw new IllegalArgumentException("x value invalid for SecT409FieldElement");
    }
    this.words = SecT409Field.fromBigInteger(paramBigInteger);
  }
  
  public SecT409FieldElement(long[] paramArrayOfLong)
  {
    // The array is stored as given; callers in this class always pass a freshly allocated one.
    this.words = paramArrayOfLong;
  }
  
  @Override
  public FieldElement add(FieldElement paramFieldElement)
  {
    long[] arrayOfLong1 = Nat448.create64();
    long[] arrayOfLong2 = ((SecT409FieldElement)paramFieldElement).words;
    SecT409Field.add(this.words, arrayOfLong2, arrayOfLong1);
    return new SecT409FieldElement(arrayOfLong1);
  }
  
  @Override
  public FieldElement addOne()
  {
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.addOne(this.words, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public FieldElement divide(FieldElement paramFieldElement)
  {
    // Computes a / b as a multiplied by the inverse of b.
    return multiply(paramFieldElement.invert());
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (paramObject == this) {
      return true;
    }
    if (!(paramObject instanceof SecT409FieldElement)) {
      return false;
    }
    paramObject = (SecT409FieldElement)paramObject;
    return Nat448.eq64(this.words, ((SecT409FieldElement)paramObject).words);
  }
  
  @Override
  public int getFieldSize()
  {
    return 409;
  }
  
  @Override
  public FieldElement invert()
  {
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.invert(this.words, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public boolean isOne()
  {
    return Nat448.isOne64(this.words);
  }
  
  @Override
  public int hashCode()
  {
    // XORs a fixed constant with the hash of all 7 words.
    return 0x3E68E7 ^ Arrays.hashCode(this.words, 0, 7);
  }
  
  @Override
  public boolean isZero()
  {
    return Nat448.isZero64(this.words);
  }
  
  @Override
  public FieldElement multiply(FieldElement paramFieldElement)
  {
    long[] arrayOfLong1 = Nat448.create64();
    long[] arrayOfLong2 = ((SecT409FieldElement)paramFieldElement).words;
    SecT409Field.multiply(this.words, arrayOfLong2, arrayOfLong1);
    return new SecT409FieldElement(arrayOfLong1);
  }
  
  @Override
  public FieldElement multiplyMinusProduct(FieldElement paramFieldElement1, FieldElement paramFieldElement2, FieldElement paramFieldElement3)
  {
    // In characteristic 2, ab - cd equals ab + cd, so the plus form is reused.
    return multiplyPlusProduct(paramFieldElement1, paramFieldElement2, paramFieldElement3);
  }
  
  @Override
  public FieldElement multiplyPlusProduct(FieldElement paramFieldElement1, FieldElement paramFieldElement2, FieldElement paramFieldElement3)
  {
    long[] arrayOfLong1 = this.words;
    long[] arrayOfLong2 = ((SecT409FieldElement)paramFieldElement1).words;
    long[] arrayOfLong3 = ((SecT409FieldElement)paramFieldElement2).words;
    long[] arrayOfLong4 = ((SecT409FieldElement)paramFieldElement3).words;
    // A 13-word buffer (832 bits) holds the unreduced sums of 818-bit products, and a single
    // reduce then folds them back into 7 words.
    long[] arrayOfLong5 = NatShiftOps.create64(13);
    SecT409Field.multiplyAddToExt(arrayOfLong1, arrayOfLong2, arrayOfLong5);
    SecT409Field.multiplyAddToExt(arrayOfLong3, arrayOfLong4, arrayOfLong5);
    long[] arrayOfLong6 = Nat448.create64();
    SecT409Field.reduce(arrayOfLong5, arrayOfLong6);
    return new SecT409FieldElement(arrayOfLong6);
  }
  
  @Override
  public FieldElement negate()
  {
    // x + x = 0 in this field, so x is its own additive inverse.
    return this;
  }
  
  @Override
  public FieldElement sqrt()
  {
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.sqrt(this.words, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public FieldElement square()
  {
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.square(this.words, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public FieldElement squarePlusProduct(FieldElement paramFieldElement1, FieldElement paramFieldElement2)
  {
    long[] arrayOfLong1 = this.words;
    long[] arrayOfLong2 = ((SecT409FieldElement)paramFieldElement1).words;
    long[] arrayOfLong3 = ((SecT409FieldElement)paramFieldElement2).words;
    long[] arrayOfLong4 = NatShiftOps.create64(13);
    // Accumulates x^2 and then y*z in one unreduced buffer, so the sum is reduced only once.
    SecT409Field.squareAddToExt(arrayOfLong1, arrayOfLong4);
    SecT409Field.multiplyAddToExt(arrayOfLong2, arrayOfLong3, arrayOfLong4);
    long[] arrayOfLong5 = Nat448.create64();
    SecT409Field.reduce(arrayOfLong4, arrayOfLong5);
    return new SecT409FieldElement(arrayOfLong5);
  }
  
  @Override
  public FieldElement squareN(int paramInt)
  {
    // A count below 1 means no squaring and returns this element unchanged; otherwise the element
    // is squared paramInt times.
    if (paramInt < 1) {
      return this;
    }
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.squareN(this.words, paramInt, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public FieldElement subtract(FieldElement paramFieldElement)
  {
    return add(paramFieldElement);
  }
  
  @Override
  public boolean testBitZero()
  {
    // Word 0 holds the lowest bits, so this tests the constant coefficient of the polynomial.
    return (this.words[0] & 1L) != 0L;
  }
  
  @Override
  public BigInteger toBigInteger()
  {
    return Nat448.toBigInteger64(this.words);
  }
  
  @Override
  public FieldElement halfTrace()
  {
    long[] arrayOfLong = Nat448.create64();
    SecT409Field.halfTrace(this.words, arrayOfLong);
    return new SecT409FieldElement(arrayOfLong);
  }
  
  @Override
  public boolean hasFastTrace()
  {
    // Reports that trace() is computed directly by SecT409Field rather than by repeated squaring.
    return true;
  }
  
  @Override
  public int trace()
  {
    return SecT409Field.trace(this.words);
  }
}
