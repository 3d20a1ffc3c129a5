// Stand-in for a library internal: appcompat's ThemeUtils.checkAppCompatTheme
package garteto;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
public final class ThemeChecks {
    private ThemeChecks() {
    }
    /** Logs when the view's theme is not an AppCompat theme (it lacks windowActionBar). */
    public static void checkAppTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.windowActionBar});
        try {
            if (!a.hasValue(0)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }
}
