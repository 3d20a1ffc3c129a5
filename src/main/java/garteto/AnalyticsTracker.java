package garteto;

/**
 * One analytics event, and the static calls that make them. start() opens a timed screen event
 * (held as AppMediator.currentEvent), complete() closes it, add() records a one-shot event. Closed
 * events go into AppMediator's queue, which ApiClient.trackAppEvents sends in batches.
 */
public class AnalyticsTracker {

    public String namekey;
    /** Kind of the id that follows (TrackingConstants.TrackingLocation ordinal). */
    public int key_type;
    public int key_id;
    public String search_term = "";
    public int itemid;
    public int price;
    public int points;
    public int position;
    /** UTC "yyyy-MM-dd HH:mm:ss". */
    public String start_time;
    public String end_time;
    /** Milliseconds between start and end. */
    public long duration;

    private transient long startMillis;

    public AnalyticsTracker(String namekey) {
        this.namekey = namekey;
        this.startMillis = Utilities.currentMillis();
        this.start_time = Utilities.nowString();
    }

    public static void start(String namekey) {
        start(namekey, 0, 0, "", 0, 0, 0, 0);
    }

    public static void start(String namekey, int keyType) {
        start(namekey, keyType, 0, "", 0, 0, 0, 0);
    }

    public static void start(String namekey, int keyType, int keyId, String searchTerm) {
        start(namekey, keyType, keyId, searchTerm, 0, 0, 0, 0);
    }

    public static void start(String namekey, int keyType, int keyId, int itemid) {
        start(namekey, keyType, keyId, "", itemid, 0, 0, 0);
    }

    /**
     * Opens a timed event. An event still open under another name is completed first, so at most
     * one screen is timed at a time.
     */
    public static void start(String namekey, int keyType, int keyId, String searchTerm, int itemid, int price, int points, int position) {
        if (namekey == null) {
            return;
        }
        AppMediator mediator = AppMediator.getInstance();
        AnalyticsTracker open = mediator.getCurrentEvent();
        if (open != null && open.namekey != null && !open.namekey.equals(namekey)) {
            complete(open.namekey);
        }
        mediator.setCurrentEvent(create(namekey, keyType, keyId, searchTerm, itemid, price, points, position));
    }

    /** Closes the open event when it has this name and queues it. */
    public static void complete(String namekey) {
        AppMediator mediator = AppMediator.getInstance();
        AnalyticsTracker open = mediator.getCurrentEvent();
        if (open == null || namekey == null || !namekey.equals(open.namekey)) {
            return;
        }
        mediator.setCurrentEvent(null);
        open.finish();
        mediator.queueEvent(open);
    }

    public static void add(String namekey) {
        add(namekey, 0, 0, "", 0, 0, 0, 0);
    }

    /** Queues a one-shot event (start and end are the same moment). */
    public static void add(String namekey, int keyType, int keyId, String searchTerm, int itemid, int price, int points, int position) {
        if (namekey == null) {
            return;
        }
        AnalyticsTracker event = create(namekey, keyType, keyId, searchTerm, itemid, price, points, position);
        event.finish();
        AppMediator.getInstance().queueEvent(event);
    }

    private static AnalyticsTracker create(String namekey, int keyType, int keyId, String searchTerm, int itemid, int price, int points, int position) {
        AnalyticsTracker event = new AnalyticsTracker(namekey);
        event.key_type = keyType;
        event.key_id = keyId;
        event.search_term = searchTerm == null ? "" : searchTerm;
        event.itemid = itemid;
        event.price = price;
        event.points = points;
        event.position = position;
        return event;
    }

    private void finish() {
        end_time = Utilities.nowString();
        duration = Math.max(0, Utilities.currentMillis() - startMillis);
    }
}
