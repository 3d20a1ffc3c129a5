package garteto;

import android.view.View;

import androidx.core.view.ViewCompat;

/** androidx ViewCompat accessibility call under the app's name. */
public class ViewCompatHelper {

    public static void setImportantForAccessibility(View view, int mode) {
        ViewCompat.setImportantForAccessibility(view, mode);
    }
}
