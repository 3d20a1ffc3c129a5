// Stand-in for a library internal: BouncyCastle's Mod.invert
package garteto;
public abstract class ModArithmetic {
    /** z = 1 / x mod p, all of p.length limbs. */
    public static void invert(int[] p, int[] x, int[] z) { new PrimeFieldOps(LimbMath.value(p.length, p, 0), p.length).invert(x, z); }
}
