/*
 * doInBackground fetches and decodes the icon off the main thread, and onPostExecute sets it on
 * the menu item on the main thread. A null bitmap passes between them to mean "leave the icon
 * unchanged".
 */
package garteto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MenuItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import singletons.MyApplication;

/**
 * Downloads a custom link's icon and sets it on its navigation-drawer item. A failed or empty download
 * leaves the item's icon as it is.
 */
public class MenuIconLoader extends AsyncTask<Void, Void, Bitmap> {
    public final MenuItem menuItem;
    public final String iconUrl;

    public MenuIconLoader(MenuItem menuItem, String iconUrl) {
        this.menuItem = menuItem;
        this.iconUrl = iconUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A null or empty URL returns at once, without any network call.
        if (iconUrl == null || iconUrl.length() == 0) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(iconUrl).openConnection();
            // Connect and read each time out after ten seconds, and the timeout ends in the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data it cannot decode, which is treated like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure is logged and turned into null.
            Utilities.logDebug("menu icon not loaded: " + e.getMessage());
            return null;
        } finally {
            // Disconnects on every path once a connection was opened.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) return;
        // Built with the application's resources, so the bitmap is scaled for the screen density.
        menuItem.setIcon(new BitmapDrawable(MyApplication.getAppContext().getResources(), bitmap));
    }
}
