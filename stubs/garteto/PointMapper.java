// Stand-in for a library internal: BouncyCastle's ECPointMap interface
package garteto;
public interface PointMapper {
    ECPoint map(ECPoint p);
}
