/*
 * Static pass-throughs to androidx ActivityCompat, so screens reach the permission API through one
 * class; the outcome of requestPermissions still arrives in the activity's own result callback.
 */
package garteto;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * androidx ActivityCompat permission calls under the app's names (shouldShowRationale =
 * shouldShowRequestPermissionRationale).
 */
public class ActivityCompatHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
