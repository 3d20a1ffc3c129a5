package garteto;

/**
 * Analytics event names (the namekey of an AnalyticsTracker event) and queue settings.
 */
public class TrackingConstants {

    // Timed screen events (AnalyticsTracker.start ... complete)
    public static final String TRACKING_HOME = "screen_home";
    public static final String TRACKING_DRAWER = "screen_drawer";
    public static final String TRACKING_REORDER = "screen_reorder";
    public static final String TRACKING_REWARDS = "screen_rewards";
    public static final String TRACKING_INBOX = "screen_inbox";
    public static final String HOME_REWARDS = "screen_home_rewards";
    public static final String pastOrdersEvent = "screen_past_orders";
    public static final String ORDER_MENU = "screen_order_menu";
    public static final String VIEW_ITEM = "screen_view_item";
    public static final String EVENT_CHECKOUT_SCREEN = "screen_checkout";
    public static final String ORDER_PROCESS = "screen_order_process";
    public static final String PENDING_ORDERS = "screen_pending_orders";
    public static final String RECEIPT_SCREEN = "screen_receipt";
    public static final String RATE_ORDER = "screen_rate_order";
    public static final String PAYMENT_METHODS_SCREEN = "screen_payment_methods";
    public static final String ADD_CARD_SCREEN = "screen_add_card";
    public static final String MEALPLAN_EVENT = "screen_add_mealplan";
    public static final String INVITE_A_FRIEND = "screen_invite_friend";
    public static final String SUPPORT_SCREEN = "screen_support";
    public static final String CONTESTS_STORE = "screen_contests";
    public static final String REWARDS_CHALLENGES = "screen_challenges";
    public static final String REWARDS_HOW = "screen_rewards_how";
    public static final String LEVEL_STATUS = "screen_level_status";
    public static final String POINTS_HISTORY = "screen_points_history";
    public static final String PUNCH_CARD = "screen_punch_card";

    // One-shot events (AnalyticsTracker.add)
    public static final String sessionStartEvent = "session_start";
    public static final String sessionEndEvent = "session_end";
    public static final String TRACKING_ADD_ITEM = "add_item";
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String UPDATE_CART_ITEM = "update_cart_item";
    public static final String REMOVE_CART_ITEM = "remove_cart_item";
    public static final String reorderEvent = "reorder";
    public static final String EVENT_CHECKOUT_CLICKED = "checkout_clicked";
    public static final String EVENT_CHECKOUT_CONFIRMED = "checkout_confirmed";
    public static final String EVENT_CHECKOUT_CANCELLED = "checkout_cancelled";
    public static final String PROFILE_IMAGE_CLICKED = "profile_image_clicked";
    public static final String TRACKING_PROFILE_IMAGE = "profile_image";

    /** Queued events are sent once this many are waiting (AppMediator.queueEvent). */
    public static final int batchSize = 20;

    /** Minutes in the background after which a return counts as a new session (MyApplication). */
    public static final long sessionTimeoutMinutes = 30;

    /** What the first int of an event describes; tr_location = a location id follows. */
    public enum TrackingLocation {
        tr_location
    }

    /** The same kind code under the name checkout uses. */
    public enum Category {
        tr_location
    }

    /** The same kind code under the name the receipt screen uses. */
    public enum TrackingKey {
        tr_location
    }
}
