// Stand-in for a library internal: BouncyCastle's Nat224 (seven 32-bit limbs)
package garteto;
public abstract class Nat224 {
    public static int[] create() { return new int[7]; }
    public static int[] createExt() { return new int[14]; }
    public static boolean isZero(int[] x) { return LimbMath.isZero(x); }
    public static void mul(int[] x, int[] y, int[] zz) { LimbMath.multiply(x, y, zz); }
    /** z += x + y; returns the carry. */
    public static int addBothTo(int[] x, int[] y, int[] z) {
        return LimbMath.store(LimbMath.value(7, z, 0).add(LimbMath.value(7, x, 0)).add(LimbMath.value(7, y, 0)), 7, z, 0);
    }
}
