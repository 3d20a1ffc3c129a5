// Stand-in for a library internal: BouncyCastle's SecP256K1Field (p = 2^256 - 2^32 - 977)
package garteto;
import java.math.BigInteger;
public abstract class FpFieldOps {
    static final PrimeFieldOps F = new PrimeFieldOps(BigInteger.ONE.shiftLeft(256).subtract(BigInteger.ONE.shiftLeft(32)).subtract(BigInteger.valueOf(977)), 8);
    public static void square(int[] x, int[] z) { F.square(x, z); }
    public static void multiply(int[] x, int[] y, int[] z) { F.multiply(x, y, z); }
    public static void subtract(int[] x, int[] y, int[] z) { F.subtract(x, y, z); }
    public static void negate(int[] x, int[] z) { F.negate(x, z); }
    public static void twice(int[] x, int[] z) { F.twice(x, z); }
    public static void reduce32(int c, int[] z) { F.reduce32(c, z); }
    public static void reduce(int[] xx, int[] z) { F.reduce(xx, z); }
    public static void multiplyAddToExt(int[] x, int[] y, int[] zz) { F.multiplyAddToExt(x, y, zz); }
}
