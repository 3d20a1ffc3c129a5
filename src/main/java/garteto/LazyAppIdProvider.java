package garteto;

import android.content.Context;

public class LazyAppIdProvider implements AppIdProvider {
    public String cachedValue;
    public final Context context;
    /**
     * A separate flag, so a null result is cached too instead of being read again.
     */
    public boolean loaded = false;

    public LazyAppIdProvider(Context context) {
        this.context = context;
    }

    @Override // garteto.AppIdProvider
    public String getAppId() {
        if (!this.loaded) {
            this.cachedValue = InstallationIds.readAppId(this.context);
            this.loaded = true;
        }
        String value = this.cachedValue;
        return value != null ? value : null;
    }
}
