// Stand-in for firebase-messaging's FirebaseMessagingService (the served one hands a RemoteMessage, not the PushMessage MyInstanceIDService overrides, and needs Google's servers): turns MESSAGING_EVENT / NEW_TOKEN intents into onMessageReceived / onNewToken calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import garteto.PushMessage;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A MESSAGING_EVENT intent's extras are the message's data; NEW_TOKEN carries extra "token".
     * Each is handled off the main thread, as FCM does, and the service stops when it is done.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String action = intent == null ? null : intent.getAction();
                    if (ACTION_MESSAGING_EVENT.equals(action)) {
                        Map<String, String> data = new HashMap<>();
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                Object value = extras.get(key);
                                if (value != null) {
                                    data.put(key, value.toString());
                                }
                            }
                        }
                        onMessageReceived(new PushMessage(data));
                    } else if (ACTION_NEW_TOKEN.equals(action)) {
                        FirebaseMessaging.getInstance().keepToken(intent.getStringExtra("token"));
                        onNewToken(intent.getStringExtra("token"));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    public void onMessageReceived(PushMessage message) {
    }

    public void onNewToken(String token) {
    }
}
