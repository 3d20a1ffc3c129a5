/*
 * Point arithmetic for a subclass of ECPoint.AbstractF2m: each point holds x in c, y in d and one
 * extra coordinate in e[0], and every computed result is a new BinaryFieldPoint with a one-element
 * coordinate array. J() works on this point alone, a(b) combines it with b, and K(b) computes its
 * own formula only when b's extra coordinate passes h() and b's x fails i(); any other b goes
 * through J().a(b). In each method a point passing u() is passed through, and an x passing i() is
 * handled before any formula runs.
 */
package garteto;

public class BinaryFieldPoint extends ECPoint.AbstractF2m {

    public BinaryFieldPoint(ECCurve curve, ECFieldElement x, ECFieldElement y) {
        super(curve, x, y);
    }

    public BinaryFieldPoint(ECCurve curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public ECPoint J() {
        if (u())
            return this;

        ECCurve curve = i();

        ECFieldElement X1 = c;
        if (X1.i()) {
            return curve.u();
        }

        ECFieldElement Y1 = d;
        ECFieldElement Z1 = e[0];

        // Z1IsOne lets every later step skip combining with Z1: when Z1 passes h(), TZ1 is Y1
        // itself and Z1Sq is Z1 itself.
        boolean Z1IsOne = Z1.h();

        ECFieldElement TZ1;
        if (Z1IsOne) {
            TZ1 = Y1;
        } else {
            TZ1 = Y1.j(Z1);
        }
        ECFieldElement Z1Sq = Z1IsOne ? Z1 : Z1.o();

        ECFieldElement a = curve.n();
        ECFieldElement aZ1Sq = Z1IsOne ? a : a.j(Z1Sq);

        ECFieldElement L = Y1.o().a(TZ1).a(aZ1Sq);

        // An L passing i() ends the computation with a two-coordinate point whose x is L and whose
        // y is curve.o().n().
        if (L.i()) {
            return new BinaryFieldPoint(curve, L, curve.o().n());
        }

        ECFieldElement X3 = L.o();
        ECFieldElement Z3 = Z1IsOne ? L : L.j(Z1Sq);

        // X1Z1 is built only here, since only Y3 needs it.
        ECFieldElement X1Z1 = Z1IsOne ? X1 : X1.j(Z1);
        ECFieldElement Y3 = X1Z1.p(L, TZ1).a(X3).a(Z3);

        return new BinaryFieldPoint(curve, X3, Y3, new ECFieldElement[] { Z3 });
    }

    @Override
    public ECPoint K(ECPoint b) {
        if (u())
            return b;
        if (b.u())
            return J();

        ECCurve curve = i();
        ECFieldElement X1 = c;
        if (X1.i()) {
            return b;
        }

        ECFieldElement x2 = b.n();
        ECFieldElement z2 = b.s(0);
        // The inline formulas below rely on b having an x that fails i() and an extra coordinate
        // that passes h(); any other b is handled as J() then a(b).
        if (x2.i() || !z2.h()) {
            return J().a(b);
        }

        ECFieldElement y2 = b.o();

        ECFieldElement Y1 = d;
        ECFieldElement Z1 = e[0];

        ECFieldElement X1Sq = X1.o();
        ECFieldElement Y1Sq = Y1.o();
        ECFieldElement Z1Sq = Z1.o();
        ECFieldElement Y1Z1 = Y1.j(Z1);

        // h collects terms from this point only and is reused for both t2 and Y3.
        ECFieldElement h = curve.n().j(Z1Sq);
        h = h.a(Y1Sq);
        h = h.a(Y1Z1);

        ECFieldElement t1 = y2.b();
        ECFieldElement t2 = curve.n().a(t1);
        t2 = t2.j(Z1Sq);
        t2 = t2.a(Y1Sq);
        t2 = t2.l(h, X1Sq, Z1Sq);

        ECFieldElement s1 = x2.j(Z1Sq);
        ECFieldElement s = s1.a(h);

        ECFieldElement t3 = s.o();
        // A t3 passing i() ends the formula, giving b.J() if t2 also passes i() and curve.u()
        // otherwise; a t2 passing i() on its own gives the two-coordinate point built from t2.
        if (t3.i()) {
            if (t2.i()) {
                return b.J();
            }
            return curve.u();
        } else if (t2.i()) {
            return new BinaryFieldPoint(curve, t2, curve.o().n());
        }

        ECFieldElement X3 = t2.o().j(s1);
        ECFieldElement Z3 = t2.j(t3).j(Z1Sq);
        ECFieldElement Y3 = t2.a(t3).o().l(h, t1, Z3);

        return new BinaryFieldPoint(curve, X3, Y3, new ECFieldElement[] { Z3 });
    }

    @Override
    public ECPoint a(ECPoint b) {
        if (u())
            return b;
        if (b.u())
            return this;

        ECCurve curve = i();

        ECFieldElement X1 = c, X2 = b.n();
        // If this point's x passes i(), the operands swap so b's own a() handles it; both x values
        // passing i() give curve.u().
        if (X1.i()) {
            if (X2.i()) {
                return curve.u();
            }
            return b.a(this);
        }

        ECFieldElement Y1 = d, Y2 = b.o();
        ECFieldElement Z1 = e[0], Z2 = b.s(0);

        boolean Z1IsOne = Z1.h();
        // The coordinates are cross-combined: b's x and y with Z1, this point's x and y with Z2,
        // so A and B draw on both points; a coordinate passing h() skips its step.
        ECFieldElement U2 = X2, S2 = Y2;
        if (!Z1IsOne) {
            U2 = U2.j(Z1);
            S2 = S2.j(Z1);
        }

        boolean Z2IsOne = Z2.h();
        ECFieldElement U1 = X1, S1 = Y1;
        if (!Z2IsOne) {
            U1 = U1.j(Z2);
            S1 = S1.j(Z2);
        }

        ECFieldElement A = S1.a(S2);
        ECFieldElement B = U1.a(U2);

        // A and B both passing i() hand the work to J(); B alone passing i() gives curve.u().
        if (B.i()) {
            if (A.i()) {
                return J();
            }
            return curve.u();
        }

        ECFieldElement X3, Y3, Z3;

        // When b's x passes i(), this point is first turned into p by A(), and p's q() and r() are
        // combined directly with b's y; Z3 then comes from curve.m(ECConstants.b) rather than from
        // Z1 or Z2.
        if (X2.i()) {
            ECPoint p = A();
            ECFieldElement pX = p.q(), pY = p.r();

            ECFieldElement L1 = pY.a(Y2);
            L1 = L1.d(pX);

            ECFieldElement tx = L1.o().a(L1).a(pX);
            tx = tx.a(curve.n());

            if (tx.i()) {
                return new BinaryFieldPoint(curve, tx, curve.o().n());
            }

            ECFieldElement L2 = L1.j(pX.a(tx));
            L2 = L2.a(tx).a(pY);

            ECFieldElement ty = L2.d(tx);
            ty = ty.a(tx);

            X3 = tx;
            Y3 = ty;
            Z3 = curve.m(ECConstants.b);
        } else {
            ECFieldElement BSq = B.o();
            ECFieldElement AU1 = A.j(U1);
            ECFieldElement AU2 = A.j(U2);

            X3 = AU1.j(AU2);
            if (X3.i()) {
                return new BinaryFieldPoint(curve, X3, curve.o().n());
            }

            Z3 = A.j(BSq);
            // Z2 goes into Z3 before Y3 is formed and Z1 only afterwards, so Y3 uses the Z3 that
            // lacks Z1.
            if (!Z2IsOne) {
                Z3 = Z3.j(Z2);
            }

            Y3 = AU2.a(BSq).p(Z3, Y1.a(Z1));

            if (!Z1IsOne) {
                Z3 = Z3.j(Z1);
            }
        }

        return new BinaryFieldPoint(curve, X3, Y3, new ECFieldElement[] { Z3 });
    }

    @Override
    public ECPoint d() {
        // Two-coordinate copy from f() and g(), built with a null curve argument.
        return new BinaryFieldPoint(null, f(), g());
    }

    @Override
    public boolean h() {
        ECFieldElement X = n();
        // An x passing i() always yields false; otherwise the result is whether s() differs
        // between y and x.
        if (X.i()) {
            return false;
        }
        ECFieldElement Y = o();
        boolean YT = Y.s();
        boolean XT = X.s();

        return YT != XT;
    }

    @Override
    public ECFieldElement r() {
        ECFieldElement X = c, Y = d;

        // With u() or an x passing i(), y is returned as stored; otherwise L is built from y and
        // x, and d(Z) is applied only when Z fails h().
        if (u() || X.i()) {
            return Y;
        }

        ECFieldElement L = Y.a(X).j(X);
        ECFieldElement Z = e[0];

        if (!Z.h()) {
            L = L.d(Z);
        }
        return L;
    }

    @Override
    public ECPoint z() {
        if (u())
            return this;

        ECFieldElement X = c;
        if (X.i()) {
            return this;
        }

        ECFieldElement Y = d;
        ECFieldElement Z = e[0];
        // Keeps X and Z and swaps Y for Y.a(Z); the curve argument is the inherited field b.
        ECFieldElement L = Y.a(Z);

        return new BinaryFieldPoint(b, X, L, new ECFieldElement[] { Z });
    }
}
