package garteto;

import android.content.Context;

/** LocalBroadcast under the short name the checkout item rows use (mh.b(ctx).d(intent)). */
public class mh extends LocalBroadcast {

    protected mh(Context context) {
        super(context);
    }

    public static mh b(Context context) {
        return new mh(context);
    }
}
