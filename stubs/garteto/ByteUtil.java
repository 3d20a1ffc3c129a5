// Stand-in for a library internal: BouncyCastle's Arrays.clone(byte[])
package garteto;
public final class ByteUtil {
    private ByteUtil() {
    }
    public static byte[] copy(byte[] b) { return b == null ? null : b.clone(); }
}
