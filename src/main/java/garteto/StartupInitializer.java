/*
 * Declares a component factory built from a Context that lists the initializer classes it depends
 * on.
 */
package garteto;

import android.content.Context;

import java.util.List;

public interface StartupInitializer<T> {
    T create(Context context);

    List<Class<? extends StartupInitializer<?>>> dependencies();
}
