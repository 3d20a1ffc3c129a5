// Stand-in for a library internal: BouncyCastle's Arrays.hashCode(int[], int, int) (obfuscated)
package garteto;
public abstract class nb4 {
    public static int H(int[] data, int off, int len) {
        int hc = len + 1;
        while (--len >= 0) {
            hc *= 257;
            hc ^= data[off + len];
        }
        return hc;
    }
}
