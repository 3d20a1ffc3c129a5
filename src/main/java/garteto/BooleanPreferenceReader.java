/*
 * Wraps one boolean preference read as a Callable, so the lookup of key in preferences happens
 * only when call runs, and the result comes back boxed.
 */
package garteto;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanPreferenceReader implements Callable
{
    public final SharedPreferences preferences;
    public final String key;
    public final Boolean defaultValue;
    
    public BooleanPreferenceReader(final SharedPreferences preferences, final String key, final Boolean defaultValue) {
        super();
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }
    
    @Override
    public final Object call() {
        // defaultValue is unboxed for getBoolean, so it must not be null.
        return this.preferences.getBoolean(this.key, this.defaultValue);
    }
}
