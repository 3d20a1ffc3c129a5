/*
 * Turns a text into a QR code bitmap through a builder. create fixes the text; format, size and
 * errorCorrection each set one field and return the same object for chaining. build passes the
 * error-correction level and UTF-8 as hints to the ZXing QRCodeWriter, then copies the resulting
 * module matrix into an ARGB pixel array. Without setters the size is 125 by 125 pixels at level
 * L.
 */
package garteto;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds a QR code bitmap for a text: QrCode.create(text).size(w, h).errorCorrection(..).build().
 */
public class QrCode {
    private final String text;
    private ImageFormat format = ImageFormat.PNG;
    private int width = 125;
    private int height = 125;
    /**
     * Level L is the lowest ZXing error-correction level, so it leaves the most room for data.
     */
    private ErrorCorrection errorCorrection = ErrorCorrection.L;

    private QrCode(String text) {
        this.text = text;
    }

    public static QrCode create(String text) {
        return new QrCode(text);
    }

    public QrCode format(ImageFormat format) {
        this.format = format;
        return this;
    }

    public QrCode size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QrCode errorCorrection(ErrorCorrection errorCorrection) {
        this.errorCorrection = errorCorrection;
        return this;
    }

    /** Black modules on white; null when the text cannot be encoded (e.g. null or too long). */
    public Bitmap build() {
        // A null text returns null before ZXing is called, matching the null result of a failed
        // encode.
        if (text == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection.level);
        // UTF-8 is requested so non-ASCII characters in the text are encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Utilities.reportException(e);
            return null;
        }
        // The size is read back from the matrix rather than reusing width and height, so the pixel
        // array always matches what ZXing returned.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row-major: with w = 125, the module at x = 3, y = 2 lands at
                // index 2*125+3 = 253.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
