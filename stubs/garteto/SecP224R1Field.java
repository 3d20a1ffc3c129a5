// Stand-in for a library internal: BouncyCastle's SecP224R1Field (p = 2^224 - 2^96 + 1)
package garteto;
import java.math.BigInteger;
public abstract class SecP224R1Field {
    /**
     * Results come from BigInteger arithmetic mod p, not BouncyCastle's word-level reduction for
     * this prime.
     */
    static final PrimeFieldOps F = new PrimeFieldOps(BigInteger.ONE.shiftLeft(224).subtract(BigInteger.ONE.shiftLeft(96)).add(BigInteger.ONE), 7);
    public static void add(int[] x, int[] y, int[] z) { F.add(x, y, z); }
    public static void subtract(int[] x, int[] y, int[] z) { F.subtract(x, y, z); }
    public static void multiply(int[] x, int[] y, int[] z) { F.multiply(x, y, z); }
    public static void square(int[] x, int[] z) { F.square(x, z); }
    public static void twice(int[] x, int[] z) { F.twice(x, z); }
    public static void negate(int[] x, int[] z) { F.negate(x, z); }
    public static void reduce32(int c, int[] z) { F.reduce32(c, z); }
    public static void reduce(int[] xx, int[] z) { F.reduce(xx, z); }
    public static void multiplyAddToExt(int[] x, int[] y, int[] zz) { F.multiplyAddToExt(x, y, zz); }
}
