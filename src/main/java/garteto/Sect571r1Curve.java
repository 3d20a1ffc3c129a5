/*
 * Binary-field elliptic curve over a 571-bit field, set up with a = 0, b = 1, cofactor 4 and an
 * order parsed as a positive number from a hex string. Its points use coordinate system 6, the
 * only system it accepts. createBatchMultiply copies the x and y words of a run of points into one
 * flat array. Its lookup returns a chosen entry either by direct index or by a scan that touches
 * every entry. Points built from a lookup carry the single-entry precompTable as their z values.
 */
package garteto;

import java.math.BigInteger;

public class Sect571r1Curve
  extends Curve.ECCurveBase
{
  public static final FieldElement[] precompTable = { new Sect571FieldElement(CurveConstants.ONE) };
  public Sect571Point infinity = new Sect571Point(this, null, null);

  public Sect571r1Curve()
  {
    super(571, 2, 5, 10);
    this.a = fromBigInteger(BigInteger.valueOf(0L));
    this.b = fromBigInteger(BigInteger.valueOf(1L));
    this.order = new BigInteger(1, HexCodec.decode("020000000000000000000000000000000000000000000000000000000000000000000000131850E1F19A63E4B391A8DB917F4138B630D84BE5D639381E91DEB45CFE778F637C1001"));
    this.cofactor = BigInteger.valueOf(4L);
    this.coordinateSystem = 6;
  }

  public static FieldElement[] getPrecompTable()
  {
    return precompTable;
  }

  @Override
  public boolean supportsCoordinate(int coordinates)
  {
    return coordinates == 6;
  }

  @Override
  public boolean isBinaryField()
  {
    return true;
  }

  @Override
  public Curve cloneCurve()
  {
    return new Sect571r1Curve();
  }

  @Override
  public PointBatch createBatchMultiply(CurvePoint[] points, final int off, final int len)
  {
    // Each point takes 18 longs: 9 for x, then 9 for y.
    final long[] precompValues = new long[len * 2 * 9];
    int idx = 0;
    for (int i = 0; i < len; i++) {
      CurvePoint p = points[(off + i)];
      LongArrays.copy(((Sect571FieldElement)p.getRawXCoord()).values, 0, precompValues, idx);
      idx += 9;
      LongArrays.copy(((Sect571FieldElement)p.getRawYCoord()).values, 0, precompValues, idx);
      idx += 9;
    }

    return new PointMultiplier()
    {
      @Override
      public CurvePoint getConstantTime(int scalar)
      {
        long[] sx = LongArrays.create();
        long[] sy = LongArrays.create();

        int pv_off = 0;

        for (int j = 0; j < len; j++)
        {
          // Branch-free select: MASK is all ones only when j equals scalar. With len 3 and scalar
          // 1, j = 1 gives 0 - 1 >> 31 = -1, while j = 0 and j = 2 give 1 - 1 >> 31 and 3 - 1 >>
          // 31, both 0. Only point 1 is therefore XORed into sx and sy.
          int MASK = j ^ scalar;
          MASK = (MASK - 1 >> 31);

          for (int k = 0; k < 9; k++)
          {
            sx[k] ^= precompValues[(pv_off + k)] & MASK;
            sy[k] ^= precompValues[(pv_off + 9 + k)] & MASK;
          }
          pv_off += 18;
        }

        return createPoint(sx, sy);
      }

      @Override
      public int size()
      {
        return len;
      }

      @Override
      public CurvePoint getPoint(int scalar)
      {
        long[] sx = LongArrays.create();
        long[] sy = LongArrays.create();

        // Direct indexing: scalar 2 starts at 2 * 18 = 36, and a scalar of len or more reads past
        // the end of the array.
        int pos2 = scalar * 9 * 2;
        for (int k = 0; k < 9; k++) {
          sx[k] = precompValues[(pos2 + k)];
          sy[k] = precompValues[(pos2 + 9 + k)];
        }

        return createPoint(sx, sy);
      }

      public final CurvePoint createPoint(long[] sx, long[] sy)
      {
        return Sect571r1Curve.this.createPointWithZs(new Sect571FieldElement(sx), new Sect571FieldElement(sy), Sect571r1Curve.getPrecompTable());
      }
    };
  }

  @Override
  public Multiplier createDefaultMultiplier()
  {
    BinaryCurveMultiplier m = new BinaryCurveMultiplier();
    return m;
  }

  @Override
  public CurvePoint createRawPoint(FieldElement x, FieldElement y)
  {
    return new Sect571Point(this, x, y);
  }

  @Override
  public CurvePoint createPointWithZs(FieldElement x, FieldElement y, FieldElement[] zs)
  {
    return new Sect571Point(this, x, y, zs);
  }

  @Override
  public FieldElement fromBigInteger(BigInteger x)
  {
    return new Sect571FieldElement(x);
  }

  @Override
  public int getFieldSize()
  {
    return 571;
  }

  @Override
  public CurvePoint getInfinity()
  {
    return this.infinity;
  }
}
