// Stand-in for a library internal: BouncyCastle's AbstractECLookupTable
package garteto;
public abstract class PointMultiplier implements PointBatch {
    // Abstract in the library; each table gives its own.
    public ECPoint lookup(int i) { throw new UnsupportedOperationException(); }
    public ECPoint lookupVar(int i) { return lookup(i); }
    public int getSize() { throw new UnsupportedOperationException(); }
    public CurvePoint getConstantTime(int i) { throw new UnsupportedOperationException(); }
    public CurvePoint getPoint(int i) { return getConstantTime(i); }
    public int size() { return getSize(); }
}
