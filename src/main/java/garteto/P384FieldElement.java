/*
 * Holds one element of the field whose modulus is the modulus constant, as 12 int words. Each
 * operation calls f34 routines into a newly allocated 12-word array and returns a new element.
 * Values built from a BigInteger are range-checked; an int array is taken as given. n() runs a
 * fixed chain of f34 steps and returns its result only when that result checks out against this
 * value, otherwise null.
 */
package garteto;

import java.math.BigInteger;

public class P384FieldElement extends o04.b {
    public static final BigInteger modulus = new BigInteger(1, ic4.b("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF"));
    public int[] value;

    public P384FieldElement() {
        this.value = v64.k(12);
    }

    public P384FieldElement(BigInteger x) {
        // Accepts only 0 <= x < modulus: modulus - 1 passes, while modulus itself and -1 both
        // throw.
        if (x == null || x.signum() < 0 || x.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("x value invalid for SecP384R1FieldElement");
        }
        this.value = f34.e(x);
    }

    public P384FieldElement(int[] value) {
        // Keeps the given array itself, so later writes to it change this element.
        this.value = value;
    }

    @Override
    public o04 a(o04 other) {
        int[] result = v64.k(12);
        // other must be a P384FieldElement, or the cast throws ClassCastException.
        f34.a(this.value, ((P384FieldElement) other).value, result);
        return new P384FieldElement(result);
    }

    @Override
    public o04 b() {
        int[] result = v64.k(12);
        f34.c(this.value, result);
        return new P384FieldElement(result);
    }

    @Override
    public o04 d(o04 other) {
        // Applies to other the f34.f step that g() uses, then combines the result with this
        // through the f34.h step that j() uses.
        int[] result = v64.k(12);
        f34.f(((P384FieldElement) other).value, result);
        f34.h(result, this.value, result);
        return new P384FieldElement(result);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof P384FieldElement)) {
            return false;
        }
        // Equality is word by word over all 12 ints; hashCode also depends only on those words
        // plus the fixed modulus hash, so equal elements hash alike.
        return v64.o(12, this.value, ((P384FieldElement) obj).value);
    }

    @Override
    public int f() {
        return modulus.bitLength();
    }

    @Override
    public o04 g() {
        int[] result = v64.k(12);
        f34.f(this.value, result);
        return new P384FieldElement(result);
    }

    @Override
    public boolean h() {
        return v64.z(12, this.value);
    }

    @Override
    public int hashCode() {
        return modulus.hashCode() ^ nb4.H(this.value, 0, 12);
    }

    @Override
    public boolean i() {
        return v64.A(12, this.value);
    }

    @Override
    public o04 j(o04 other) {
        int[] result = v64.k(12);
        f34.h(this.value, ((P384FieldElement) other).value, result);
        return new P384FieldElement(result);
    }

    @Override
    public o04 m() {
        int[] result = v64.k(12);
        f34.i(this.value, result);
        return new P384FieldElement(result);
    }

    @Override
    public o04 n() {
        int[] x = this.value;
        // The same v64.A and v64.z tests that i() and h() use; for such values the method returns
        // this object itself.
        if (v64.A(12, x) || v64.z(12, x)) {
            return this;
        }
        // fixed chain of steps; the candidate is returned only if it checks out against this value
        int[] t1 = v64.k(12);
        int[] t2 = v64.k(12);
        int[] t3 = v64.k(12);
        int[] t4 = v64.k(12);
        f34.n(x, t1);
        f34.h(t1, x, t1);
        f34.o(t1, 2, t2);
        f34.h(t2, t1, t2);
        f34.n(t2, t2);
        f34.h(t2, x, t2);
        f34.o(t2, 5, t3);
        f34.h(t3, t2, t3);
        f34.o(t3, 5, t4);
        f34.h(t4, t2, t4);
        f34.o(t4, 15, t2);
        f34.h(t2, t4, t2);
        f34.o(t2, 2, t3);
        f34.h(t1, t3, t1);
        f34.o(t3, 28, t3);
        f34.h(t2, t3, t2);
        f34.o(t2, 60, t3);
        f34.h(t3, t2, t3);
        f34.o(t3, 120, t2);
        f34.h(t2, t3, t2);
        f34.o(t2, 15, t2);
        f34.h(t2, t4, t2);
        f34.o(t2, 33, t2);
        f34.h(t2, t1, t2);
        f34.o(t2, 64, t2);
        f34.h(t2, x, t2);
        f34.o(t2, 30, t1);
        // t1 holds the candidate. The f34.n step that o() applies is run on it into t2, and the
        // candidate is returned only if t2 equals the original words x.
        f34.n(t1, t2);
        if (v64.o(12, x, t2)) {
            return new P384FieldElement(t1);
        }
        return null;
    }

    @Override
    public o04 o() {
        int[] result = v64.k(12);
        f34.n(this.value, result);
        return new P384FieldElement(result);
    }

    @Override
    public o04 r(o04 other) {
        int[] result = v64.k(12);
        f34.q(this.value, ((P384FieldElement) other).value, result);
        return new P384FieldElement(result);
    }

    @Override
    public boolean s() {
        // True when v64.t of the words at position 0 returns 1.
        return v64.t(this.value, 0) == 1;
    }

    @Override
    public BigInteger t() {
        // Converts the 12 words back to a BigInteger through v64.V.
        return v64.V(12, this.value);
    }
}
