package garteto;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message. As history (AccountData.push_messages) it carries title, message and
 * sent_datetime; as a received notification its payload is the key/value data map
 * (message, title, in-app, orderid, command, inboxid, error).
 */
public class PushMessage {
    public String title = "";
    public String message = "";
    public String sent_datetime = "";

    private transient Map<String, String> data;

    public PushMessage() {
    }

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }

    /**
     * The received payload; never null.
     */
    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<String, String>();
        }
        return data;
    }
}
