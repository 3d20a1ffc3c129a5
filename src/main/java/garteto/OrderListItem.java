package garteto;

/**
 * A pending order as a row of the order queue (OrderListAdapter).
 */
public class OrderListItem {
    public OrderInfo order;

    public OrderListItem(OrderInfo order) {
        this.order = order;
    }

    private static boolean isSet(String datetime) {
        return datetime != null && datetime.length() > 0;
    }

    /** The kitchen has not started it yet, so it can still be cancelled. */
    public boolean canCancel() {
        return order.iscomplete == 0 && order.iscancelled == 0 && !isSet(order.printed_datetime) && !isSet(order.kitchen_datetime);
    }

    public boolean needsCheckin() {
        return order.requires_checkin == 1 && !isSet(order.checkin_datetime) && order.iscomplete == 0;
    }

    /** "Ready in N mins" until the target time (plus the kitchen's adjustment), then "Almost ready". */
    public String getStatusText() {
        if (order.iscomplete == 1) {
            return "Ready";
        }
        if (!isSet(order.preferred_datetime)) {
            return "";
        }
        long target = Utilities.parseDateTime(order.preferred_datetime).getMillis() + order.kitchen_adjustment_minutes * 60000L;
        long minutes = (target - Utilities.currentMillis() + 59999L) / 60000L;
        if (minutes > 0) {
            return "Ready in " + minutes + (minutes == 1 ? " min" : " mins");
        }
        return "Almost ready";
    }
}
