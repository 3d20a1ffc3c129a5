// Stand-in for a library internal: BouncyCastle's ECPoint (readable and obfuscated member names)
package garteto;
import java.util.HashMap;
import java.util.Map;
public abstract class ECPoint {
    protected ECCurve curve;
    protected FieldElement x, y;
    protected FieldElement[] zs;
    final Map<String, PointBase> preCompTable = new HashMap<>();

    protected ECPoint() {
    }

    protected ECPoint(ECCurve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        // A null zs, as the three-argument ECPointBase constructor passes, gives no Z coordinates
        // here, whereas BouncyCastle's three-argument constructors take the curve's initial Z
        // values, such as a single one for projective systems.
        this.zs = zs != null ? zs : new FieldElement[0];
    }

    /** The curve, typed as the caller needs it (ECCurve or its subclass Curve). */
    @SuppressWarnings("unchecked")
    public <C extends ECCurve> C getCurve() { return (C) curve; }
    public ECCurve curve() { return curve; }
    public boolean isInfinity() { return x == null || y == null || (zs.length > 0 && zs[0].isZero()); }
    public FieldElement getRawXCoord() { return x; }
    public FieldElement getRawYCoord() { return y; }
    public FieldElement getRawX() { return x; }
    public FieldElement getRawY() { return y; }
    public FieldElement getXCoord() { return x; }
    public FieldElement getYCoord() { return y; }
    public FieldElement getZCoord(int i) { return i < 0 || i >= zs.length ? null : zs[i]; }
    /**
     * This normalizes a projective point before reading it, unlike BouncyCastle, which throws
     * IllegalStateException when the point is not in normal form; the Y getter below does the
     * same.
     */
    public FieldElement getAffineXCoord() { return normalize().getXCoord(); }
    public FieldElement getAffineYCoord() { return normalize().getYCoord(); }

    /** Scales the point to Z = 1: Jacobian systems (2, 3, 4) divide by Z^2 and Z^3, the others by Z. */
    public ECPoint normalize() {
        if (isInfinity() || zs.length == 0 || zs[0].isOne()) {
            return this;
        }
        FieldElement zInv = zs[0].invert();
        int cs = curve.coordinateSystem;
        FieldElement sx = zInv, sy = zInv;
        if (cs >= 2 && cs <= 4) {
            sx = zInv.square();
            sy = sx.multiply(zInv);
        }
        return curve.createPointWithZs(x.multiply(sx), y.multiply(sy), new FieldElement[0]);
    }

    // Abstract in the library; each point class gives its own.
    public ECPoint twice() { throw new UnsupportedOperationException(); }
    public ECPoint add(ECPoint b) { throw new UnsupportedOperationException(); }
    public ECPoint negate() { throw new UnsupportedOperationException(); }
    public ECPoint detach() { throw new UnsupportedOperationException(); }
    public ECPoint copy() { throw new UnsupportedOperationException(); }
    public boolean getCompressedYBit() { throw new UnsupportedOperationException(); }
    public boolean getCompressionY() { return getCompressedYBit(); }
    public ECPoint addMixed(ECPoint b) { return add(b); }
    public ECPoint twicePlus(ECPoint b) { return twice().add(b); }
    public ECPoint threeTimes() { return twicePlus(this); }

    /** SEC 1 encoding: 0x00 for infinity, else 0x02/0x03 + X, or 0x04 + X + Y. */
    public byte[] getEncoded(boolean compressed) {
        if (isInfinity()) {
            return new byte[1];
        }
        ECPoint n = normalize();
        int len = (curve.getFieldSize() + 7) / 8;
        byte[] out = new byte[compressed ? 1 + len : 1 + 2 * len];
        put(n.getXCoord().toBigInteger(), out, 1, len);
        if (compressed) {
            out[0] = (byte) (n.getCompressedYBit() ? 0x03 : 0x02);
        } else {
            out[0] = 0x04;
            put(n.getYCoord().toBigInteger(), out, 1 + len, len);
        }
        return out;
    }

    private static void put(java.math.BigInteger v, byte[] out, int off, int len) {
        byte[] b = v.toByteArray();
        int n = Math.min(b.length, len);
        System.arraycopy(b, b.length - n, out, off + len - n, n);
    }

    public boolean u() { return isInfinity(); }
    public ECCurve i() { return curve; }
    public ECFieldElement n() { return (ECFieldElement) getRawXCoord(); }
    public ECFieldElement o() { return (ECFieldElement) getRawYCoord(); }
    public ECFieldElement s(int i) { return (ECFieldElement) getZCoord(i); }
    public ECFieldElement q() { return (ECFieldElement) getXCoord(); }
    public ECFieldElement r() { return (ECFieldElement) getYCoord(); }
    public ECFieldElement f() { return (ECFieldElement) getAffineXCoord(); }
    public ECFieldElement g() { return (ECFieldElement) getAffineYCoord(); }
    public ECPoint J() { return twice(); }
    public ECPoint K(ECPoint b) { return twicePlus(b); }
    public ECPoint a(ECPoint b) { return add(b); }
    public ECPoint A() { return normalize(); }
    public ECPoint d() { return detach(); }
    public boolean h() { return getCompressedYBit(); }
    public ECPoint z() { return negate(); }

    public abstract static class ECPointBase extends ECPoint {
        /** The curve as a Curve, for the point classes that read it so (null for other curves). */
        protected Curve curve;
        protected ECPointBase(ECCurve c, FieldElement x, FieldElement y) { this(c, x, y, null); }
        protected ECPointBase(ECCurve c, FieldElement x, FieldElement y, FieldElement[] zs) {
            super(c, x, y, zs);
            this.curve = c instanceof Curve ? (Curve) c : null;
        }
    }

    public abstract static class AbstractFp extends ECPoint {
        protected ECFieldElement x, y;
        protected ECFieldElement[] zs;
        protected AbstractFp(ECCurve c, ECFieldElement x, ECFieldElement y) { this(c, x, y, new ECFieldElement[0]); }
        protected AbstractFp(ECCurve c, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            super(c, x, y, zs);
            this.x = x;
            this.y = y;
            this.zs = zs;
        }
        @Override
        public ECFieldElement getAffineXCoord() { return (ECFieldElement) super.getAffineXCoord(); }
        @Override
        public ECFieldElement getAffineYCoord() { return (ECFieldElement) super.getAffineYCoord(); }
    }

    public abstract static class AbstractF2m extends ECPoint {
        protected ECCurve b;
        protected ECFieldElement c, d;
        protected ECFieldElement[] e;
        protected AbstractF2m(ECCurve c, ECFieldElement x, ECFieldElement y) { this(c, x, y, new ECFieldElement[0]); }
        protected AbstractF2m(ECCurve c, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            super(c, x, y, zs);
            this.b = c;
            this.c = x;
            this.d = y;
            this.e = zs;
        }
    }
}
