/*
 * Forwards to androidx DrawableCompat; a drawable should be wrapped before setTint so tinting
 * behaves the same across API levels.
 */
package garteto;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** androidx DrawableCompat tinting under the app's name. */
public class DrawableHelper {

    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
