package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a menu option group (named menu_item_option_value by its users). Prices are in cents.
 * A combo value points at the menu item it stands for through combo_itemid.
 */
public class MenuItemVariant {
    public long valueid = 0;
    public String name = "";
    public int price = 0;
    public int is_default = 0;
    public int is_deleted = 0;
    public int is_hidden = 0;
    public int is_hidden_delivery = 0;
    public int manual_online = 1;
    public int manual_online_delivery = 1;
    public long combo_itemid = 0;
    public int combo_hide = 0;
    public int mobile_stock_available = 1;
    public int mobile_stock_current = 0;
    public int mobile_stock_total = 0;
    public int qty_per_timeslot = 0;
    public int qty_per_timeslot_available = 0;
    public int unavailable_reason = 0;
    public int nutrition_calories = 0;
    public int point_bonus = 0;
    public List<Coupon> dietary_restrictions = new ArrayList<Coupon>();

    /**
     * Same rule as MenuItem2.getIsHidden: with the separate delivery availability feature, the
     * order mode (pickup or delivery) picks the flag.
     */
    public boolean getIsHidden() {
        Location2 location = AppSession.getInstance().getCurrentLocation();
        if (location != null && !location.hasFeatureWithKey("FEA_LOC_DELIVERY_SEPARATE_AVAILABILITY_VISIBILITY")) {
            return this.is_hidden == 1;
        }
        int ih = 0;
        if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_pickup.ordinal()) {
            ih = this.is_hidden;
        } else if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_delivery.ordinal()) {
            ih = this.is_hidden_delivery;
        }
        return ih == 1;
    }

    /**
     * Same rule as MenuItem2.getManualOnline.
     */
    public boolean getManualOnline() {
        Location2 location = AppSession.getInstance().getCurrentLocation();
        if (location != null && !location.hasFeatureWithKey("FEA_LOC_DELIVERY_SEPARATE_AVAILABILITY_VISIBILITY")) {
            return this.manual_online == 1;
        }
        int mo = 1;
        if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_pickup.ordinal()) {
            mo = this.manual_online;
        } else if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_delivery.ordinal()) {
            mo = this.manual_online_delivery;
        }
        return mo == 1;
    }
}
