/*
 * Adds, doubles, triples and negates elliptic-curve points held as X, Y and one Z coordinate over
 * a prime field, working directly on the limb arrays of FpFieldElement through FpFieldOps and
 * NatOps. The Z² and Z³ scaling in add and the Z3 = 2·Y·Z update in twice are Jacobian
 * coordinates, where affine x = X/Z² and y = Y/Z³. Only add and twice do field arithmetic;
 * threeTimes and twicePlus are built from them.
 */
package garteto;

public class ProjectivePoint extends CurvePoint.ECPointBase {
    public ProjectivePoint(Curve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    public ProjectivePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public CurvePoint add(CurvePoint otherPoint) {
        if (isInfinity()) {
            return otherPoint;
        }
        if (otherPoint.isInfinity()) {
            return this;
        }
        if (this == otherPoint) {
            return twice();
        }
        Curve curve = getCurve();
        FpFieldElement x1 = (FpFieldElement) x;
        FpFieldElement y1 = (FpFieldElement) y;
        FpFieldElement x2 = (FpFieldElement) otherPoint.getXCoord();
        FpFieldElement y2 = (FpFieldElement) otherPoint.getYCoord();
        FpFieldElement z1 = (FpFieldElement) zs[0];
        FpFieldElement z2 = (FpFieldElement) otherPoint.getZCoord(0);
        int[] wide = NatOps.createExt();
        int[] t1 = NatOps.create();
        int[] t2 = NatOps.create();
        int[] t3 = NatOps.create();
        // bring the other point to this point's Z (skipped when Z is one)
        boolean z1IsOne = z1.isOne();
        int[] u2;
        int[] s2;
        if (z1IsOne) {
            u2 = x2.limbs;
            s2 = y2.limbs;
        } else {
            // t2 becomes Z1², t1 gets U2 = X2·Z1², then t2 becomes Z1³ and finally S2 = Y2·Z1³.
            FpFieldOps.square(z1.limbs, t2);
            FpFieldOps.multiply(t2, x2.limbs, t1);
            FpFieldOps.multiply(t2, z1.limbs, t2);
            FpFieldOps.multiply(t2, y2.limbs, t2);
            u2 = t1;
            s2 = t2;
        }
        boolean z2IsOne = z2.isOne();
        int[] u1;
        int[] s1;
        if (z2IsOne) {
            u1 = x1.limbs;
            s1 = y1.limbs;
        } else {
            // U1 = X1·Z2² lands in the wide buffer, which is read once more for V = H²·U1 before
            // S1·(−H³) overwrites it.
            FpFieldOps.square(z2.limbs, t3);
            FpFieldOps.multiply(t3, x1.limbs, wide);
            FpFieldOps.multiply(t3, z2.limbs, t3);
            FpFieldOps.multiply(t3, y1.limbs, t3);
            u1 = wide;
            s1 = t3;
        }
        // H = U1 − U2 here and R = S1 − S2 in t1; H zero with R nonzero means the points are
        // negations of each other.
        int[] hDiff = NatOps.create();
        FpFieldOps.subtract(u1, u2, hDiff);
        FpFieldOps.subtract(s1, s2, t1);
        // equal X: either the same point (double) or opposite points (infinity)
        if (NatOps.isZero(hDiff)) {
            if (NatOps.isZero(t1)) {
                return twice();
            }
            return curve.getInfinity();
        }
        // t2 holds H², hCubed holds H³, then t2 becomes V = H²·U1 and hCubed is negated; S1·(−H³)
        // stays unreduced in wide so the Y3 product can be added before a single reduction.
        FpFieldOps.square(hDiff, t2);
        int[] hCubed = NatOps.create();
        FpFieldOps.multiply(t2, hDiff, hCubed);
        FpFieldOps.multiply(t2, u1, t2);
        FpFieldOps.negate(hCubed, hCubed);
        NatOps.mul(s1, hCubed, wide);
        // Adds V twice onto −H³, giving 2V − H³, and hands the int that addBothTo returns to
        // reduce32 along with the sum.
        FpFieldOps.reduce32(NatOps.addBothTo(t2, t2, hCubed), hCubed);
        // t3 can be reused for X3 only now, because S1 may live in t3 and was just consumed by the
        // wide multiply; X3 = R² − (2V − H³).
        FpFieldElement x3 = new FpFieldElement(t3);
        FpFieldOps.square(t1, x3.limbs);
        int[] x3Limbs = x3.limbs;
        FpFieldOps.subtract(x3Limbs, hCubed, x3Limbs);
        // Y3 = R·(V − X3) − S1·H³, accumulated in wide and reduced once.
        FpFieldElement y3 = new FpFieldElement(hCubed);
        FpFieldOps.subtract(t2, x3.limbs, y3.limbs);
        FpFieldOps.multiplyAddToExt(y3.limbs, t1, wide);
        FpFieldOps.reduce(wide, y3.limbs);
        // Z3 = H·Z1·Z2, skipping each factor equal to one.
        FpFieldElement z3 = new FpFieldElement(hDiff);
        if (!z1IsOne) {
            FpFieldOps.multiply(z3.limbs, z1.limbs, z3.limbs);
        }
        if (!z2IsOne) {
            FpFieldOps.multiply(z3.limbs, z2.limbs, z3.limbs);
        }
        FieldElement[] newZs = new FieldElement[]{z3};
        return new ProjectivePoint(curve, x3, y3, newZs);
    }

    @Override
    public CurvePoint copyWithoutCurve() {
        // Converts to affine X and Y and attaches no curve.
        return new ProjectivePoint(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
    public CurvePoint negate() {
        if (isInfinity()) {
            return this;
        }
        // Only Y is negated; the X element and the zs array are passed to the new point as they
        // are.
        return new ProjectivePoint(curve, x, y.negate(), zs);
    }

    @Override
    public CurvePoint threeTimes() {
        // A zero Y doubles to infinity, so 3P equals P; otherwise 3P is computed as 2P + P.
        if (isInfinity() || y.isZero()) {
            return this;
        }
        return twice().add(this);
    }

    @Override
    public CurvePoint twice() {
        if (isInfinity()) {
            return this;
        }
        // M = 3·X² carries no curve-coefficient term, which matches curves whose a coefficient is
        // zero; S = 4·X·Y².
        Curve curve = getCurve();
        FpFieldElement y1 = (FpFieldElement) y;
        if (y1.isZero()) {
            return curve.getInfinity();
        }
        FpFieldElement x1 = (FpFieldElement) x;
        FpFieldElement z1 = (FpFieldElement) zs[0];
        int[] ySquared = NatOps.create();
        FpFieldOps.square(y1.limbs, ySquared);
        int[] yFourth = NatOps.create();
        FpFieldOps.square(ySquared, yFourth);
        int[] m = NatOps.create();
        FpFieldOps.square(x1.limbs, m);
        // Adds m twice onto m, giving 3·X².
        FpFieldOps.reduce32(NatOps.addBothTo(m, m, m), m);
        FpFieldOps.multiply(ySquared, x1.limbs, ySquared);
        // A 2-bit upward shift multiplies X·Y² by 4 to form S.
        FpFieldOps.reduce32(NatShiftOps.shiftUpBitsInPlace(8, ySquared, 2, 0), ySquared);
        int[] eightYFourth = NatOps.create();
        // 8·Y⁴ goes into its own buffer via a 3-bit shift because yFourth's buffer is reused for
        // X3.
        FpFieldOps.reduce32(NatShiftOps.shiftUpBits(8, yFourth, 3, 0, eightYFourth), eightYFourth);
        FpFieldElement x3 = new FpFieldElement(yFourth);
        // X3 = M² − 2S, done as two subtractions of S.
        FpFieldOps.square(m, x3.limbs);
        FpFieldOps.subtract(x3.limbs, ySquared, x3.limbs);
        FpFieldOps.subtract(x3.limbs, ySquared, x3.limbs);
        FpFieldElement y3 = new FpFieldElement(ySquared);
        // Y3 = M·(S − X3) − 8·Y⁴, written into S's buffer after S is read.
        FpFieldOps.subtract(ySquared, x3.limbs, y3.limbs);
        FpFieldOps.multiply(y3.limbs, m, y3.limbs);
        FpFieldOps.subtract(y3.limbs, eightYFourth, y3.limbs);
        FpFieldElement z3 = new FpFieldElement(m);
        // Z3 = 2·Y·Z1, reusing m's buffer once Y3 no longer needs M.
        FpFieldOps.twice(y1.limbs, z3.limbs);
        if (!z1.isOne()) {
            FpFieldOps.multiply(z3.limbs, z1.limbs, z3.limbs);
        }
        return new ProjectivePoint(curve, x3, y3, new FieldElement[]{z3});
    }

    @Override
    public CurvePoint twicePlus(CurvePoint ecPoint) {
        // Computes 2·this + ecPoint; a zero Y makes 2·this infinity, so ecPoint alone is returned.
        if (this == ecPoint) {
            return threeTimes();
        }
        if (isInfinity()) {
            return ecPoint;
        }
        if (ecPoint.isInfinity()) {
            return twice();
        }
        return y.isZero() ? ecPoint : twice().add(ecPoint);
    }
}
