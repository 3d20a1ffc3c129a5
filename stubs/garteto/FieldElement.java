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
    /**
     * toBigInteger and getFieldSize throw here, while in the library they are abstract, so isZero,
     * isOne, testBitZero, trace and halfTrace fail unless a subclass supplies them.
     */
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
    public FieldElement multiplyMinusProduct(FieldElement b, FieldElement x, FieldElement y) { return multiply(b).subtract(x.multiply(y)); }
    public FieldElement squarePow(int n) { FieldElement r = this; for (int i = 0; i < n; ++i) r = r.square(); return r; }
    public FieldElement squareN(int n) { return squarePow(n); }
    public int getUsedLength() { return (toBigInteger().bitLength() + 63) >>> 6; }
    public boolean isBinary() { return this instanceof Binary; }
    // Binary fields: trace is the sum of x^(2^i) for i below m; the half-trace (odd m) sums x^(4^i) for i up to (m-1)/2.
    public boolean hasFastTrace() { return false; }
    public int trace() { FieldElement t = this; for (int i = 1; i < getFieldSize(); ++i) t = t.square().add(this); return t.isOne() ? 1 : 0; }
    public FieldElement halfTrace() { FieldElement h = this; for (int i = 2; i < getFieldSize(); i += 2) h = h.squarePow(2).add(this); return h; }
    public FieldElement multiplyAdd(FieldElement b, FieldElement x, FieldElement y) { return multiplyPlusProduct(b, x, y); }
    public FieldElement timesPow2(int n) { return squarePow(n); }
    public int getTraceAlg() { return trace(); }
    public boolean isBinaryField() { return isBinary(); }

    public abstract static class Base extends FieldElement {
    }

    public abstract static class Binary extends FieldElement {
    }
}
