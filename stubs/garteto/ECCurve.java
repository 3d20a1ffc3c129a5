// Stand-in for a library internal: BouncyCastle's ECCurve (readable and obfuscated member names)
package garteto;
import java.math.BigInteger;
public abstract class ECCurve {
    protected int coordinateSystem;

    // Abstract in the library; each curve class gives its own.
    public ECPoint getInfinity() { throw new UnsupportedOperationException(); }
    public FieldElement fromBigInteger(BigInteger x) { throw new UnsupportedOperationException(); }
    public ECCurve cloneCurve() { throw new UnsupportedOperationException(); }
    public ECPoint createPointWithZs(FieldElement x, FieldElement y, FieldElement[] zs) { throw new UnsupportedOperationException(); }
    public int getFieldSize() { throw new UnsupportedOperationException(); }
    public FieldElement getA() { throw new UnsupportedOperationException(); }
    public FieldElement getB() { throw new UnsupportedOperationException(); }

    public ECPoint infinity() { return getInfinity(); }

    /** Decodes 0x00 (infinity) and the uncompressed 0x04 form. */
    public ECPoint decodePoint(byte[] enc) {
        int len = (getFieldSize() + 7) / 8;
        if (enc.length == 1 && enc[0] == 0) {
            return getInfinity();
        }
        // Only the 0x04 form is accepted here, so compressed 0x02 and 0x03 encodings throw
        // IllegalArgumentException, unlike BouncyCastle, which decompresses them.
        if (enc[0] != 0x04 || enc.length != 1 + 2 * len) {
            throw new IllegalArgumentException("Invalid point encoding 0x" + Integer.toString(enc[0], 16));
        }
        FieldElement px = fromBigInteger(new BigInteger(1, java.util.Arrays.copyOfRange(enc, 1, 1 + len)));
        FieldElement py = fromBigInteger(new BigInteger(1, java.util.Arrays.copyOfRange(enc, 1 + len, enc.length)));
        return createPointWithZs(px, py, new FieldElement[0]);
    }

    /** Runs c over what is stored for p under name, and stores its answer. */
    public PointBase precompute(ECPoint p, String name, PointComputation c) {
        synchronized (p) {
            PointBase existing = p.preCompTable.get(name);
            PointBase result = c.precompute(existing);
            if (result != existing) {
                p.preCompTable.put(name, result);
            }
            return result;
        }
    }

    public ECPoint u() { return getInfinity(); }
    public ECFieldElement n() { return (ECFieldElement) getA(); }
    public ECFieldElement o() { return (ECFieldElement) getB(); }
    public ECFieldElement m(BigInteger x) { return (ECFieldElement) fromBigInteger(x); }

    public abstract static class ECCurveBase extends ECCurve {
        protected FieldElement coefficientA, coefficientB;
        protected BigInteger order, cofactor;
        /**
         * The m, k1, k2 and k3 arguments are ignored, so no binary field is built, unlike
         * BouncyCastle's binary curve constructor, which builds its field from them.
         */
        protected ECCurveBase(int m, int k1, int k2, int k3) {
        }
        @Override
        public FieldElement getA() { return coefficientA; }
        @Override
        public FieldElement getB() { return coefficientB; }
        public abstract PointBatch createCacheLookup(ECPoint[] points, int off, int len);
        public abstract Multiplier createDefaultMultiplier();
        public abstract ECPoint createPoint(FieldElement x, FieldElement y);
        public abstract boolean isKoblitz();
        public abstract boolean supportsCoordinateSystem(int c);
    }
}
