package garteto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the app goes to the background (no activity started any more) and comes
 * back to the foreground, by counting started activities. The listener methods carry the names
 * MyApplication implements: restoreSession() runs on going to the background, checkInactivity()
 * on coming back.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        /** The app went to the background. */
        void restoreSession();

        /** The app came (back) to the foreground. */
        void checkInactivity();
    }

    private static AppLifecycleMonitor instance;

    private final List<Listener> listeners = new ArrayList<>();
    private int startedActivities = 0;
    private boolean changingConfiguration = false;

    /** The one monitor, registered with the application on first use. */
    public static synchronized AppLifecycleMonitor get(Context context) {
        if (instance == null) {
            instance = new AppLifecycleMonitor();
            // An Application is used as it is: it may not have its base context yet.
            Application application = context instanceof Application
                    ? (Application) context : (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // A rotation stops and restarts the activity; that is not a trip to the background.
        if (startedActivities == 1 && !changingConfiguration) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.checkInactivity();
            }
        }
        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        changingConfiguration = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfiguration) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.restoreSession();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
