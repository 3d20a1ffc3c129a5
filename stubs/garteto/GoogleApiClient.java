// Stand-in for Google Play services' GoogleApiClient (play-services-base, renamed): a client that connects at once, nothing remote behind it.
package garteto;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public final Context context;
    public final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    public GoogleSignInOptions signInOptions;
    private boolean connected;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Connects at once, calling each callback with a null hint on this thread, unlike Play
     * services, which connects asynchronously and calls back later.
     */
    public void connect() {
        connected = true;
        for (ConnectionCallbacks c : callbacks) {
            c.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final GoogleApiClient client;
        private boolean autoManage;

        public Builder(Activity activity) {
            client = new GoogleApiClient(activity);
        }

        /** Connects the client for the activity it is built in. */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped here, unlike Play services, which registers it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            client.signInOptions = options;
            return this;
        }

        public GoogleApiClient build() {
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }
}
