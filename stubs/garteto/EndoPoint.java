// Stand-in for a library internal: BouncyCastle's EndoPreCompInfo
package garteto;
public class EndoPoint extends PointBase {
    private CurveRef endomorphism;
    private ECPoint mappedPoint;
    public void setEndomorphism(CurveRef c) { this.endomorphism = c; }
    public CurveRef getEndomorphism() { return endomorphism; }
    public void setMappedPoint(ECPoint p) { this.mappedPoint = p; }
    public ECPoint getMappedPoint() { return mappedPoint; }
}
