// Stand-in for Google Play services' GoogleApiAvailability (renamed): the stand-ins are the services, so they are always available (0).
package garteto;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public class PlayServicesAvailability {

    public static final int SUCCESS = 0;

    private static final PlayServicesAvailability instance = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Activity activity) {
        return SUCCESS;
    }

    /** Missing (1), update required (2), disabled (3) and invalid (9) are the errors a user can resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are needed for notifications (error " + errorCode + ").")
                .setPositiveButton("OK", null)
                .create();
    }
}
