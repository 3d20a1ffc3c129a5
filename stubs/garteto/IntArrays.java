// Stand-in for a library internal: BouncyCastle's Arrays.hashCode(int[], int, int)
package garteto;
public final class IntArrays {
    private IntArrays() {
    }
    public static int hashRange(int[] data, int off, int len) { return nb4.H(data, off, len); }
}
