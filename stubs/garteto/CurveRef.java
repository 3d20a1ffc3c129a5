// Stand-in for a library internal: BouncyCastle's ECEndomorphism interface
package garteto;
public interface CurveRef {
    PointMapper getPointMap();
}
