/*
 * Point arithmetic on stored coordinates x, y and one z in zs[0], producing new, unnormalized
 * points for doubling, addition and a combined double-and-add. Each operation first short-circuits
 * infinity and points whose x is zero, which double to infinity and are their own negatives; a
 * result whose x comes out zero is built as (0, sqrt(b)) from the curve. A z of one lets formulas
 * skip multiplications. getYCoord turns the stored y back into a y coordinate using x and z, so
 * the raw y is not the affine y.
 */
package garteto;

public class JacobianPoint3 extends ECPoint.ECPointBase {

    public JacobianPoint3(Curve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    public JacobianPoint3(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public ECPoint twice() {
        // Infinity doubles to itself.
        if (this.isInfinity()) {
            return this;
        }

        Curve curve = this.getCurve();

        FieldElement X1 = this.x;
        // A point with zero x doubles to infinity, and that case would otherwise reach the zero-x
        // result path below.
        if (X1.isZero()) {
            return curve.getInfinity();
        }

        FieldElement Y1 = this.y;
        FieldElement Z1 = this.zs[0];
        // When z is one each scaled term reuses the unscaled value, e.g. T2 is Z1 itself instead
        // of Z1 squared.
        boolean Z1IsOne = Z1.isOne();

        FieldElement T1 = Z1IsOne ? Y1 : Y1.multiply(Z1);
        FieldElement T2 = Z1IsOne ? Z1 : Z1.square();
        FieldElement A = curve.getA();
        FieldElement T3 = Z1IsOne ? A : A.multiply(T2);
        FieldElement T = Y1.square().add(T1).add(T3);

        // A zero T makes the doubled x zero, so the result is returned directly as the point (0,
        // sqrt(b)).
        if (T.isZero()) {
            return new JacobianPoint3(curve, T, curve.getB().sqrt());
        }

        FieldElement X3 = T.square();
        FieldElement Z3 = Z1IsOne ? T : T.multiply(T2);

        FieldElement T5 = Z1IsOne ? X1 : X1.multiply(Z1);
        FieldElement Y3 = T5.squarePlusProduct(T, T1).add(X3).add(Z3);

        FieldElement[] zs = new FieldElement[] { Z3 };

        return new JacobianPoint3(curve, X3, Y3, zs);
    }

    /*
     * Computes 2 * this + other.
     */
    @Override
    public ECPoint addMixed(ECPoint other) {
        // With this at infinity, 2·this + other is other; with other at infinity, it is just the
        // doubling.
        if (isInfinity())
            return other;
        if (other.isInfinity())
            return twice();

        Curve curve = this.getCurve();

        FieldElement X1 = this.x;
        // A zero-x point doubles to infinity (see twice), so 2·this + other reduces to other.
        if (X1.isZero()) {
            return other;
        }

        FieldElement X2 = other.getRawXCoord();

        /*
         * The combined formula needs an affine other point with a non-zero x.
         */
        FieldElement Z2 = other.getZCoord(0);
        // Any other point that does not fit falls back to a separate doubling followed by a
        // general add.
        if (X2.isZero() || !Z2.isOne()) {
            return twice().add(other);
        }

        FieldElement Y1 = this.y;
        FieldElement Z1 = this.zs[0];
        FieldElement Y2 = other.getRawYCoord();

        FieldElement X1Squared = X1.square();
        FieldElement Y1Squared = Y1.square();
        FieldElement Z1Squared = Z1.square();

        FieldElement T1 = Y1.multiply(Z1);

        FieldElement T = curve.getA().multiply(Z1Squared).add(Y1Squared).add(T1);

        FieldElement T2 = Y2.addOne();

        FieldElement T3 = curve.getA().add(T2).multiply(Z1Squared).add(Y1Squared)
                .multiplyPlusProduct(T, X1Squared, Z1Squared);

        FieldElement T4 = X2.multiply(Z1Squared);
        FieldElement T5 = T4.add(T).square();

        // A zero T5 with zero T3 means the result equals the doubling of other; T5 zero alone
        // gives infinity.
        if (T5.isZero()) {
            if (T3.isZero()) {
                return other.twice();
            }

            return curve.getInfinity();
        }

        // A zero T3 would make the new x zero, so the (0, sqrt(b)) point is returned instead.
        if (T3.isZero()) {
            return new JacobianPoint3(curve, T3, curve.getB().sqrt());
        }

        FieldElement X3 = T3.square().multiply(T4);
        FieldElement T6 = T3.multiply(T5).multiply(Z1Squared);
        FieldElement T7 = T3.add(T5).square().multiplyPlusProduct(T, T2, T6);
        FieldElement Y3 = T7;
        FieldElement Z3 = T6;

        FieldElement[] zs = new FieldElement[] { Z3 };

        return new JacobianPoint3(curve, X3, Y3, zs);
    }

    @Override
    public ECPoint add(ECPoint b) {
        if (this.isInfinity())
            return b;
        if (b.isInfinity())
            return this;

        Curve curve = this.getCurve();

        FieldElement X1 = this.x;
        FieldElement X2 = b.getRawXCoord();
        // Both x zero gives infinity; otherwise the operands are swapped so the general formulas
        // always see a non-zero x for this.
        if (X1.isZero()) {
            if (X2.isZero()) {
                return curve.getInfinity();
            }

            return b.add(this);
        }

        FieldElement Y1 = this.y;
        FieldElement Z1 = this.zs[0];
        FieldElement Y2 = b.getRawYCoord();
        FieldElement Z2 = b.getZCoord(0);

        boolean Z1IsOne = Z1.isOne();
        // U and V compare the two points' coordinates after cross-scaling by the other's z; U and
        // V both zero routes to doubling, U zero alone gives infinity.
        FieldElement U1 = X2, V1 = Y2;
        if (!Z1IsOne) {
            U1 = U1.multiply(Z1);
            V1 = V1.multiply(Z1);
        }

        FieldElement U2, V2;
        boolean Z2IsOne = Z2.isOne();
        if (Z2IsOne) {
            U2 = X1;
            V2 = Y1;
        } else {
            U2 = X1.multiply(Z2);
            V2 = Y1.multiply(Z2);
        }

        FieldElement V = V2.add(V1);
        FieldElement U = U2.add(U1);

        if (U.isZero()) {
            if (V.isZero()) {
                return twice();
            }

            return curve.getInfinity();
        }

        FieldElement X3, Y3, Z3;

        // When b has zero x, this is normalized and an affine slope L is used, so the result
        // carries a z of one.
        if (X2.isZero()) {
            ECPoint q = normalize();
            FieldElement Qx = q.getXCoord();
            FieldElement Qy = q.getYCoord();

            FieldElement L = Qy.add(Y2).divide(Qx);
            X3 = L.square().add(L).add(Qx).add(curve.getA());
            if (X3.isZero()) {
                return new JacobianPoint3(curve, X3, curve.getB().sqrt());
            }

            Y3 = L.multiply(Qx.add(X3)).add(X3).add(Qy).divide(X3).add(X3);
            Z3 = curve.fromBigInteger(CurveConstants.ONE);
        } else {
            // General case for two points with non-zero x; a zero product for x returns the (0,
            // sqrt(b)) point.
            FieldElement USquared = U.square();
            FieldElement VU2 = V.multiply(U2);
            FieldElement VU1 = V.multiply(U1);

            X3 = VU2.multiply(VU1);
            if (X3.isZero()) {
                return new JacobianPoint3(curve, X3, curve.getB().sqrt());
            }

            FieldElement W = V.multiply(USquared);
            if (!Z2IsOne) {
                W = W.multiply(Z2);
            }

            Y3 = VU1.add(USquared).squarePlusProduct(W, Y1.add(Z1));
            Z3 = Z1IsOne ? W : W.multiply(Z1);
        }

        FieldElement[] zs = new FieldElement[] { Z3 };

        return new JacobianPoint3(curve, X3, Y3, zs);
    }

    @Override
    public ECPoint copy() {
        return new JacobianPoint3(null, this.getAffineXCoord(), this.getAffineYCoord());
    }

    @Override
    public boolean getCompressionY() {
        FieldElement X1 = this.getRawXCoord();
        if (X1.isZero()) {
            return false;
        }

        FieldElement Y1 = this.getRawYCoord();
        return Y1.testBitZero() != X1.testBitZero();
    }

    @Override
    public FieldElement getYCoord() {
        FieldElement Y1 = this.y;
        FieldElement X1 = this.x;

        if (this.isInfinity() || X1.isZero()) {
            return Y1;
        }

        FieldElement yq = Y1.add(X1).multiply(X1);
        FieldElement Z1 = zs[0];
        return Z1.isOne() ? yq : yq.divide(Z1);
    }

    @Override
    public ECPoint negate() {
        if (this.isInfinity())
            return this;

        FieldElement X1 = this.x;
        if (X1.isZero())
            return this;

        return new JacobianPoint3(curve, X1,
            this.y.add(this.zs[0]), new FieldElement[] { this.zs[0] });
    }
}
