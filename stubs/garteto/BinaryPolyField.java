// Stand-in for a library internal: the polynomial-basis GF(2^m) arithmetic that BouncyCastle's SecT113Field, SecT283Field and SecT409Field unroll per field
package garteto;
import java.math.BigInteger;
final class BinaryPolyField {
    private final int m;
    private final BigInteger poly;
    /** The field modulo x^m + the given lower terms, e.g. (113, 9, 0) for x^113 + x^9 + 1. */
    BinaryPolyField(int m, int... terms) {
        BigInteger p = BigInteger.ONE.shiftLeft(m);
        for (int t : terms) {
            p = p.setBit(t);
        }
        this.m = m;
        this.poly = p;
    }
    private static BigInteger get(long[] x) { return Sect571FieldElement.fromWords(x); }
    private static void put(BigInteger v, long[] z) {
        for (int i = 0; i < z.length; ++i, v = v.shiftRight(64)) {
            z[i] = v.longValue();
        }
    }
    /** Carry-less product, not reduced. */
    private static BigInteger mul(BigInteger a, BigInteger b) {
        BigInteger r = BigInteger.ZERO;
        for (int i = b.bitLength() - 1; i >= 0; --i) {
            if (b.testBit(i)) {
                r = r.xor(a.shiftLeft(i));
            }
        }
        return r;
    }
    private BigInteger mod(BigInteger a) {
        for (int n = a.bitLength(); n > m; n = a.bitLength()) {
            a = a.xor(poly.shiftLeft(n - 1 - m));
        }
        return a;
    }
    private BigInteger squareN(BigInteger a, int n) {
        for (int i = 0; i < n; ++i) {
            a = mod(mul(a, a));
        }
        return a;
    }
    long[] fromBigInteger(BigInteger x) {
        long[] z = new long[(m + 63) >>> 6];
        put(mod(x), z);
        return z;
    }
    void add(long[] x, long[] y, long[] z) { put(get(x).xor(get(y)), z); }
    void addOne(long[] x, long[] z) { put(get(x).flipBit(0), z); }
    void multiply(long[] x, long[] y, long[] z) { put(mod(mul(get(x), get(y))), z); }
    void multiplyAddToExt(long[] x, long[] y, long[] zz) { put(get(zz).xor(mul(get(x), get(y))), zz); }
    void squareAddToExt(long[] x, long[] zz) { multiplyAddToExt(x, x, zz); }
    void reduce(long[] xx, long[] z) { put(mod(get(xx)), z); }
    void square(long[] x, long[] z) { multiply(x, x, z); }
    void squareN(long[] x, int n, long[] z) { put(squareN(get(x), n), z); }
    /** Every element is a square: sqrt(a) = a^(2^(m-1)). */
    void sqrt(long[] x, long[] z) { squareN(x, m - 1, z); }
    /** Extended Euclid over GF(2)[x]; zero has no inverse. */
    void invert(long[] x, long[] z) {
        BigInteger u = mod(get(x)), v = poly, g1 = BigInteger.ONE, g2 = BigInteger.ZERO;
        if (u.signum() == 0) {
            throw new IllegalStateException();
        }
        while (u.bitLength() > 1) {
            int j = u.bitLength() - v.bitLength();
            if (j < 0) {
                BigInteger t = u; u = v; v = t;
                t = g1; g1 = g2; g2 = t;
                j = -j;
            }
            u = u.xor(v.shiftLeft(j));
            g1 = g1.xor(g2.shiftLeft(j));
        }
        put(mod(g1), z);
    }
    /** Sum of a^(2^i) for i below m: 0 or 1. */
    int trace(long[] x) {
        BigInteger a = mod(get(x)), t = a;
        for (int i = 1; i < m; ++i) {
            a = squareN(a, 1);
            t = t.xor(a);
        }
        return t.testBit(0) ? 1 : 0;
    }
    /** For odd m, the sum of a^(4^i) for i up to (m-1)/2; solves z^2 + z = a when the trace of a is 0. */
    void halfTrace(long[] x, long[] z) {
        BigInteger a = mod(get(x)), h = a;
        for (int i = 2; i < m; i += 2) {
            a = squareN(a, 2);
            h = h.xor(a);
        }
        put(h, z);
    }
}
