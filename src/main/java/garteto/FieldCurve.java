/*
 * Defines a curve whose points have i24 coordinates; the constructor fixes its parameters, and the
 * j24 point type is built through h and i. The e method copies the x and y words of a run of
 * points into one int array and returns a lookup object. That object reads an entry back either
 * directly by index or by scanning every entry under a mask.
 */
package garteto;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FieldCurve extends n04.c {

    public static final o04[] defaultGenerators = {
            new i24(m04.b),
    };
    /**
     * Passed to the superclass constructor; t() reports its bit length.
     */
    public static final BigInteger curveOrder = i24.g;
    public j24 infinityPoint;

    public FieldCurve() {
        super(curveOrder);
        // One infinity point with null coordinates is created per curve, and u() returns that same
        // instance every time.
        this.infinityPoint = new j24(this, null, null);
        this.b = m(m04.a);
        this.c = m(BigInteger.valueOf(3));
        this.d_4 = new BigInteger(1, ic4.b("FFFFFFFFFFFFFFFFFFFFFFFE26F2FC170F69466A74DEFD8D"));
        this.e_2 = BigInteger.valueOf(1);
        // f is set to 2, the only value D accepts.
        this.f = 2;
    }

    public static o04[] getDefaultGenerators() {
        return defaultGenerators;
    }

    @Override
    public o04 C(SecureRandom secureRandom) {
        // Fills a fresh word array from secureRandom through h24.j and wraps it as an i24 element.
        int[] words = n64.h();
        h24.j(secureRandom, words);
        return new i24(words);
    }

    @Override
    public boolean D(int coord) {
        return coord == 2;
    }

    @Override
    public n04 c() {
        // Each call returns a new, separately constructed curve.
        return new FieldCurve();
    }

    @Override
    public p04 e(final r04[] points, final int offset, final int length) {
        // each point takes 12 ints: 6 for x, then 6 for y
        final int[] table = new int[(length * 6 * 2)];
        // Entry i starts at i * 12. For length 3 the table holds 36 ints, and point 1 has x at
        // 12..17 and y at 18..23.
        int pos = 0;
        for (int i = 0; i < length; i++) {
            r04 point = points[offset + i];
            n64.e(((i24) point.n()).h, 0, table, pos);
            int next = pos + 6;
            n64.e(((i24) point.o()).h, 0, table, next);
            pos = next + 6;
        }
        return new j04() {
            public final r04 createPoint(int[] x, int[] y) {
                // Every point read back from the table gets defaultGenerators as its zs array.
                return FieldCurve.this.i(new i24(x), new i24(y), FieldCurve.getDefaultGenerators());
            }

            @Override
            public int b() {
                return length;
            }

            @Override
            public r04 a(final int index) {
                int[] x = n64.h();
                int[] y = n64.h();
                int pos = 0;
                // Subtraction binds tighter than >>. For index 1: i=0 gives (1)-1=0, so the mask
                // is 0; i=1 gives 0-1=-1, so the mask is -1 (all ones); i=2 gives 3-1=2, so the
                // mask is 0. Only entry 1's words survive the AND and are XORed into x and y.
                for (int i = 0; i < length; i++) {
                    // all ones only when i == index, so every entry is read the same way
                    int mask = (i ^ index) - 1 >> 31;
                    for (int j = 0; j < 6; j++) {
                        x[j] = x[j] ^ (table[pos + j] & mask);
                        y[j] = y[j] ^ (table[pos + 6 + j] & mask);
                    }
                    pos += 12;
                }
                return createPoint(x, y);
            }

            @Override
            public r04 c(int index) {
                int[] x = n64.h();
                int[] y = n64.h();
                // This reads directly, without scanning. The table has exactly length * 12 ints,
                // so an index that is negative or not below length throws
                // ArrayIndexOutOfBoundsException.
                int base = index * 6 * 2;
                for (int j = 0; j < 6; j++) {
                    x[j] = table[base + j];
                    y[j] = table[base + 6 + j];
                }
                return createPoint(x, y);
            }

        };
    }

    @Override
    public r04 h(o04 x, o04 y) {
        return new j24(this, x, y);
    }

    @Override
    public r04 i(o04 x, o04 y, o04[] zs) {
        // Unlike h, this passes a zs array through to the j24 constructor.
        return new j24(this, x, y, zs);
    }

    @Override
    public o04 m(BigInteger x) {
        return new i24(x);
    }

    @Override
    public int t() {
        return curveOrder.bitLength();
    }

    @Override
    public r04 u() {
        return this.infinityPoint;
    }
}
