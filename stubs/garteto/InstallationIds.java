// Stand-in for a library internal: Firebase's app-id lookup (the google_app_id string resource)
package garteto;
import android.content.Context;
public final class InstallationIds {
    private InstallationIds() {
    }
    public static String readAppId(Context c) {
        int id = c.getResources().getIdentifier("google_app_id", "string", c.getPackageName());
        return id == 0 ? null : c.getString(id);
    }
}
