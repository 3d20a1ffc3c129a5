/*
 * Sets up the application object. onCreate publishes the static instance and context, registers
 * two local broadcast receivers that turn a "message" extra into an error or success toast, and
 * adds this object as an AppLifecycleMonitor listener. restoreSession stamps
 * AppSession.lastLoadTime, completes the current tracked event, keeps its key and flushes events.
 * checkInactivity restarts tracking of that kept key and compares the elapsed time with the
 * session timeout. Both work through the shared AppSession singleton.
 */
package singletons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import garteto.AnalyticsTracker;
import garteto.AppLifecycleMonitor;
import garteto.AppSession;
import garteto.BaseApplication;
import garteto.DexInstaller;
import garteto.ErrorReporter;
import garteto.LocalBroadcast;
import garteto.TrackingConstants;
import garteto.Utilities;

/**
 * Application class, created on app startup.
 */
public class MyApplication extends BaseApplication implements AppLifecycleMonitor.Listener {

    /**
     * Static so getAppContext can reach the application from code that holds no context; it stays
     * null until onCreate runs.
     */
    public static MyApplication instance;
    public Context appContext;
    public static boolean ready;

    /**
     * Returns null until the system has created the application; its onCreate sets instance.
     * The context is then read lazily once an instance exists.
     */
    public static Context getAppContext() {
        if (instance == null) {
            return null;
        }
        MyApplication app = instance;
        if (app.appContext == null) {
            app.appContext = instance.getApplicationContext();
        }
        return instance.appContext;
    }

    @Override
    public void restoreSession() {
        // Stamps the load time that checkInactivity later compares against. The current event's
        // namekey is kept as suspendedEventKey so checkInactivity can start tracking it again.
        AppSession.getInstance().lastLoadTime = Utilities.currentTimeMillis();
        if (AppSession.getInstance().currentEvent != null && AppSession.getInstance().currentEvent.namekey != null) {
            AppSession.getInstance().suspendedEventKey = AppSession.getInstance().currentEvent.namekey;
            AnalyticsTracker.complete(AppSession.getInstance().currentEvent.namekey);
        }
        AnalyticsTracker.add(TrackingConstants.sessionEndEvent);
        AppSession.getInstance().flushEvents();
    }

    /**
     * Registered in onCreate for the "notification_show_errortoast" action. A missing or empty
     * "message" extra shows nothing, since equalsIgnoreCase("") matches only the empty string.
     */
    public final BroadcastReceiver errorToastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            String reason = intent.getStringExtra("reason");
            if (message != null && !message.equalsIgnoreCase("")) {
                Utilities.showErrorToast(message);
            }
        }
    };

    /**
     * Registered in onCreate for "notification_show_successtoast", with the same empty-message
     * rule as errorToastReceiver.
     */
    public final BroadcastReceiver successToastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message != null && !message.equalsIgnoreCase("")) {
                Utilities.showSuccessToast(message);
            }
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so the install runs before any other
        // setup here. It receives the raw base context because getApplicationContext is not usable
        // yet.
        DexInstaller.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void checkInactivity() {

        AnalyticsTracker.add(TrackingConstants.sessionStartEvent);
        // The key is not cleared here, so it stays in AppSession after tracking restarts.
        if (AppSession.getInstance().suspendedEventKey != null && AppSession.getInstance().suspendedEventKey.length() > 0) {
            AnalyticsTracker.start(AppSession.getInstance().suspendedEventKey);
        }

        // Records a new sync time once the app was away longer than the timeout (in minutes)
        long currentTime = Utilities.currentTimeMillis();
        // Whole seconds are taken first, then whole minutes, so partial minutes are dropped. For
        // example, lastLoadTime 1,000,000 ms and now 2,000,000 ms give (2000 - 1000) / 60 = 16
        // minutes; with a timeout of 15 that sets lastSyncTime. The second test skips a load time
        // under 1000 ms, such as a never-stamped zero.
        if ((((long) currentTime / 1000 - (long) AppSession.getInstance().lastLoadTime / 1000) / 60) > TrackingConstants.sessionTimeoutMinutes &&
                (((long) AppSession.getInstance().lastLoadTime / 1000) > 0)) {
            AppSession.getInstance().lastSyncTime = currentTime;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so getAppContext returns null until the base class setup has
        // finished.
        instance = this;
        appContext = getApplicationContext();

        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.setCollectionEnabled(true);

        Utilities.logDebug("My Application on create");
        LocalBroadcast.getInstance(this).registerReceiver(errorToastReceiver, new IntentFilter("notification_show_errortoast"));
        LocalBroadcast.getInstance(this).registerReceiver(successToastReceiver, new IntentFilter("notification_show_successtoast"));

        AppLifecycleMonitor monitor = AppLifecycleMonitor.get(this);
        // From here the monitor holds a reference to this application object.
        monitor.addListener(this);
    }

}
