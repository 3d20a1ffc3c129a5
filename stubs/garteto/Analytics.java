// Stand-in for the analytics SDK start-up (Analytics.init from AppMediator): app events go to our own backend via AnalyticsTracker, so there is no SDK to start; it only notes the start.
package garteto;

import android.content.Context;
import android.util.Log;

public class Analytics {

    public static void init(Context context) {
        Log.d("Analytics", "analytics started");
    }
}
