package garteto;

import android.content.Context;

/**
 * Multidex set-up. On API 21 and later (this app's minimum) the runtime loads every dex file
 * itself, so there is nothing to install: install() is deliberately a no-op.
 */
public class DexInstaller {

    public static void install(Context context) {
    }
}
