// Stand-in for a library internal: QRGen's MatrixToImageConfig (black on white, ARGB_8888)
package garteto;
import android.graphics.Bitmap;
public class BitmapStyle {
    public int getOnColor() { return 0xFF000000; }
    public int getOffColor() { return 0xFFFFFFFF; }
    public Bitmap.Config getConfig() { return Bitmap.Config.ARGB_8888; }
}
