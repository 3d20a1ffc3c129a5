// Stand-in for a library internal: BouncyCastle's Pack (byte/limb packing)
package garteto;
public abstract class ByteUtils {
    /** Reads count little-endian ints from bs at off into z from zOff. */
    public static void bytesToInts(byte[] bs, int off, int[] z, int zOff, int count) {
        for (int i = 0; i < count; ++i, off += 4) {
            z[zOff + i] = (bs[off] & 0xFF) | (bs[off + 1] & 0xFF) << 8 | (bs[off + 2] & 0xFF) << 16 | bs[off + 3] << 24;
        }
    }
    public static void toLimbs(byte[] bs, int off, int[] z, int zOff, int count) { bytesToInts(bs, off, z, zOff, count); }
    public static void longToBigEndian(long v, byte[] bs, int off) {
        for (int i = 7; i >= 0; --i, v >>>= 8) {
            bs[off + i] = (byte) v;
        }
    }
}
