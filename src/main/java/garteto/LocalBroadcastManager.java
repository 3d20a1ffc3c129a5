package garteto;

import android.content.Context;

/** LocalBroadcast under the name checkout, contests and the lookup helper use. */
public class LocalBroadcastManager extends LocalBroadcast {

    protected LocalBroadcastManager(Context context) {
        super(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }
}
