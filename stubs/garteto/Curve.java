// Stand-in for a library internal: BouncyCastle's ECCurve (second readable naming)
package garteto;
import java.math.BigInteger;
public abstract class Curve extends ECCurve {
    @Override
    public CurvePoint getInfinity() { throw new UnsupportedOperationException(); }
    @Override
    public Curve cloneCurve() { throw new UnsupportedOperationException(); }
    @Override
    public CurvePoint createPointWithZs(FieldElement x, FieldElement y, FieldElement[] zs) { throw new UnsupportedOperationException(); }

    public abstract static class ECCurveBase extends Curve {
        protected FieldElement a, b;
        protected BigInteger order, cofactor;
        /**
         * In this stub the field size and reduction terms are ignored, while BouncyCastle's
         * binary-curve base builds its field from them.
         */
        protected ECCurveBase(int m, int k1, int k2, int k3) {
        }
        @Override
        public FieldElement getA() { return a; }
        @Override
        public FieldElement getB() { return b; }
        public abstract boolean supportsCoordinate(int c);
        public abstract boolean isBinaryField();
        public abstract PointBatch createBatchMultiply(CurvePoint[] points, int off, int len);
        public abstract Multiplier createDefaultMultiplier();
        public abstract CurvePoint createRawPoint(FieldElement x, FieldElement y);
    }
}
