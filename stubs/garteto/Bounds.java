// Stand-in for a library internal: okio's Util.checkOffsetAndCount
package garteto;
public final class Bounds {
    private Bounds() {
    }
    public static void checkOffsetAndCount(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, count));
        }
    }
}
