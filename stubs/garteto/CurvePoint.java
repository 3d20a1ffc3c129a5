// Stand-in for a library internal: BouncyCastle's ECPoint (second readable naming)
package garteto;
public abstract class CurvePoint extends ECPoint {
    protected Curve curve;
    protected CurvePoint(Curve c, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(c, x, y, zs);
        this.curve = c;
    }

    // Abstract in the library; each point class gives its own.
    @Override
    public CurvePoint twice() { throw new UnsupportedOperationException(); }
    @Override
    public CurvePoint negate() { throw new UnsupportedOperationException(); }
    @Override
    public CurvePoint copy() { throw new UnsupportedOperationException(); }
    /**
     * add throws here, while in the library it is abstract and each point class supplies it, so
     * twicePlus fails unless a subclass overrides both twice and add.
     */
    public CurvePoint add(CurvePoint b) { throw new UnsupportedOperationException(); }
    public CurvePoint copyWithoutCurve() { throw new UnsupportedOperationException(); }
    public boolean isNegative() { throw new UnsupportedOperationException(); }
    public CurvePoint twicePlus(CurvePoint b) { return twice().add(b); }
    @Override
    public CurvePoint normalize() { return (CurvePoint) super.normalize(); }
    public FieldElement getX() { return x; }
    public FieldElement getY() { return y; }
    public FieldElement getNormalizedX() { return normalize().getX(); }

    public abstract static class Base extends CurvePoint {
        protected Base(Curve c, FieldElement x, FieldElement y) { super(c, x, y, null); }
        protected Base(Curve c, FieldElement x, FieldElement y, FieldElement[] zs) { super(c, x, y, zs); }
    }

    public abstract static class ECPointBase extends CurvePoint {
        protected ECPointBase(Curve c, FieldElement x, FieldElement y) { super(c, x, y, null); }
        protected ECPointBase(Curve c, FieldElement x, FieldElement y, FieldElement[] zs) { super(c, x, y, zs); }
    }
}
