// Stand-in for a library internal: BouncyCastle's Nat256 (eight 32-bit limbs)
package garteto;
public abstract class NatOps {
    public static int[] create() { return new int[8]; }
    public static int[] createExt() { return new int[16]; }
    public static boolean isZero(int[] x) { return LimbMath.value(8, x, 0).signum() == 0; }
    public static void mul(int[] x, int[] y, int[] zz) { LimbMath.store(LimbMath.value(8, x, 0).multiply(LimbMath.value(8, y, 0)), 16, zz, 0); }
    /** z += x + y; returns the carry. */
    public static int addBothTo(int[] x, int[] y, int[] z) {
        return LimbMath.store(LimbMath.value(8, z, 0).add(LimbMath.value(8, x, 0)).add(LimbMath.value(8, y, 0)), 8, z, 0);
    }
}
