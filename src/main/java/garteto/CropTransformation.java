/*
 * Picasso caches transformed images by key(), so the key must differ for each border width and
 * flag.
 */
package garteto;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of an image into a circle. With
 * drawBorder set, a white ring borderWidth pixels wide is drawn around it (profile pictures use
 * 4 to 7, location icons 1).
 */
public class CropTransformation implements Transformation {

    public final int borderWidth;
    public final boolean drawBorder;

    public CropTransformation(int borderWidth, boolean drawBorder) {
        this.borderWidth = borderWidth;
        this.drawBorder = drawBorder;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the square: a 400×300 image gives size 300, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap may return the source itself when the crop covers all of it. Recycling it
        // in that case would free the bitmap still in use.
        if (squared != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters beyond the bitmap's edges, which the circle, inscribed in the square,
        // never reaches.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (drawBorder && borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the ring inside the bitmap. Width 4 on size 300 draws at radius 148.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        // The squared copy is no longer needed once drawn into result, which is the only bitmap
        // returned.
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "crop(" + borderWidth + "," + drawBorder + ")";
    }
}
