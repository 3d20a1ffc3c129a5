// Stand-in for the third-party SDK start-up hook run from Application.attachBaseContext: this app's stand-ins need no start-up, so it only notes the start.
package garteto;

import android.app.Application;
import android.util.Log;

public class AppBootstrap {

    public static void attach(Application application) {
        Log.d("AppBootstrap", "attached " + application.getClass().getName());
    }
}
