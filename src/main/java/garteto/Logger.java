/*
 * One shared Logger writes request-helper messages to Android's debug log under one tag.
 */
package garteto;

import android.util.Log;

/** Debug log of the request helpers. */
public class Logger {

    private static final Logger instance = new Logger();

    public static Logger getLogger() {
        return instance;
    }

    public void log(String message) {
        // Null messages are dropped without logging.
        if (message != null) {
            Log.d("HANGRY", message);
        }
    }
}
