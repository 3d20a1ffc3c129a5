// Stand-in for a library internal: BouncyCastle's Nat256 (four 64-bit words)
package garteto;
public abstract class FieldWords {
    public static long[] create() { return new long[4]; }
    public static void copy(long[] x, int xOff, long[] z, int zOff) { System.arraycopy(x, xOff, z, zOff, 4); }
}
