// Stand-in for a library internal: BouncyCastle's ScaleXPointMap
package garteto;
public class ScalePointMapper implements PointMapper {
    private final FieldElement scale;
    public ScalePointMapper(FieldElement scale) { this.scale = scale; }
    /** The point with its X coordinate multiplied by the scale. */
    @Override
    public ECPoint map(ECPoint p) {
        ECCurve c = p.getCurve();
        return c.createPointWithZs(p.getRawXCoord().multiply(scale), p.getRawYCoord(), p.zs);
    }
}
