// Stand-in for firebase-messaging's FirebaseMessaging (its token comes from Google's servers, which can't be reached): hands out this install's push token, made once and kept in preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import singletons.MyApplication;

public class FirebaseMessaging {

    public interface OnCompleteListener {
        void onComplete(Task task);
    }

    /** The finished token request. */
    public static class Task {
        private final String result;

        Task(String result) {
            this.result = result;
        }

        public boolean isSuccessful() {
            return result != null;
        }

        public String getResult() {
            return result;
        }

        /** The listener is called on the main thread. */
        public Task addOnCompleteListener(final OnCompleteListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Task.this);
                }
            });
            return this;
        }
    }

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences("FirebaseMessagingStandIn", Context.MODE_PRIVATE);
    }

    public Task getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return new Task(token);
    }

    /** A refreshed token is the one getToken hands out from then on. */
    void keepToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public void setAutoInitEnabled(boolean enabled) {
        prefs().edit().putBoolean("auto_init", enabled).apply();
    }
}
