// Stand-in for the crash-reporting SDK (Crashlytics-style API): keeps reports in the local log (logcat) instead of sending them.
package garteto;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static ErrorReporter instance;

    private boolean collectionEnabled = true;
    private String userId = "";
    private final Map<String, String> keys = new LinkedHashMap<>();

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled && message != null) {
            Log.i(TAG, message);
        }
    }

    /** Logs the exception with the user and custom keys set so far. */
    public void recordException(Throwable throwable) {
        if (collectionEnabled && throwable != null) {
            Log.e(TAG, "non-fatal exception (user " + userId + ", " + keys + ")", throwable);
        }
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public void setString(String key, String value) {
        keys.put(key, value);
    }

    public void setInt(String key, int value) {
        keys.put(key, String.valueOf(value));
    }
}
