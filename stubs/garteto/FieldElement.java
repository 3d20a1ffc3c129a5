// Stand-in for a library internal: BouncyCastle's ECFieldElement (readable member names)
package garteto;
import java.math.BigInteger;
public abstract class FieldElement {
    // The arithmetic is abstract in the library; each field element class gives its own.
    public FieldElement add(FieldElement b) { throw new UnsupportedOperationException(); }
    public FieldElement subtract(FieldElement b) { throw new UnsupportedOperationException(); }
    public FieldElement multiply(FieldElement b) { throw new UnsupportedOperationException(); }
    public FieldElement divide(FieldElement b) { throw new UnsupportedOperationException(); }
    public FieldElement square() { throw new UnsupportedOperationException(); }
    public FieldElement sqrt() { throw new UnsupportedOperationException(); }
    public FieldElement invert() { throw new UnsupportedOperationException(); }
    public FieldElement negate() { throw new UnsupportedOperationException(); }
    public FieldElement addOne() { throw new UnsupportedOperationException(); }
    public BigInteger toBigInteger() { throw new UnsupportedOperationException(); }
    public int getFieldSize() { throw new UnsupportedOperationException(); }
    public FieldElement squareFast() { return square(); }
    public FieldElement squareRoot() { return sqrt(); }
    public FieldElement squarePlusProduct(FieldElement x, FieldElement y) { return square().add(x.multiply(y)); }
    public FieldElement multiplyPlusProduct(FieldElement b, FieldElement x, FieldElement y) { return multiply(b).add(x.multiply(y)); }
    public FieldElement squareAddMultiply(FieldElement x, FieldElement y) { return squarePlusProduct(x, y); }
    public FieldElement multiplyAddReduce(FieldElement b, FieldElement x, FieldElement y) { return multiplyPlusProduct(b, x, y); }
    public boolean isZero() { return toBigInteger().signum() == 0; }
    public boolean isOne() { return toBigInteger().bitLength() == 1; }
    public boolean testBitZero() { return toBigInteger().testBit(0); }

    public abstract static class Base extends FieldElement {
    }

    public abstract static class Binary extends FieldElement {
    }
}
