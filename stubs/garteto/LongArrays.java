// Stand-in for a library internal: BouncyCastle's Nat576 (nine 64-bit words)
package garteto;
public abstract class LongArrays {
    public static long[] create() { return new long[9]; }
    public static long[] create(int len) { return new long[len]; }
    public static void copy(long[] x, int xOff, long[] z, int zOff) { System.arraycopy(x, xOff, z, zOff, 9); }
}
