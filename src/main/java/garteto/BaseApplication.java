/*
 * Application subclass that hands itself to AppBootstrap as soon as its base context is attached.
 */
package garteto;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already set when AppBootstrap receives this
        // application.
        AppBootstrap.attach(this);
    }
}
