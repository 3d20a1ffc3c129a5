// Stand-in for a library internal: BouncyCastle's Pack.longToBigEndian
package garteto;
public abstract class BytePacking {
    public static void longToBigEndian(long v, byte[] bs, int off) { ByteUtils.longToBigEndian(v, bs, off); }
}
