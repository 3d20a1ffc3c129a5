/*
 * Converts a BitGrid into an Android Bitmap, coloring set cells with the style's on color and
 * clear cells with its off color, in the style's bitmap config.
 */
package garteto;

import android.graphics.Bitmap;

public class BitmapConverter {
    public static final BitmapStyle DEFAULT_STYLE = new BitmapStyle();

    public static Bitmap toBitmap(BitGrid bitGrid, BitmapStyle bitmapStyle) {
        int onColor = bitmapStyle.getOnColor();
        int offColor = bitmapStyle.getOffColor();
        int width = bitGrid.getWidth();
        int height = bitGrid.getHeight();
        int[] pixels = new int[(width * height)];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 3, cell (x=2, y=1) lands at index 1·3 + 2 = 5.
            int rowOffset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[rowOffset + x] = bitGrid.get(x, y) ? onColor : offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapStyle.getConfig());
        // A stride equal to width matches the row-major layout of the pixels array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
