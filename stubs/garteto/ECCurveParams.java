// Stand-in for a library internal: BouncyCastle's X9 curve parameters interface
package garteto;
public interface ECCurveParams {
}
