// Stand-in for a library internal: BouncyCastle's Mod.invert
package garteto;
public abstract class LimbReducer {
    public static void invert(int[] p, int[] x, int[] z) { ModArithmetic.invert(p, x, z); }
}
