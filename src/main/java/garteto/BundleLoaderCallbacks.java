/*
 * Pending action for a LifecycleHelper that, when run, passes the stored Bundle to onCreate on the
 * helper's delegate, ignoring the Delegate argument; getState always returns 1.
 */
package garteto;

import android.os.Bundle;

public final class BundleLoaderCallbacks implements LifecycleHelper.PendingAction {
    public final Bundle args;
    public final LifecycleHelper host;

    public BundleLoaderCallbacks(LifecycleHelper host, Bundle args) {
        this.host = host;
        this.args = args;
    }

    @Override
    public final int getState() {
        return 1;
    }

    @Override
    public final void run(Delegate delegate) {
        LifecycleHelper.getDelegate(this.host).onCreate(this.args);
    }
}
