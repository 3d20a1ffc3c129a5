/*
 * Each getInstance call builds a new wrapper, but LocalBroadcastManager.getInstance returns one
 * manager per process. So a receiver registered through one wrapper can be unregistered through
 * another, as the fragments do on each resume and pause.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * In-app broadcasts: a thin layer over androidx LocalBroadcastManager, with the method names the
 * code calls (getInstance, registerReceiver, sendBroadcast/send, unregisterReceiver).
 */
public class LocalBroadcast {

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager manager;

    /**
     * Protected so the LocalBroadcastManager subclass can build its own instances.
     */
    protected LocalBroadcast(Context context) {
        manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcast getInstance(Context context) {
        return new LocalBroadcast(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // True when at least one registered receiver matched the intent.
        return manager.sendBroadcast(intent);
    }

    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }
}
