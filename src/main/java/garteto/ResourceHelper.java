package garteto;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Drawable lookup (androidx ContextCompat.getDrawable) under the name the home screen uses. */
public class ResourceHelper {

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
