/*
 * Represents an elliptic-curve point in Jacobian form, with x, y and a single z in zs[0]; doubling
 * and addition work directly on the int limb arrays of Secp224FieldElement through FieldMath and
 * LimbMath. twice and add build their results in newly created or reused scratch arrays, and
 * threeTimes and twicePlus are composed from them. Both core methods skip multiplications when a z
 * coordinate is one. All coordinates are cast to Secp224FieldElement, so both operands must use
 * that field.
 */
package garteto;

public class JacobianPoint extends ECPoint.ECPointBase
{
    public JacobianPoint(ECCurve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    public JacobianPoint(ECCurve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public ECPoint threeTimes() {
        // A zero y means 2P is infinity, so 3P equals P.
        return !this.isInfinity() && !this.y.isZero() ? this.twice().add(this) : this;
    }

    @Override
    public ECPoint twice() {
        if (this.isInfinity()) {
            return this;
        } else {
            ECCurve curve = this.curve();
            Secp224FieldElement y1 = (Secp224FieldElement) this.y;
            if (y1.isZero()) {
                return curve.infinity();
            } else {
                Secp224FieldElement x1 = (Secp224FieldElement) this.x;
                Secp224FieldElement z1 = (Secp224FieldElement) this.zs[0];
                int[] t1 = LimbMath.create();
                FieldMath.square(y1.value, t1);
                int[] t2 = LimbMath.create();
                FieldMath.square(t1, t2);
                int[] t3 = LimbMath.create();
                FieldMath.square(x1.value, t3);

                // M = 3·X1², summed from three copies; multiplySmall folds the carry back in.
                FieldMath.multiplySmall(LimbMath.add(t3, t3, t3), t3);
                FieldMath.multiply(t1, x1.value, t1);
                // S = 4·X1·Y1², using a 2-bit shift for the factor 4.
                FieldMath.multiplySmall(BigIntegerCodec.shiftAdd(7, t1, 2, 0), t1);

                int[] t5 = LimbMath.create();
                // T = 8·Y1⁴, using a 3-bit shift; t2 is free for reuse after this line.
                FieldMath.multiplySmall(BigIntegerCodec.shiftAddInto(7, t2, 3, 0, t5), t5);

                // X2 = M² − 2S; no curve-coefficient term appears in the doubling.
                Secp224FieldElement x2 = new Secp224FieldElement(t2);
                FieldMath.square(t3, x2.value);
                FieldMath.subtract(x2.value, t1, x2.value);
                FieldMath.subtract(x2.value, t1, x2.value);

                // Y2 = M·(S − X2) − T, written into t1 once S has been used.
                Secp224FieldElement y2 = new Secp224FieldElement(t1);
                FieldMath.subtract(t1, x2.value, y2.value);
                FieldMath.multiply(y2.value, t3, y2.value);
                FieldMath.subtract(y2.value, t5, y2.value);

                Secp224FieldElement z2 = new Secp224FieldElement(t3);
                // Z2 = 2·Y1·Z1, skipping the multiply when Z1 is one.
                FieldMath.twice(y1.value, z2.value);
                if (!z1.isOne()) {
                    FieldMath.multiply(z2.value, z1.value, z2.value);
                }

                return new JacobianPoint(curve, x2, y2, new FieldElement[]{z2});
            }
        }
    }

    @Override
    public ECPoint twicePlus(ECPoint other) {
        if (other == this) {
            return this.threeTimes();
        } else if (this.isInfinity()) {
            return other;
        } else if (other.isInfinity()) {
            return this.twice();
        } else if (this.y.isZero()) {
            return other;
        } else {
            return this.twice().add(other);
        }
    }

    @Override
    public ECPoint add(ECPoint other) {
        if (this.isInfinity()) {
            return other;
        } else if (other.isInfinity()) {
            return this;
        } else if (this == other) {
            return this.twice();
        } else {
            ECCurve curve = this.curve();
            Secp224FieldElement x1 = (Secp224FieldElement) this.x;
            Secp224FieldElement y1 = (Secp224FieldElement) this.y;
            Secp224FieldElement x2 = (Secp224FieldElement) other.getXCoord();
            Secp224FieldElement y2 = (Secp224FieldElement) other.getYCoord();
            Secp224FieldElement z1 = (Secp224FieldElement) this.zs[0];
            Secp224FieldElement z2 = (Secp224FieldElement) other.getZCoord(0);
            int[] wide = LimbMath.createWide();

            int[] t1 = LimbMath.create();
            int[] t2 = LimbMath.create();
            int[] t3 = LimbMath.create();
            boolean z1IsOne = z1.isOne();
            int[] u2;
            int[] s2;
            // U2 = X2·Z1² and S2 = Y2·Z1³; both are taken as-is when Z1 is one.
            if (z1IsOne) {
                u2 = x2.value;
                s2 = y2.value;
            } else {
                FieldMath.square(z1.value, t2);
                FieldMath.multiply(t2, x2.value, t1);
                FieldMath.multiply(t2, z1.value, t2);
                FieldMath.multiply(t2, y2.value, t2);
                u2 = t1;
                s2 = t2;
            }

            boolean z2IsOne = z2.isOne();
            int[] u1;
            int[] s1;
            if (z2IsOne) {
                u1 = x1.value;
                s1 = y1.value;
            } else {
                FieldMath.square(z2.value, t3);
                FieldMath.multiply(t3, x1.value, wide);
                FieldMath.multiply(t3, z2.value, t3);
                FieldMath.multiply(t3, y1.value, t3);
                u1 = wide;
                s1 = t3;
            }

            int[] h = LimbMath.create();
            FieldMath.subtract(u1, u2, h);
            FieldMath.subtract(s1, s2, t1);
            // H = 0 means equal x values; R = 0 as well means the same point, so it is doubled,
            // otherwise the points are opposites and the sum is infinity.
            if (LimbMath.isZero(h)) {
                if (LimbMath.isZero(t1)) {
                    return this.twice();
                } else {
                    return curve.infinity();
                }
            } else {
                // t2 can be reused because S2 was consumed at 629; V = H²·U1 follows.
                FieldMath.square(h, t2);
                int[] hCubed = LimbMath.create();
                FieldMath.multiply(t2, h, hCubed);
                FieldMath.multiply(t2, u1, t2);

                FieldMath.negate(hCubed, hCubed);
                LimbMath.multiplyWide(s1, hCubed, wide);
                FieldMath.multiplySmall(LimbMath.add(t2, t2, hCubed), hCubed);

                Secp224FieldElement x3 = new Secp224FieldElement(t3);
                FieldMath.square(t1, x3.value);
                FieldMath.subtract(x3.value, hCubed, x3.value);

                Secp224FieldElement y3 = new Secp224FieldElement(hCubed);
                FieldMath.subtract(t2, x3.value, y3.value);
                // y3·R is combined with S1·(−H³) already held in wide, then reduced to field size.
                FieldMath.multiplyReduce(y3.value, t1, wide);
                FieldMath.reduceWide(wide, y3.value);

                // Z3 = H·Z1·Z2, skipping any factor equal to one.
                Secp224FieldElement z3 = new Secp224FieldElement(h);
                if (!z1IsOne) {
                    FieldMath.multiply(z3.value, z1.value, z3.value);
                }

                if (!z2IsOne) {
                    FieldMath.multiply(z3.value, z2.value, z3.value);
                }

                FieldElement[] zCoords = new FieldElement[]{z3};

                return new JacobianPoint(curve, x3, y3, zCoords);
            }
        }
    }

    @Override
    public ECPoint copy() {
        // The copy carries the affine x and y and is given no curve.
        return new JacobianPoint(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
    public ECPoint negate() {
        // Only y is negated; x and the z array are passed on as they are.
        return this.isInfinity() ? this : new JacobianPoint(this.curve, this.x, this.y.negate(), this.zs);
    }
}
