// Stand-in for a library internal: BouncyCastle's Nat512 (sixteen-limb products)
package garteto;
public abstract class WideOps {
    public static void multiplyWide(int[] x, int[] y, int[] zz) { LimbMath.store(LimbMath.value(16, x, 0).multiply(LimbMath.value(16, y, 0)), 32, zz, 0); }
    public static void squareWide(int[] x, int[] zz) { multiplyWide(x, x, zz); }
}
