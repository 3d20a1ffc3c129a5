// Stand-in for a library internal: BouncyCastle's ECFieldElement (obfuscated member names)
package garteto;
public abstract class ECFieldElement extends FieldElement {
    public ECFieldElement a(ECFieldElement b) { return (ECFieldElement) add(b); }
    public ECFieldElement b() { return (ECFieldElement) addOne(); }
    public ECFieldElement d(ECFieldElement b) { return (ECFieldElement) divide(b); }
    public boolean h() { return isOne(); }
    public boolean i() { return isZero(); }
    public ECFieldElement j(ECFieldElement b) { return (ECFieldElement) multiply(b); }
    public ECFieldElement l(ECFieldElement b, ECFieldElement x, ECFieldElement y) { return (ECFieldElement) multiplyPlusProduct(b, x, y); }
    public ECFieldElement n() { return (ECFieldElement) sqrt(); }
    public ECFieldElement o() { return (ECFieldElement) square(); }
    public ECFieldElement p(ECFieldElement x, ECFieldElement y) { return (ECFieldElement) squarePlusProduct(x, y); }
    public boolean s() { return testBitZero(); }
    @Override
    public ECFieldElement negate() { throw new UnsupportedOperationException(); }
}
