// Stand-in for a library internal: BouncyCastle's Nat (obfuscated)
package garteto;
import java.math.BigInteger;
public abstract class v64 {
    public static int[] k(int len) { return new int[len]; }
    public static boolean o(int len, int[] x, int[] y) { return NatShiftOps.eq(len, x, y); }
    public static boolean z(int len, int[] x) { return LimbMath.value(len, x, 0).signum() == 0; }
    public static boolean A(int len, int[] x) { return LimbMath.value(len, x, 0).equals(BigInteger.ONE); }
    public static int t(int[] x, int bit) { return LimbMath.testBit(x, bit); }
    public static BigInteger V(int len, int[] x) { return LimbMath.value(len, x, 0); }
}
