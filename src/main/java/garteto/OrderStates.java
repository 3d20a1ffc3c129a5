package garteto;

/**
 * Order status and open-state enums. Callers compare their ordinals with the numbers the server
 * sends (User.getCurrentTakeoutOrderStatus / getCurrentDeliveryOrderStatus, Location2 open
 * priority), so the constant order is the server's numbering.
 */
public class OrderStates {

    /** Pickup (takeout) order stages: 0 received, 1 printed, 2 complete, 3 picked up, 4 check-in. */
    public enum PickupOrderStatus {
        os_0_received, os_1_printed, os_2_complete, os_3_pickedup, os_4_checkin
    }

    /** Delivery order stages: 0 received, 1 printed, 2 complete (not started), 3 on the way, 4 delivered. */
    public enum DeliveryOrderStatus {
        os_1_received, os_2a_printed, os_2b_complete_not_started_delivery, os_2c_complete_delivery_in_progress, os_3_delivered
    }

    /** How a location takes orders; the ordinal is the sort priority (highest first, so open first). */
    public enum OrderFormMode {
        ofp_closed, ofp_closed_for_training, ofp_test_mode, ofp_open
    }
}
