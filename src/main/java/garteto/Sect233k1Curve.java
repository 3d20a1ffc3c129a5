/*
 * Defines a Koblitz curve over a 233-bit field whose points use Sect233FieldElement coordinates.
 * The constructor fixes a = 0, b = 1, the group order, cofactor 4 and coordinate system 6, the
 * only system it supports. createCacheLookup packs a run of points into a flat word table and
 * returns a lookup that rebuilds an entry as a point, either by scanning every entry or by
 * indexing directly.
 */
package garteto;

import java.math.BigInteger;

public class Sect233k1Curve extends ECCurve.ECCurveBase
{
    public static final FieldElement[] precomputedPoints;
    /**
     * One point with null coordinates per curve instance, returned by getInfinity.
     */
    public Sect233k1Point infinityPoint = new Sect233k1Point(this, null, null);
    
    public Sect233k1Curve() {
        super(233, 74, 0, 0);
        this.coefficientA = this.fromBigInteger(BigInteger.valueOf(0L));
        this.coefficientB = this.fromBigInteger(BigInteger.valueOf(1L));
        this.order = new BigInteger(1, HexCodec.decode("8000000000000000000000000000069D5BB915BCD46EFB1AD5F173ABDF"));
        this.cofactor = BigInteger.valueOf(4L);
        this.coordinateSystem = 6;
    }
    
    @Override
    public ECCurve cloneCurve() {
        return new Sect233k1Curve();
    }
    
    @Override
    public PointBatch createCacheLookup(final ECPoint[] points, final int offset, final int length) {
        // x and y words of each point, four longs each
        final long[] table = new long[length * 4 * 2];
        // Point i takes eight longs, with x at 8i to 8i+3 and y at 8i+4 to 8i+7; for length 3 the
        // table holds 24 longs, filled from points[offset] onward.
        int accumulatorPos = 0;
        for (int i = 0; i < length; ++i) {
            final ECPoint ecPoint = points[offset + i];
            FieldWords.copy(((Sect233FieldElement)ecPoint.getRawX()).words, 0, table, accumulatorPos);
            accumulatorPos += 4;
            FieldWords.copy(((Sect233FieldElement)ecPoint.getRawY()).words, 0, table, accumulatorPos);
            accumulatorPos += 4;
        }
        return new PointMultiplier() {
            @Override
            public ECPoint lookup(final int index) {
                final long[] x = FieldWords.create();
                final long[] y = FieldWords.create();
                // Every entry is read and XORed in, but only the one at index survives the mask,
                // so the words read do not depend on index.
                int pos = 0;
                // constant-time scan: only the entry at index passes the mask
                for (int i = 0; i < length; ++i) {
                    // This is int arithmetic. When i equals index, 0 - 1 = -1 and the shift keeps
                    // every bit set; for any other in-range i, i ^ index is positive, minus 1 is
                    // at least 0, and the shift gives 0. The result is then widened to a long.
                    final long mask = ((i ^ index) - 1) >> 31;
                    for (int w = 0; w < 4; ++w) {
                        x[w] ^= (table[pos + w] & mask);
                        y[w] ^= (table[pos + 4 + w] & mask);
                    }
                    pos += 8;
                }
                return this.toPoint(x, y);
            }
            
            @Override
            public int getSize() {
                return length;
            }
            
            @Override
            public ECPoint lookupVar(final int index) {
                final long[] x = FieldWords.create();
                final long[] y = FieldWords.create();
                // Reads only the entry at index, so the memory touched depends on index; index
                // must be below length.
                final int pos = index * 4 * 2;
                for (int i = 0; i < 4; ++i) {
                    x[i] = table[pos + i];
                    y[i] = table[pos + 4 + i];
                }
                return this.toPoint(x, y);
            }
            
            public final ECPoint toPoint(final long[] x, final long[] y) {
                // Each rebuilt point receives precomputedPoints as its Z values.
                return Sect233k1Curve.this.createPointWithZs(new Sect233FieldElement(x), new Sect233FieldElement(y), Sect233k1Curve.getPrecomputedPoints());
            }
        };
    }
    
    @Override
    public Multiplier createDefaultMultiplier() {
        return new ECMultiplier();
    }
    
    @Override
    public ECPoint createPoint(final FieldElement fieldElement, final FieldElement fieldElement2) {
        return new Sect233k1Point(this, fieldElement, fieldElement2);
    }
    
    @Override
    public ECPoint createPointWithZs(final FieldElement fieldElement, final FieldElement fieldElement2, final FieldElement[] array) {
        return new Sect233k1Point(this, fieldElement, fieldElement2, array);
    }
    
    @Override
    public FieldElement fromBigInteger(final BigInteger bigInteger) {
        return new Sect233FieldElement(bigInteger);
    }
    
    @Override
    public int getFieldSize() {
        return 233;
    }
    
    public static FieldElement[] getPrecomputedPoints() {
        return Sect233k1Curve.precomputedPoints;
    }
    
    @Override
    public boolean isKoblitz() {
        return true;
    }
    
    @Override
    public boolean supportsCoordinateSystem(final int n) {
        return n == 6;
    }
    
    @Override
    public ECPoint getInfinity() {
        return infinityPoint;
    }
    
    static {
        // A single-element array built once from ECConstants.CurveConstants and shared by every
        // curve instance.
        precomputedPoints = new FieldElement[] { new Sect233FieldElement(ECConstants.CurveConstants) };
    }
}
