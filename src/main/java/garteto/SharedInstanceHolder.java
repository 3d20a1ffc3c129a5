package garteto;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

/**
 * Holds a single lazily created {@link AppContextHelper} bound to the application context.
 */
public class SharedInstanceHolder {
  // Shared holder instance
  public static SharedInstanceHolder instance = new SharedInstanceHolder();

  // Lazily created instance, bound to the application context
  public AppContextHelper cached = null;

  @RecentlyNonNull
  public static AppContextHelper getInstance(@RecentlyNonNull Context context) {
    return instance.getOrCreate(context);
  }

  /**
   * Synchronized so that concurrent first calls create only one helper. After that, the context
   * argument is ignored.
   */
  public final synchronized AppContextHelper getOrCreate(Context context) {
    if (cached == null) {
      // Ensure we have an application context for the lifecycle of the singleton.
      context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      cached = new AppContextHelper(context);
    }

    return cached;
  }

}
