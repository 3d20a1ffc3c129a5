/*
 * Implements point arithmetic in Jacobian coordinates (X, Y, Z) for a curve whose coordinates are
 * SecP224R1FieldElement values. Every coordinate is cast to that type, so an element of another
 * field fails with a ClassCastException. twice and add work directly on 7-word int arrays through
 * SecP224R1Field, and threeTimes and twicePlus are built from those two. A point whose Z is one
 * skips the Z multiplications. Results are new point objects, though negate shares the zs array
 * with the original.
 */
package garteto;

public class JacobianPoint2 extends ECPoint.AbstractFp {
    public JacobianPoint2(ECCurve curve, ECFieldElement x, ECFieldElement y) {
        super(curve, x, y);
    }

    public JacobianPoint2(ECCurve curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        super(curve, x, y, zs);
    }

    /**
     * Returns 3P as 2P + P. When Y is zero the double is the point at infinity, so 3P equals P and
     * this is returned unchanged.
     */
    @Override
    public ECPoint threeTimes() {

        if (isInfinity()) {
            return this;
        }
        if (this.y.isZero()) {
            return this;
        }
        return twice().add(this);
    }

    // Point doubling in Jacobian coordinates
    @Override
    public ECPoint twice() {
        if (isInfinity()) {
            return this;
        }
        ECCurve curve = getCurve();
        SecP224R1FieldElement y1 = (SecP224R1FieldElement) this.y;
        // A point with Y = 0 doubles to infinity; returning early also keeps Z3 = 2·Y·Z from
        // becoming zero.
        if (y1.isZero()) {
            return curve.getInfinity();
        }

        SecP224R1FieldElement x1 = (SecP224R1FieldElement) this.x;
        SecP224R1FieldElement z1 = (SecP224R1FieldElement) this.zs[0];
        int[] t1 = Nat224.create();
        int[] t2 = Nat224.create();
        int[] ySquared = Nat224.create();

        // Uses the doubling formulas for a = -3: M = 3(X - Z²)(X + Z²), S = 4XY², X3 = M² - 2S, Y3
        // = M(S - X3) - 8Y⁴, Z3 = 2YZ, with Y² and Y⁴ computed first.
        SecP224R1Field.square(y1.x, ySquared);
        int[] yFourth = Nat224.create();
        SecP224R1Field.square(ySquared, yFourth);
        boolean z1IsOne = z1.isOne();

        // When Z is one, Z² equals Z, so Z's own array is read and the squaring is skipped.
        int[] zSquared = z1.x;
        int[] m = t2;
        if (!z1IsOne) {
            SecP224R1Field.square(zSquared, m);
            zSquared = m;
        }
        SecP224R1Field.subtract(x1.x, zSquared, t1);
        SecP224R1Field.add(x1.x, zSquared, m);
        SecP224R1Field.multiply(m, t1, m);
        // addBothTo adds m into m twice, giving 3m plus a carry word, and reduce32 folds that
        // carry back modulo the field prime.
        SecP224R1Field.reduce32(Nat224.addBothTo(m, m, m), m);
        // s aliases the ySquared array, so Y² is overwritten by X·Y² here and the shift on the
        // next line turns it into S = 4XY².
        int[] s = ySquared;
        SecP224R1Field.multiply(ySquared, x1.x, s);
        // Shifting the 7 words left by 2 bits multiplies by 4, and by 3 bits multiplies by 8; the
        // returned carry word is reduced. Example: a value 5 becomes 20 and 40.
        SecP224R1Field.reduce32(Nat.shiftUpBits(7, ySquared, 2, 0), ySquared);
        // t1 held X - Z², which was consumed when M was formed, so it can now take 8Y⁴.
        SecP224R1Field.reduce32(Nat.shiftUpBits(7, yFourth, 3, 0, t1), t1);
        // yFourth's value already went into t1, so its array only seeds x3 before the square of M
        // replaces x3.x.
        SecP224R1FieldElement x3 = new SecP224R1FieldElement(yFourth);
        SecP224R1Field.square(m, x3.x);
        SecP224R1Field.subtract(x3.x, s, x3.x);
        SecP224R1Field.subtract(x3.x, s, x3.x);
        // y3 starts from S and is computed in place: S - X3, then times M, then minus 8Y⁴.
        SecP224R1FieldElement y3 = new SecP224R1FieldElement(s);
        SecP224R1Field.subtract(s, x3.x, y3.x);
        SecP224R1Field.multiply(y3.x, m, y3.x);
        SecP224R1Field.subtract(y3.x, t1, y3.x);
        // z3 starts from M, which is no longer needed, and becomes 2Y, multiplied by Z unless Z is
        // one.
        SecP224R1FieldElement z3 = new SecP224R1FieldElement(m);
        SecP224R1Field.twice(y1.x, z3.x);
        if (!z1IsOne) {
            SecP224R1Field.multiply(z3.x, z1.x, z3.x);
        }
        return new JacobianPoint2(curve, x3, y3, new ECFieldElement[]{z3});
    }

    // Point addition in Jacobian coordinates
    @Override
    public ECPoint add(ECPoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        // Only the very same object is sent to doubling here; a distinct but equal point is caught
        // later, when both differences come out zero.
        if (this == other) {
            return twice();
        }

        ECCurve curve = getCurve();
        SecP224R1FieldElement x1 = (SecP224R1FieldElement) this.x;
        SecP224R1FieldElement y1 = (SecP224R1FieldElement) this.y;
        SecP224R1FieldElement x2 = (SecP224R1FieldElement) other.getRawXCoord();
        SecP224R1FieldElement y2 = (SecP224R1FieldElement) other.getRawYCoord();
        SecP224R1FieldElement z1 = (SecP224R1FieldElement) this.zs[0];
        SecP224R1FieldElement z2 = (SecP224R1FieldElement) other.getZCoord(0);
        int[] tt1 = Nat224.createExt();
        int[] t2 = Nat224.create();
        int[] t3 = Nat224.create();
        int[] t4 = Nat224.create();
        boolean z1IsOne = z1.isOne();
        int[] u2;
        int[] s2;

        // U2 = X2·Z1² and S2 = Y2·Z1³ bring the other point onto this point's Z; with Z1 = 1 they
        // are X2 and Y2 themselves.
        if (z1IsOne) {
            u2 = x2.x;
            s2 = y2.x;
        }
        else {

            SecP224R1Field.square(z1.x, t3);
            SecP224R1Field.multiply(t3, x2.x, t2);
            SecP224R1Field.multiply(t3, z1.x, t3);
            SecP224R1Field.multiply(t3, y2.x, t3);
            u2 = t2;
            s2 = t3;
        }
        boolean z2IsOne = z2.isOne();
        int[] u1;
        int[] s1;

        // Symmetrically, U1 = X1·Z2² and S1 = Y1·Z2³. tt1 is a double-length array that holds U1
        // until it is reused for a wide product below.
        if (z2IsOne) {
            u1 = x1.x;
            s1 = y1.x;
        }
        else {

            SecP224R1Field.square(z2.x, t4);
            SecP224R1Field.multiply(t4, x1.x, tt1);
            SecP224R1Field.multiply(t4, z2.x, t4);
            SecP224R1Field.multiply(t4, y1.x, t4);
            u1 = tt1;
            s1 = t4;
        }

        int[] h = Nat224.create();
        // H = U1 - U2, and R = S1 - S2 is kept in t2. Example: U1 = U2 with S1 = -S2 gives H = 0
        // and R ≠ 0, so the points are inverses and the sum is infinity.
        SecP224R1Field.subtract(u1, u2, h);
        SecP224R1Field.subtract(s1, s2, t2);
        // Equal x: the points are equal (double) or opposite (infinity)
        if (Nat224.isZero(h)) {
            if (Nat224.isZero(t2)) {
                return twice();
            }
            return curve.getInfinity();
        }
        // t3 becomes H², g becomes H³, then t3 becomes V = U1·H². U1 is read before tt1 is
        // overwritten by the wide product of S1 and -H³.
        SecP224R1Field.square(h, t3);
        int[] g = Nat224.create();
        SecP224R1Field.multiply(t3, h, g);
        SecP224R1Field.multiply(t3, u1, t3);
        SecP224R1Field.negate(g, g);
        Nat224.mul(s1, g, tt1);
        // g becomes 2V - H³ through addBothTo, so X3 = R² - g = R² + H³ - 2V.
        SecP224R1Field.reduce32(Nat224.addBothTo(t3, t3, g), g);
        // t4 may hold S1, which has already gone into the wide product, so its array only seeds
        // x3.
        SecP224R1FieldElement x3 = new SecP224R1FieldElement(t4);
        SecP224R1Field.square(t2, x3.x);
        SecP224R1Field.subtract(x3.x, g, x3.x);
        // Y3 = R(V - X3) - S1·H³: the product is added to the unreduced value already in tt1 and
        // reduced once.
        SecP224R1FieldElement y3 = new SecP224R1FieldElement(g);
        SecP224R1Field.subtract(t3, x3.x, y3.x);
        SecP224R1Field.multiplyAddToExt(y3.x, t2, tt1);
        SecP224R1Field.reduce(tt1, y3.x);
        // Z3 = H·Z1·Z2, with each multiplication skipped when that Z is one.
        SecP224R1FieldElement z3 = new SecP224R1FieldElement(h);
        if (!z1IsOne) {
            SecP224R1Field.multiply(z3.x, z1.x, z3.x);
        }
        if (!z2IsOne) {
            SecP224R1Field.multiply(z3.x, z2.x, z3.x);
        }
        return new JacobianPoint2(curve, x3, y3, new ECFieldElement[]{z3});
    }

    /**
     * Returns 2·this + other. When this has Y = 0 its double is infinity, so the result is other;
     * when other is infinity, only the double is needed.
     */
    @Override
    public ECPoint twicePlus(ECPoint other) {
        if (this == other) {
            return threeTimes();
        }
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return twice();
        }
        if (this.y.isZero()) {
            return other;
        }
        return twice().add(other);
    }

    /**
     * Builds an affine copy from the normalized X and Y with no curve attached.
     */
    @Override
    public ECPoint detach() {
        return new JacobianPoint2(null, getAffineXCoord(), getAffineYCoord());
    }

    /**
     * Negating only Y negates the point, since the affine y is Y/Z³; X and the zs array are shared
     * with this point.
     */
    @Override
    public ECPoint negate() {
        if (isInfinity())
            return this;

        return new JacobianPoint2(this.curve, this.x, this.y.negate(), this.zs);
    }
}
