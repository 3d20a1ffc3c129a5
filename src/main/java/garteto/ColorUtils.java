/*
 * Short aliases: every method except setColorFilterAccent forwards to an inherited ViewTintHelper
 * static under another name.
 */
package garteto;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** ViewTintHelper under the name many screens use (statics inherited; renamed forms below). */
public class ColorUtils extends ViewTintHelper {

    /**
     * Delegates to scaleColor, so the format of the result is whatever that method returns.
     */
    public static String scaleHexColor(String hex, double factor) {
        return scaleColor(hex, factor);
    }

    public static void setBackgroundColorIfSet(View view, int color) {
        setBackgroundIfNonZero(view, color);
    }

    public static void setBackgroundTintPrimary(RelativeLayout layout) {
        tintBackgroundWithPrimaryColor(layout);
    }

    public static void setButtonColor(Button button, int color) {
        tintButton(button, color);
    }

    public static void setColorFilterHex(ImageView imageView, String hex) {
        tintWithColor(imageView, hex);
    }

    /** Tints an icon with the accent colour. */
    public static void setColorFilterAccent(ImageView imageView) {
        // A null view is ignored, so callers can pass an optional icon without checking it first.
        if (imageView == null) {
            return;
        }
        // SRC_ATOP keeps the icon's alpha shape and paints its opaque pixels in the accent colour.
        imageView.setColorFilter(ThemeUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public static void styleField(EditText editText) {
        styleEditText(editText);
    }

    /**
     * Despite the name, only the cursor colour is set, through setCursorColor.
     */
    public static void tintField(EditText editText, int color) {
        setCursorColor(editText, color);
    }
}
