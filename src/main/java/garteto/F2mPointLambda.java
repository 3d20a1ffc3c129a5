/*
 * Implements the same X, L, Z point arithmetic on a binary-field curve, with zs[0] as the single Z
 * and getYCoord recovering Y as (L + X)·X divided by Z. It differs in the X-zero results built
 * when doubling or adding ends with X zero, whose stored y is the square root of curve.getB(), and
 * in the formula twice uses for the new L. Results are fresh F2mPointLambda objects, and the
 * operands are not changed. twicePlus has a merged path only for a b with nonzero X and Z one, and
 * add sends equal operands to twice.
 */
package garteto;

/**
 * Elliptic curve points over F2m
 */
public class F2mPointLambda extends ECPoint.ECPointBase
{
    /**
     * @param curve  base curve
     * @param x          x co-ordinate
     * @param y          y co-ordinate
     */
    public F2mPointLambda(
            Curve                curve,
            FieldElement  x,
            FieldElement  y)
    {
        super(curve, x, y);
    }

    /**
     * @param curve  base curve
     * @param x          x co-ordinate
     * @param y          y co-ordinate
     * @param zs         the z values for the point
     */
    public F2mPointLambda(
            Curve        curve,
            FieldElement x,
            FieldElement y,
            FieldElement[]    zs)
    {
        super(curve, x, y, zs);
    }

    /**
     * Doubling: when Z1 is one, L1Z1 is L1 and Z1Sq is Z1 itself, so T = L1² + L1 + 1; otherwise T
     * = L1² + L1·Z1 + Z1².
     */
    @Override
    public ECPoint twice()
    {
        if (isInfinity())
        {
            return this;
        }

        Curve curve = getCurve();

        FieldElement X1 = x;
        if (X1.isZero())
        {
            // A point with X == 0 is its own additive inverse
            return curve.getInfinity();
        }

        FieldElement L1 = y;
        FieldElement Z1 = zs[0];
        boolean Z1IsOne = Z1.isOne();

        FieldElement L1Z1;
        if (Z1IsOne)
        {
            L1Z1 = L1;
        }
        else
        {
            L1Z1 = L1.multiply(Z1);
        }
        FieldElement Z1Sq;
        if (Z1IsOne)
        {
            Z1Sq = Z1;
        }
        else
        {
            Z1Sq = Z1.square();
        }

        FieldElement T = L1.square().add(L1Z1).add(Z1Sq);

        // X3 would be T², which is zero here, so the result is the X-zero point carrying the
        // square root of the curve's b as its stored y.
        if (T.isZero())
        {
            return new F2mPointLambda(curve, T, curve.getB().sqrt());
        }

        FieldElement X3 = T.square();
        FieldElement Z3;
        // Z3 is T times Z1², or T alone when Z1 is one.
        if (Z1IsOne)
        {
            Z3 = T;
        }
        else
        {
            Z3 = T.multiply(Z1Sq);
        }

        // New L: X1·Z1 (just X1 when Z1 is one) is combined by squarePlusProduct with T and L1·Z1,
        // then X3 and Z3 are added.
        FieldElement L3 = (!Z1IsOne ? X1.multiply(Z1) : X1).squarePlusProduct(T, L1Z1).add(X3).add(Z3);

        return new F2mPointLambda(curve, X3, L3,
                new FieldElement[]{ Z3 });
    }

    /**
     * Adds b, reading its raw X, L and Z in this same form, so b has to be a point of this
     * representation.
     */
    @Override
    public ECPoint add(ECPoint b)
    {
        if (isInfinity())
        {
            return b;
        }

        if (b.isInfinity())
        {
            return this;
        }

        Curve curve = getCurve();

        FieldElement X1 = x;
        FieldElement X2 = b.getRawXCoord();

        // An X-zero receiver swaps roles so b.add(this) takes the X2-zero branch; if b also has X
        // zero, the sum is infinity.
        if (X1.isZero())
        {
            if (X2.isZero())
            {
                return curve.getInfinity();
            }
            return b.add(this);
        }

        FieldElement L1 = y;
        FieldElement Z1 = zs[0];
        FieldElement L2 = b.getRawYCoord();
        FieldElement Z2 = b.getZCoord(0);

        boolean Z1IsOne = Z1.isOne();
        FieldElement U2;
        FieldElement S2;
        // Cross-scaling: X2 and L2 are multiplied by Z1, and X1 and L1 by Z2, so A = S1 + S2 and B
        // = U1 + U2 compare the points without division.
        if (!Z1IsOne)
        {
            U2 = X2.multiply(Z1);
            S2 = L2.multiply(Z1);
        }
        else
        {
            U2 = X2;
            S2 = L2;
        }

        boolean Z2IsOne = Z2.isOne();
        FieldElement U1 = X1;
        FieldElement S1;
        if (!Z2IsOne)
        {
            U1 = U1.multiply(Z2);
            S1 = L1.multiply(Z2);
        }
        else
        {
            S1 = L1;
        }

        FieldElement A = S1.add(S2);
        FieldElement B = U1.add(U2);

        // Equal scaled X together with equal scaled L means the operands are the same point, which
        // goes to twice.
        if (B.isZero())
        {
            if (A.isZero())
            {
                return twice();
            }

            // this == -b
            return curve.getInfinity();
        }

        FieldElement X3;
        FieldElement L3;
        FieldElement Z3;

        // An X-zero b is handled in affine form from normalize(): with L = (Y + L2)/X, the new X
        // is L² + L + X + 1.
        if (X2.isZero())
        {
            // b is a point with X == 0, so work from the affine form of this point
            ECPoint p = normalize();
            FieldElement X = p.getXCoord();
            FieldElement Y = p.getYCoord();

            FieldElement L = Y.add(L2).divide(X);
            X3 = L.square().add(L).add(X).addOne();
            if (X3.isZero())
            {
                return new F2mPointLambda(curve, X3, curve.getB().sqrt());
            }

            // The new L is ((L·(X + X3) + X3 + Y) / X3) + X3, and the new Z is the field value of
            // BigIntConstants.CurveConstants.
            L3 = L.multiply(X.add(X3)).add(X3).add(Y).divide(X3).add(X3);
            Z3 = curve.fromBigInteger(BigIntConstants.CurveConstants);
        }
        else
        {
            // Otherwise X3 = A·U1·A·U2; a zero X3 gives the X-zero point, and the new Z is A·B²
            // times each Z that is not one.
            FieldElement BSq = B.square();
            FieldElement AU1 = A.multiply(U1);
            FieldElement AU2 = A.multiply(U2);

            X3 = AU1.multiply(AU2);
            if (X3.isZero())
            {
                return new F2mPointLambda(curve, X3, curve.getB().sqrt());
            }

            FieldElement ABZ2 = A.multiply(BSq);
            if (!Z2IsOne)
            {
                ABZ2 = ABZ2.multiply(Z2);
            }

            // L3 feeds A·U2 + B² to squarePlusProduct with A·B²·Z2 and L1 + Z1.
            L3 = AU2.add(BSq).squarePlusProduct(ABZ2, L1.add(Z1));
            Z3 = !Z1IsOne ? ABZ2.multiply(Z1) : ABZ2;
        }

        return new F2mPointLambda(curve, X3, L3, new FieldElement[]{ Z3 });
    }

    /**
     * The detached copy holds only affine X and Y and a null curve.
     */
    @Override
    public ECPoint detach()
    {
        return new F2mPointLambda(null, getAffineXCoord(), getAffineYCoord());
    }

    /**
     * Returns false for X zero; else compares bit zero of raw L with bit zero of raw X, so equal
     * bits give false and differing bits give true.
     */
    @Override
    public boolean getCompressedYBit()
    {
        FieldElement X = getRawXCoord();
        if (X.isZero())
        {
            return false;
        }

        FieldElement Y = getRawYCoord();
        return Y.testBitZero() != X.testBitZero();
    }

    /**
     * Returns (L + X)·X / Z, skipping the division when Z is one; infinity or X zero returns the
     * stored y as is.
     */
    @Override
    public FieldElement getYCoord()
    {
        FieldElement X = x, L = y;
        if (isInfinity() || X.isZero())
        {
            return L;
        }

        FieldElement Y = L.add(X).multiply(X);
        FieldElement Z = zs[0];

        if (!Z.isOne())
        {
            Y = Y.divide(Z);
        }

        return Y;
    }

    /**
     * Negates by adding Z to L while X and Z stay, so a point with Z one and L = v maps to L = v +
     * 1; X-zero points and infinity return themselves.
     */
    @Override
    public ECPoint negate()
    {
        if (isInfinity())
        {
            return this;
        }

        FieldElement X1 = x;

        if (X1.isZero())
        {
            // Point is its own additive negative
            return this;
        }

        FieldElement L1 = y;
        FieldElement Z = zs[0];
        return new F2mPointLambda(curve, X1, L1.add(Z), new FieldElement[]{ Z });
    }

    /**
     * Doubles this and adds b in one formula when b's X is nonzero and its Z is one; infinity
     * operands reduce to b or to this.twice().
     */
    @Override
    public ECPoint twicePlus(ECPoint b)
    {
        if (this.isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return this.twice();
        }

        Curve curve = getCurve();

        FieldElement X1 = x;
        // Doubling an X-zero point gives infinity, leaving b as the answer.
        if (X1.isZero())
        {
            return b;
        }

        FieldElement X2 = b.getRawXCoord(), Z2 = b.getZCoord(0);
        if (!X2.isZero() && Z2.isOne())
        {
            FieldElement L1 = y, Z1 = zs[0];
            FieldElement L2 = b.getRawYCoord();
            FieldElement X1Sq = X1.square();
            FieldElement L1Sq = L1.square();
            FieldElement Z1Sq = Z1.square();
            FieldElement L1Z1 = L1.multiply(Z1);

            // T = Z1² + L1² + L1·Z1 is the same T as in twice; A is built from L2·Z1² + L1²
            // through multiplyPlusProduct with T, X1² and Z1², and B = (X2·Z1² + T)².
            FieldElement T = Z1Sq.add(L1Sq).add(L1Z1);
            FieldElement A = L2.multiply(Z1Sq).add(L1Sq).multiplyPlusProduct(T, X1Sq, Z1Sq);
            FieldElement X2Z1Sq = X2.multiply(Z1Sq);
            FieldElement B = X2Z1Sq.add(T).square();
            // Zero B returns b.twice() when A is zero too and infinity otherwise.
            if (B.isZero())
            {
                if (A.isZero())
                {
                    return b.twice();
                }

                return curve.getInfinity();
            }

            // A zero A makes X3 = A²·X2·Z1² zero, so the X-zero point is returned.
            if (A.isZero())
            {
                return new F2mPointLambda(curve, A, curve.getB().sqrt());
            }

            // Outputs: X3 = A²·X2·Z1², Z3 = A·B·Z1², and L3 from (A + B)² through
            // multiplyPlusProduct with T, L2 + 1 and Z3.
            FieldElement X3 = A.square().multiply(X2Z1Sq);
            FieldElement Z3 = A.multiply(B).multiply(Z1Sq);
            FieldElement L3 = A.add(B).square().multiplyPlusProduct(T, L2.addOne(), Z3);

            return new F2mPointLambda(curve, X3, L3, new FieldElement[]{ Z3 });
        }

        // Any other b falls back to twice() followed by add(b).
        return twice().add(b);
    }
}
