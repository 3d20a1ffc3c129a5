package garteto;

import java.math.BigInteger;

public abstract class GlvUtil {
    // Computes round(value * |factor| / 2^bits) with the sign of factor
    public static BigInteger multiplyShiftRound(BigInteger value, BigInteger factor, int bits) {
        boolean negative = factor.signum() < 0;
        BigInteger product = value.multiply(factor.abs());
        // Bit bits - 1 is the highest bit dropped by the shift; when it is set, the shifted value
        // is adjusted by the constant before the sign is restored.
        boolean testBit = product.testBit(bits - 1);
        BigInteger shifted = product.shiftRight(bits);
        if (testBit) {
            shifted = shifted.add(BigIntConstants.CurveConstants);
        }
        // The sign is applied after the shift, so the rounding acts on the magnitude.
        return negative ? shifted.negate() : shifted;
    }

    public static BigInteger[] splitScalar(GlvParams glvParams, BigInteger scalar) {
        int bits = glvParams.getBits();
        BigInteger first = multiplyShiftRound(scalar, glvParams.getG1(), bits);
        BigInteger second = multiplyShiftRound(scalar, glvParams.getG2(), bits);
        // The first part is scalar - (c1*V1A + c2*V2A) and the second is -(c1*V1B + c2*V2B), where
        // c1 and c2 are the rounded products above.
        return new BigInteger[]{scalar.subtract(first.multiply(glvParams.getV1A()).add(second.multiply(glvParams.getV2A()))), first.multiply(glvParams.getV1B()).add(second.multiply(glvParams.getV2B())).negate()};
    }

    public static ECPoint cachedEndoPoint(final CurveRef curveRef, final ECPoint point) {
        // precompute hands the callback whatever is stored under bc_endo for this point and stores
        // whatever the callback returns.
        return ((EndoPoint) point.getCurve().precompute(point, "bc_endo", new PointComputation() {
            @Override
            public PointBase precompute(PointBase existing) {
                EndoPoint endoPoint = existing instanceof EndoPoint ? (EndoPoint) existing : null;
                // The cached entry is reused only if it was built for this same CurveRef, compared
                // by identity, and holds a mapped point; otherwise the point is mapped afresh.
                if (!isCachedFor(endoPoint, curveRef)) {
                    ECPoint mapped = curveRef.getPointMap().map(point);
                    endoPoint = new EndoPoint();
                    endoPoint.setEndomorphism(curveRef);
                    endoPoint.setMappedPoint(mapped);
                }
                return endoPoint;
            }

            public final boolean isCachedFor(EndoPoint endoPoint, CurveRef expected) {
                return endoPoint != null && endoPoint.getEndomorphism() == expected && endoPoint.getMappedPoint() != null;
            }
        })).getMappedPoint();
    }
}
