// Stand-in for a library internal: BouncyCastle's Nat192 (obfuscated)
package garteto;
public abstract class n64 {
    public static int[] h() { return new int[6]; }
    public static void e(int[] x, int xOff, int[] z, int zOff) { System.arraycopy(x, xOff, z, zOff, 6); }
}
