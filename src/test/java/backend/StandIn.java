package backend;

import com.google.gson.JsonObject;

import java.util.List;

/** Test access to the stand-in's store: switch on a location feature, change a campus's card processor, empty a card slot, read a user's last order, the last mail sent. */
public final class StandIn {

    public static void addLocationFeature(BackendServer server, int locationid, String key) {
        JsonObject f = new JsonObject();
        f.addProperty("featurekey", key);
        f.addProperty("is_disabled", 0);
        server.store().location(locationid).getAsJsonArray("features").add(f);
    }

    public static void setCardProcessor(BackendServer server, int campusid, String processor) {
        server.store().campus(campusid).addProperty("creditcard_processor", processor);
    }

    public static void dropSecondCard(BackendServer server, String email) {
        server.store().userByEmail(email).addProperty("has_creditcard_2", 0);
    }

    public static JsonObject lastOrder(BackendServer server, String email) {
        List<JsonObject> orders = Store.list(server.store().userByEmail(email), "_orders");
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    public static String lastMail(BackendServer server) {
        return server.store().outbox.get(server.store().outbox.size() - 1).get("body").getAsString();
    }
}
