// Stands in for the ordering backend's rewards, payment-method, inbox, support and web-page calls.
package backend;

import com.google.gson.JsonObject;

final class Extras {
    private Extras() {
    }

    static void register(BackendServer s) {
    }

    /** The web page at /pages/{name}, or null. */
    static String page(Store store, String name, JsonObject query) {
        return null;
    }
}
