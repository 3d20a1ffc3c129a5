// Stand-in for a library internal: BouncyCastle's PreCompCallback
package garteto;
public abstract class PointComputation {
    public abstract PointBase precompute(PointBase existing);
}
