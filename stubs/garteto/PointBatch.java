// Stand-in for a library internal: BouncyCastle's ECLookupTable interface
package garteto;
public interface PointBatch {
}
