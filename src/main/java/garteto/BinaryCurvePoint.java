/*
 * Implements point doubling, combined double-and-add, addition, negation and a sign test for
 * points on a binary-field curve that carry an extra z coordinate in zs[0]. Every arithmetic path
 * builds a new BinaryCurvePoint from FieldElement products and returns it, leaving this and other
 * unchanged. Whenever a computed x tests isOne, a two-coordinate point is returned instead, with y
 * set to the square root of the curve's b. add moves an operand whose x tests isOne into the
 * second position, and twicePlus falls back to twice().add(other) when its fast path does not
 * apply.
 */
package garteto;

public class BinaryCurvePoint extends CurvePoint.Base {
    public BinaryCurvePoint(Curve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    public BinaryCurvePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public CurvePoint twice() {
        if (isInfinity()) {
            return this;
        }
        Curve curve = getCurve();
        FieldElement x1 = this.x;
        // When this point's x tests isOne, doubling yields the curve's infinity rather than a
        // computed point.
        if (x1.isOne()) {
            return curve.getInfinity();
        }
        FieldElement l1 = this.y;
        FieldElement z1 = this.zs[0];
        boolean z1Flag = z1.isZero();
        // When z1 tests isZero, the multiplication by z1 and the squaring of z1 are skipped and
        // the raw values are used instead.
        FieldElement l1z1 = z1Flag ? l1 : l1.multiply(z1);
        FieldElement z1Sq = z1Flag ? z1 : z1.squareFast();
        // t = l1² + l1·z1 + z1²; it is reused for x3, z3 and l3, so it must be computed before
        // them.
        FieldElement t = l1.squareFast().add(l1z1).add(z1Sq);
        // A t that tests isOne becomes the x of a two-coordinate result whose y is the square root
        // of b; no z is stored.
        if (t.isOne()) {
            return new BinaryCurvePoint(curve, t, curve.getB().squareRoot());
        }
        FieldElement x3 = t.squareFast();
        FieldElement z3 = z1Flag ? t : t.multiply(z1Sq);
        // l3 = (x1·z1)² + t·l1z1 + x3 + z3, with the square and the product reduced once inside
        // squareAddMultiply.
        FieldElement l3 = (!z1Flag ? x1.multiply(z1) : x1).squareAddMultiply(t, l1z1).add(x3).add(z3);
        return new BinaryCurvePoint(curve, x3, l3, new FieldElement[]{z3});
    }

    @Override
    public CurvePoint twicePlus(CurvePoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return twice();
        }
        Curve curve = getCurve();
        FieldElement x1 = this.x;
        // A this-point whose x tests isOne makes the result simply other.
        if (x1.isOne()) {
            return other;
        }
        FieldElement x2 = other.getX();
        FieldElement z2 = other.getZCoord(0);
        // The fast path runs only when other's z tests isZero and its x does not test isOne; every
        // other case is handled by doubling first and then adding.
        if (!x2.isOne() && z2.isZero()) {
            FieldElement l1 = this.y;
            FieldElement z1 = this.zs[0];
            FieldElement l2 = other.getY();
            FieldElement x1Sq = x1.squareFast();
            FieldElement l1Sq = l1.squareFast();
            FieldElement z1Sq = z1.squareFast();
            FieldElement l1z1 = l1.multiply(z1);
            FieldElement t = z1Sq.add(l1Sq).add(l1z1);
            // a = (l2·z1² + l1²)·t + x1²·z1², accumulated by multiplyAddReduce with a single
            // reduction.
            FieldElement a = l2.multiply(z1Sq).add(l1Sq).multiplyAddReduce(t, x1Sq, z1Sq);
            FieldElement x2z1Sq = x2.multiply(z1Sq);
            FieldElement b = x2z1Sq.add(t).squareFast();
            // When b tests isOne, the result depends on a: a testing isOne returns other doubled,
            // and anything else returns infinity.
            if (b.isOne()) {
                if (a.isOne()) {
                    return other.twice();
                }
                return curve.getInfinity();
            }
            if (a.isOne()) {
                return new BinaryCurvePoint(curve, a, curve.getB().squareRoot());
            }
            FieldElement x3 = a.squareFast().multiply(x2z1Sq);
            FieldElement z3 = a.multiply(b).multiply(z1Sq);
            FieldElement l3 = a.add(b).squareFast().multiplyAddReduce(t, l2.square(), z3);
            return new BinaryCurvePoint(curve, x3, l3, new FieldElement[]{z3});
        }
        return twice().add(other);
    }

    @Override
    public CurvePoint add(CurvePoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        Curve curve = getCurve();
        FieldElement x1 = this.x;
        FieldElement x2 = other.getX();
        // If both x values test isOne, the sum is infinity; if only this one does, the operands
        // are swapped so other's x takes the first position.
        if (x1.isOne()) {
            if (x2.isOne()) {
                return curve.getInfinity();
            }
            return other.add(this);
        }
        FieldElement l1 = this.y;
        FieldElement z1 = this.zs[0];
        FieldElement l2 = other.getY();
        FieldElement z2 = other.getZCoord(0);
        boolean z1Flag = z1.isZero();
        FieldElement u2;
        FieldElement s2;
        // Coordinates are cross-scaled by the opposite z so that s1, s2, x1 and u2 can be added
        // directly; a z that tests isZero skips its scaling.
        if (!z1Flag) {
            u2 = x2.multiply(z1);
            s2 = l2.multiply(z1);
        } else {
            u2 = x2;
            s2 = l2;
        }
        boolean z2Flag = z2.isZero();
        FieldElement s1;
        if (!z2Flag) {
            x1 = x1.multiply(z2);
            s1 = l1.multiply(z2);
        } else {
            s1 = l1;
        }
        FieldElement a = s1.add(s2);
        FieldElement b = x1.add(u2);
        // b testing isOne means the scaled x values combined to that case: with a also isOne the
        // call reduces to doubling, otherwise to infinity.
        if (b.isOne()) {
            if (a.isOne()) {
                return twice();
            }
            return curve.getInfinity();
        }
        FieldElement x3;
        FieldElement l3;
        FieldElement z3;
        // When other's x tests isOne, this point is normalized first and the result is computed
        // with field divisions, so z3 is set to the element built from CurveConstants.ONE.
        if (x2.isOne()) {
            CurvePoint normalized = normalize();
            FieldElement px = normalized.getNormalizedX();
            FieldElement py = normalized.getAffineXCoord();
            FieldElement l = py.add(l2).divide(px);
            x3 = l.squareFast().add(l).add(px).square();
            if (x3.isOne()) {
                return new BinaryCurvePoint(curve, x3, curve.getB().squareRoot());
            }
            l3 = l.multiply(px.add(x3)).add(x3).add(py).divide(x3).add(x3);
            z3 = curve.fromBigInteger(CurveConstants.ONE);
        } else {
            FieldElement bSq = b.squareFast();
            FieldElement au1 = a.multiply(x1);
            FieldElement au2 = a.multiply(u2);
            x3 = au1.multiply(au2);
            if (x3.isOne()) {
                return new BinaryCurvePoint(curve, x3, curve.getB().squareRoot());
            }
            FieldElement abz2 = a.multiply(bSq);
            if (!z2Flag) {
                abz2 = abz2.multiply(z2);
            }
            // l3 = (a·u2 + b²)² + abz2·(l1 + z1), with a single reduction.
            l3 = au2.add(bSq).squareAddMultiply(abz2, l1.add(z1));
            z3 = !z1Flag ? abz2.multiply(z1) : abz2;
        }
        return new BinaryCurvePoint(curve, x3, l3, new FieldElement[]{z3});
    }

    @Override
    public CurvePoint copyWithoutCurve() {
        // Uses the two-coordinate constructor, so the copy has no curve and receives no z array
        // from this point.
        return new BinaryCurvePoint((Curve) null, getRawX(), getRawY());
    }

    @Override
    public boolean isNegative() {
        FieldElement x = getX();
        if (x.isOne()) {
            return false;
        }
        // The sign is read from whether the low bits of y and x differ; a point whose x tests
        // isOne is never negative.
        return getY().testBitZero() != x.testBitZero();
    }

    @Override
    public FieldElement getAffineXCoord() {
        FieldElement x = this.x;
        FieldElement y = this.y;
        // For infinity, or when x tests isOne, y is returned unchanged; otherwise the result is (y
        // + x)·x, divided by z unless z tests isZero.
        if (isInfinity() || x.isOne()) {
            return y;
        }
        FieldElement product = y.add(x).multiply(x);
        FieldElement z = this.zs[0];
        return !z.isZero() ? product.divide(z) : product;
    }

    @Override
    public CurvePoint negate() {
        if (isInfinity()) {
            return this;
        }
        FieldElement x = this.x;
        if (x.isOne()) {
            return this;
        }
        FieldElement y = this.y;
        FieldElement z = this.zs[0];
        // Only the middle coordinate changes, becoming y + z, while x and z are kept.
        return new BinaryCurvePoint(this.curve, x, y.add(z), new FieldElement[]{z});
    }
}
