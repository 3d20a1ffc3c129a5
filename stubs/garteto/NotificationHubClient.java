// Stand-in for the Azure Notification Hubs client (renamed): registers this device's push token under tags and records it on the backend.
package garteto;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class NotificationHubClient {

    public static class Registration {
        private final String registrationId;

        Registration(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getRegistrationId() {
            return registrationId;
        }
    }

    public final String hubPath;
    public final String connectionString;
    public final Context context;

    public NotificationHubClient(String hubPath, String connectionString, Context context) {
        this.hubPath = hubPath;
        this.connectionString = connectionString;
        this.context = context;
    }

    /**
     * The registration id is derived from hub, token and tags, so registering the same token again
     * gives the same id. The signed-in user's token is sent to the backend ("registernotificationhub").
     */
    public Registration register(String pushToken, String... tags) {
        if (pushToken == null || pushToken.length() == 0) {
            throw new IllegalArgumentException("push token is empty");
        }
        StringBuilder key = new StringBuilder(hubPath + "|" + pushToken);
        for (String tag : tags) {
            key.append('|').append(tag);
        }
        ApiClient client = new ApiClient(context);
        client.post("registernotificationhub", client.params("push_token", pushToken));
        return new Registration(UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8)).toString());
    }
}
