/*
 * Wraps reading one long from SharedPreferences in a Callable; call returns the stored value for
 * key, or defaultValue when none is stored, boxed as Object.
 */
package garteto;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final public class PreferenceLongCallable implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Long defaultValue;

    public PreferenceLongCallable(final SharedPreferences preferences, final String key, final Long defaultValue)
    {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call()
    {
        // defaultValue is unboxed here, so it must not be null.
        return this.preferences.getLong(this.key, this.defaultValue);
    }
}
