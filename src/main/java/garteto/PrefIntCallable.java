package garteto;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefIntCallable implements Callable {
    public final Integer defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public PrefIntCallable(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // defaultValue is unboxed, so it must be non-null; the result is boxed back to an Integer
        // for the raw Callable.
        return Integer.valueOf(this.preferences.getInt(this.key, this.defaultValue.intValue()));
    }
}
