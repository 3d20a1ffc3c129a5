// Stand-in for a library internal: Firebase's HeartBeatInfoStorage (last-sent times in SharedPreferences, at most one a day)
package garteto;
import android.content.Context;
import android.content.SharedPreferences;
public class HeartbeatStorage {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static HeartbeatStorage instance;
    private final SharedPreferences prefs;
    private HeartbeatStorage(Context c) { prefs = c.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE); }
    public static synchronized HeartbeatStorage getInstance(Context c) {
        if (instance == null) {
            instance = new HeartbeatStorage(c);
        }
        return instance;
    }
    private synchronized boolean due(String key, long now) {
        if (now - prefs.getLong(key, -1) < DAY) {
            return false;
        }
        prefs.edit().putLong(key, now).apply();
        return true;
    }
    public boolean shouldSendSdkHeartbeat(String tag, long now) { return due(tag, now); }
    public boolean shouldSendGlobalHeartbeat(long now) { return due("fire-global", now); }
}
