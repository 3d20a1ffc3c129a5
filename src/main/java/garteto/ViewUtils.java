package garteto;

import android.view.View;

/** ThemeUtils under the name many screens use (statics inherited), plus a layout check. */
public class ViewUtils extends ThemeUtils {

    /** True once the view has been through a layout pass since it was last attached. */
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
