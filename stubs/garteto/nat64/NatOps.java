// Stand-in for a library internal: BouncyCastle's Nat256 64-bit forms (create64, createExt64, copy64, isZero64)
package garteto.nat64;
public abstract class NatOps {
    /** Eight words: room for an unreduced product of two four-word values (element temporaries use the low four). */
    public static long[] create() { return new long[8]; }
    public static long[] createExt() { return new long[8]; }
    public static long[] createTemp() { return new long[4]; }
    public static void copy(long[] x, long[] z) { System.arraycopy(x, 0, z, 0, 4); }
    public static boolean isZero(long[] x) { return (x[0] | x[1] | x[2] | x[3]) == 0L; }
}
