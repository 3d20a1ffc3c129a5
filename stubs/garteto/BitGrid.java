// Stand-in for a library internal: QRGen/ZXing's BitMatrix
package garteto;
public class BitGrid {
    private final int width, height;
    private final boolean[] bits;
    /** bits holds the rows one after another, width by height. */
    public BitGrid(int width, int height, boolean[] bits) {
        this.width = width;
        this.height = height;
        this.bits = bits;
    }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean get(int x, int y) { return bits[y * width + x]; }
}
