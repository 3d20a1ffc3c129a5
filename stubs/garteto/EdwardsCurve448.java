// Stand-in for a library internal: BouncyCastle's Ed448 fixed-base multiplication used by X448
package garteto;
import java.math.BigInteger;
public abstract class EdwardsCurve448 {
    private static final BigInteger P = Field448.P;
    private static final BigInteger D = BigInteger.valueOf(-39081).mod(P);
    // The edwards448 base point (RFC 8032).
    private static final BigInteger BX = new BigInteger("224580040295924300187604334099896036246789641632564134246125461686950415467406032909029192869357953282578032075146446173674602635247710");
    private static final BigInteger BY = new BigInteger("298819210078481492676017930443930673437544040154080242095928241372331506189835876003536878655418784733982303233503462500531545062832660");
    /** Affine sum on x^2 + y^2 = 1 + d x^2 y^2 (complete, d being a non-square). */
    private static BigInteger[] add(BigInteger[] a, BigInteger[] b) {
        BigInteger t = D.multiply(a[0]).multiply(b[0]).multiply(a[1]).multiply(b[1]).mod(P);
        BigInteger x = a[0].multiply(b[1]).add(a[1].multiply(b[0])).multiply(BigInteger.ONE.add(t).modInverse(P));
        BigInteger y = a[1].multiply(b[1]).subtract(a[0].multiply(b[0])).multiply(BigInteger.ONE.subtract(t).mod(P).modInverse(P));
        return new BigInteger[] { x.mod(P), y.mod(P) };
    }
    /** [k]B for the 56-byte little-endian k with bits 0 and 1 cleared and bit 447 set (as X448 does); writes its x and y. */
    public static void scalarMultBaseYZ(X448Helper.Holder friend, byte[] k, int kOff, int[] x, int[] y) {
        int[] n = new int[14];
        X448Helper.decodeScalar(k, kOff, n);
        BigInteger[] r = { BigInteger.ZERO, BigInteger.ONE };
        for (int bit = 447; bit >= 0; --bit) {
            r = add(r, r);
            if (((n[bit >>> 5] >>> (bit & 31)) & 1) != 0) {
                r = add(r, new BigInteger[] { BX, BY });
            }
        }
        Field448.set(r[0], x);
        Field448.set(r[1], y);
    }
}
