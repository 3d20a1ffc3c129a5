// Stand-in for a library internal: BouncyCastle's Arrays.hashCode(long[], int, int)
package garteto;
public abstract class LongArrayUtil {
    public static int hashRange(long[] data, int off, int len) { return ArrayUtils.hashCode(data, off, len); }
}
