package menu.quor.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.Location2;

/**
 * Entry for links that open a location's menu, e.g. ...?locationid=42 or .../42. It makes the
 * location current and starts HomeActivity with the id under locationIdKey; HomeActivity then runs
 * its normal order flow for it. Without a signed-in user or a known location the app starts from
 * its launcher screen.
 */
public class DeepLinkActivity extends Activity {
    public static String locationIdKey = "deeplink_locationid";
    public static String defaultLocationId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String locationId = readLocationId(getIntent().getData());
        Location2 location = null;
        if (locationId != null && AppMediator.getInstance().getUser() != null) {
            location = AppDataHelper.findLocationById(Long.parseLong(locationId));
        }
        Intent intent;
        if (location != null) {
            AppMediator.getInstance().setCurrentLocation(location);
            AppMediator.getInstance().setCurrentCafeteria(AppDataHelper.findCafeteriaById(location.cafeteriaid));
            // CLEAR_TOP recreates a running HomeActivity, so it reads this intent as its launch intent.
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(locationIdKey, locationId);
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (intent != null) startActivity(intent);
        finish();
    }

    /**
     * The "locationid" query parameter, else the last path segment, when it is a positive number.
     */
    public static String readLocationId(Uri uri) {
        if (uri == null) return null;
        String value = uri.isHierarchical() ? uri.getQueryParameter("locationid") : null;
        if (value == null) value = uri.getLastPathSegment();
        if (value == null || !value.matches("[0-9]{1,18}") || value.matches("0+")) return null;
        return value;
    }
}
