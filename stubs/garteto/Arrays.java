// Stand-in for a library internal: BouncyCastle's util.Arrays
package garteto;
/**
 * Only int[] helpers and one long[] hash from BouncyCastle's overloads.
 */
public final class Arrays {
    private Arrays() {
    }
    public static int[] clone(int[] a) { return a == null ? null : a.clone(); }
    public static boolean areEqual(int[] a, int[] b) { return java.util.Arrays.equals(a, b); }
    public static int hashCode(int[] data) {
        if (data == null) {
            return 0;
        }
        int i = data.length;
        int hc = i + 1;
        while (--i >= 0) {
            hc *= 257;
            hc ^= data[i];
        }
        return hc;
    }
    public static int hashCode(long[] data, int off, int len) { return ArrayUtils.hashCode(data, off, len); }
}
