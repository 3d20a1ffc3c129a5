/*
 * Wraps one SharedPreferences string read as a Callable, so it can run later or on an executor;
 * call yields the stored value for key, or defaultValue if the key is absent.
 */
package garteto;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PreferenceStringLoader implements Callable
{
    public final String defaultValue;
    public final SharedPreferences preferences;
    public final String key;
    
    public PreferenceStringLoader(final SharedPreferences preferences, final String s, final String defaultValue) {
        this.preferences = preferences;
        this.key = s;
        this.defaultValue = defaultValue;
    }
    
    @Override
    public final Object call() {
        return this.preferences.getString(this.key, this.defaultValue);
    }
}
