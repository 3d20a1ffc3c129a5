/*
 * Models one location's settings, hours, fees, status texts and feature flags, together with cart,
 * menu and slot data kept alongside them. Most decisions go through hasFeatureWithKey: stock
 * wording, check-in rules, the mark-complete option and pickup spot ordering all ask it for an
 * enabled feature key. updateWithNewObject refreshes the server-side fields in place while menu,
 * cart, slot lists and open priority stay as they were. getJSONForCart combines this location's
 * cart with user, device and position data taken from app-wide singletons into one request body.
 */
package garteto;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class Location2 {
    public boolean isLastInArrayList = false;
    public int locationid = 0;
    public int campusid = 0;
    public int cafeteriaid = 0;
    public String locationkey = "";
    public int is_hidden = 0;
    public int is_ordering_disabled = 0;
    public String name = "";
    public int uses_cafeteria_addons = 0;
    public String cover_picture_url = "";
    public String icon_picture_url = "";

    public int point_bonus = 0;
    public int point_multiplier = 0;
    public int takeout = 0;
    public String phone_number = "";
    public String tax_number = "";
    public String pickup_instructions = "";
    public String delivery_instructions = "";
    public String header_text = "";
    public String empty_menu_text = "";
    public String special_comment_instructions = "";
    public int special_comment_required = 0;
    public String special_comment_instructions_delivery = "";
    public int special_comment_required_delivery = 0;
    public int takeout_manual_online = 0;
    public int takeout_fee = 0;
    public int takeout_fee_min = 0;
    public int takeout_fee_max = 0;
    /**
     * Defaults to 1, unlike most flags here, so ASAP ordering counts as allowed until a value
     * replaces it.
     */
    public int allow_asap_orders = 1;
    public int allow_scheduling_orders = 0;
    public int scheduling_orders_days_ahead = 0;
    public int virtualqueue = 0;
    public int test_mode = 0;
    public int test_mode_payments = 0;
    public int creditcard_payments_allowed = 0;
    public int mealplan_payments_allowed = 0;
    public int manual_busy_period = 0;
    public int auto_busy_order_threshold = 0;
    public int warning_minutes = 0;
    public String timezone = "";
    public int is_currently_takeout_open = 0;
    public String takeout_open_time = "";
    public int takeout_open_time_offset = 0;
    public String takeout_close_time = "";
    public int takeout_close_time_offset = 0;
    public String takeout_late_night_time = "";
    public String takeout_close_time_display = "";
    public int takeout_status_hours = 0;
    public int takeout_status_checkin = 0;
    public int estimated_wait_time = 0;
    public int order_queue_count = 0;
    public int virtualqueue_max_capacity = 0;
    public int is_currently_busy_period = 0;
    public String retrieved_at_datetime = "";
    public int number_of_total_orders = 0;

    /**
     * transient keeps menu and the two slot lists out of Gson and Java serialization output, while
     * cart, pickup_spots, checkout_select_boxes and features are still written.
     */
    public transient MenuCatalog menu = null;
    public Cart cart = null;
    public transient List<MenuTimeSlot> menu_time_slots = new ArrayList<>();
    public transient List<MenuDateSlot> menu_date_slots = new ArrayList<>();

    public List<PickupSpot> pickup_spots = new ArrayList<>();
    public List<CheckoutBox> checkout_select_boxes = new ArrayList<>();

    public List<FeatureFlags2> features = new ArrayList<>();

    /**
     * Highest OrderFormMode ordinal passed in so far; starts at 0 and no method in this class
     * lowers it.
     */
    public int open_filter_priority = 0;
    /**
     * Keeps the maximum: calls with ordinals 2 and then 1 leave 2, so the order of calls does not
     * change the result.
     */
    public void setOpenPriority(ApiConfig.OrderFormMode c)
    {
        if(c.ordinal() > open_filter_priority)
        {
            open_filter_priority = c.ordinal();
        }
    }
    public Integer getOpenPriority()
    {
        return this.open_filter_priority;
    }

    /**
     * Ascending by open_filter_priority, so a list sorted with this puts the lowest priority
     * first.
     */
    public int compareToOpenPriority(Location2 other)
    {
        Integer thisInt = getOpenPriority();
        Integer comparingToInt = other.getOpenPriority();

        int compare = thisInt.compareTo(comparingToInt);
        if(compare==0)
        {
            thisInt = getOpenPriority();
            comparingToInt = other.getOpenPriority();
            compare = thisInt.compareTo(comparingToInt);
        }

        return compare;
    }

    /**
     * A null or empty icon path gives an empty string rather than the bare base URL.
     */
    public String getIconImageUrl()
    {
        if(this.icon_picture_url !=null
                && !this.icon_picture_url.equalsIgnoreCase(""))
        {
            return ApiConfig.getImageBaseUrl()+this.icon_picture_url;
        }
        return "";
    }

    /**
     * When non-empty, getCheckInRequiredText returns this text in place of the built-in check-in
     * message.
     */
    public String checkin_disclaimer_text = "";

    public String status_takeout_almostready_text = "";
    public String status_takeout_text_1 = "";
    public String status_takeout_text_2 = "";
    public String status_takeout_text_3 = "";
    public String status_takeout_icon_1 = "";
    public String status_takeout_icon_2 = "";
    public String status_takeout_icon_3 = "";
    public String status_delivery_almostready_text = "";
    public String status_delivery_text_1 = "";
    public String status_delivery_text_2a = "";
    public String status_delivery_text_2b = "";
    public String status_delivery_text_2c = "";
    public String status_delivery_text_3 = "";
    public String status_delivery_icon_1 = "";
    public String status_delivery_icon_2a = "";
    public String status_delivery_icon_2b = "";
    public String status_delivery_icon_2c = "";
    public String status_delivery_icon_3 = "";

    /**
     * getLocationStatusToDisplay joins these two texts; either one may be empty or null.
     */
    public String app_takeout_status_display_text = "";
    public String app_delivery_status_display_text = "";

    public String checkout_pay_button_title = "";
    public String checkout_pay_confirm_text = "";
    public String checkout_confirmed_text = "";
    public String checkout_gotocheckout_button_title = "";
    public String checkout_addtocart_button_title = "";

    public int delivery = 0;
    /**
     * Defaults to 1, unlike the other delivery flags, so delivery reads as manually online until a
     * value replaces it.
     */
    public int delivery_manual_online = 1;
    public int is_currently_delivery_open = 0;
    public String delivery_open_time = "";
    public int delivery_open_time_offset = 0;
    public String delivery_close_time = "";
    public int delivery_close_time_offset = 0;
    public String delivery_late_night_time = "";
    public String delivery_close_time_display = "";
    public int delivery_status_hours = 0;
    public int delivery_status_checkin = 0;

    public int location_delivery_minimum_amount = 0;
    public int delivery_fee = 0;
    public int delivery_fee_min = 0;
    public int delivery_fee_max = 0;

    public int asap_min = 0;
    public int asap_max = 0;

    /**
     * Used as the label in front of the delivery text when getLocationStatusToDisplay shows both
     * pickup and delivery status.
     */
    public String delivery_descriptive_name_override = "";


    /**
     * Linear scan in list order with a case-insensitive key match; returns true only when a
     * matching entry has is_disabled 0. A disabled entry does not end the search, so with
     * duplicate keys a later enabled one still counts. A null or empty features list gives false,
     * and so does a null argument, since equalsIgnoreCase(null) is false.
     */
    public boolean hasFeatureWithKey(String featurekey)
    {
        if(this.features==null
                ||this.features.size()==0)
        {
            return false;
        }

        boolean found = false;
        int i = 0;
        // Stops at the first enabled match; once found is true it is never set back to false.
        while(i < features.size() && found==false)
        {
            FeatureFlags2 thisFeature = features.get(i);
            if(thisFeature.featurekey.equalsIgnoreCase(featurekey))
            {
                if(thisFeature.is_disabled==0)
                {
                    found = true;
                }
            }
            i++;
        }

        return found;
    }

    /**
     * Both test flags decide the mode: test_mode 1 with test_mode_payments 0 is this case,
     * test_mode 1 with 1 is the live-payments case, and a test_mode other than 1 is neither.
     */
    public boolean isTestingWithFreeOrders()
    {
        if(test_mode==1 && test_mode_payments==0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isTestingWithLivePayments()
    {
        if(test_mode==1 && test_mode_payments==1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Static so it accepts a null location, which yields the built-in message with a generic place
     * name. A non-empty checkin_disclaimer_text is returned unchanged; otherwise the location name
     * is put into the built-in sentence.
     */
    public static String getCheckInRequiredText(Location2 location)
    {
        String locationname = "the Restaurant";
        if(location!=null)
        {
            locationname = location.name;

            if(location.checkin_disclaimer_text!=null
                    && location.checkin_disclaimer_text.length() > 0)
            {
                return location.checkin_disclaimer_text;
            }
        }

        String checkintText = "You must \"Check In\" when you arrive at " +
                locationname + " before your order will be prepared. " +
                "If you do not check in, your order will be cancelled & refunded.";

        return  checkintText;
    }


    /**
     * Builds a new list and leaves the input untouched, keeping input order and only items whose
     * is_hidden is exactly 0, so any other value hides an item. A null input gives an empty list,
     * so the result is never null.
     */
    public static List<Location2> getVisibleLocationsFromList(List<Location2> locationsIn)
    {
        if(locationsIn==null)
        {
            return new ArrayList<>();
        }

        List<Location2> visibleLocations =new ArrayList<Location2>();
        Iterator<Location2> iterator = locationsIn.iterator();
        while( iterator.hasNext() ){
            Location2 item = iterator.next();
            if(item.is_hidden==0){
                visibleLocations.add(item);
            }
        }

        return visibleLocations;
    }

    /**
     * Only the value 1 turns the virtual queue on; 0 or any other value reads as off.
     */
    public boolean isVirtualQueue()
    {
        if(this.virtualqueue==1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Follows the enabled-entry rule of hasFeatureWithKey, so a disabled
     * FEA_LOC_MARK_COMPLETE_RIGHTAWAY entry reads as false.
     */
    public boolean markOrdersCompleteRightAway()
    {
        //check if location has mark orders complete feature
        return this.hasFeatureWithKey("FEA_LOC_MARK_COMPLETE_RIGHTAWAY");
    }

    /**
     * Returns false whenever the cart has a non-empty target time; otherwise, including when cart
     * is null, it returns whether FEA_LOC_USER_CHECKIN_REQUIRED is enabled. origCheckInRequired
     * always ends equal to checkInRequired, so its starting value of true never reaches the caller
     * on its own.
     */
    public boolean userCheckinRequiredBeforeProcessingOrder()
    {
        boolean origCheckInRequired = true;
        boolean doNotApplyCheckin = true;
        // The null check comes first so getTargetTime is never called on a null cart.
        if(this.cart!=null
                && this.cart.getTargetTime().length() > 0)
        {
            //target time is set so don't apply check ins
            doNotApplyCheckin = true;
        }
        else
        {
            doNotApplyCheckin = false;
        }

        boolean checkInRequired = false;
        if(doNotApplyCheckin)
        {
            //user checkin does not apply
            checkInRequired = false;
        }
        else if(this.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED"))
        {
            checkInRequired = true;
        }

        if(origCheckInRequired!=checkInRequired)
        {
            origCheckInRequired = checkInRequired;
        }

        return origCheckInRequired;
    }

    /**
     * Builds the count text from mobile_stock_current, e.g. 5 gives "5 in stock", or "5 available"
     * when FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE is enabled. The zero case is decided by
     * mobile_stock_available, not by that count, and then replaces the text with "Not available"
     * under the feature or "Out of stock" without it.
     */
    public String getStockStatusText(MenuItem2 menuitem) {
        String status = menuitem.mobile_stock_current + " in stock";

        if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
        {
            status = menuitem.mobile_stock_current + " available";
        }

        if (menuitem.mobile_stock_available == 0) {

            if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
            {
                status = "Not available";
            }
            else
            {
                status = "Out of stock";
            }

        }

        return status;
    }

    /**
     * Same wording rules as the menu item version, read from the variant's own stock fields.
     */
    public String getStockStatusText(MenuItemVariant menuitem) {
        String status = menuitem.mobile_stock_current + " in stock";

        if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
        {
            status = menuitem.mobile_stock_current + " available";
        }

        if (menuitem.mobile_stock_available == 0) {

            if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
            {
                status = "Not available";
            }
            else
            {
                status = "Out of stock";
            }
        }
        return status;
    }


    /**
     * Returns an empty string when qty_per_timeslot is 0; otherwise the text comes from
     * qty_per_timeslot_available, e.g. 3 gives "3 in stock" or "3 available", and 0 gives "Not
     * available" or "Out of stock", the wording again following
     * FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE.
     */
    public String getStockStatusTextForVirtualQueue(MenuItem2 menuitem) {
        if (menuitem.qty_per_timeslot == 0)
        {
            return "";
        }
        String status = menuitem.qty_per_timeslot_available + " in stock";

        if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
        {
            status = menuitem.qty_per_timeslot_available + " available";
        }

        if (menuitem.qty_per_timeslot_available == 0) {

            if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
            {
                status = "Not available";
            }
            else
            {
                status = "Out of stock";
            }
        }

        return status;
    }

    /**
     * Variant counterpart with the same empty-string rule for qty_per_timeslot 0 and the same
     * wording.
     */
    public String getStockStatusTextForVirtualQueue(MenuItemVariant menuitem) {
        if (menuitem.qty_per_timeslot == 0)
        {
            return "";
        }
        String status = menuitem.qty_per_timeslot_available + " in stock";

        if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
        {
            status = menuitem.qty_per_timeslot_available + " available";
        }

        if (menuitem.qty_per_timeslot_available == 0) {

            if(this.hasFeatureWithKey( "FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE"))
            {
                status = "Not available";
            }
            else
            {
                status = "Out of stock";
            }
        }

        return status;
    }

    /**
     * Copies the server-side fields onto this instance, so references already held to it see the
     * fresh values. menu, cart, menu_time_slots, menu_date_slots, open_filter_priority and
     * isLastInArrayList keep their current values. newObject must not be null, or the first field
     * read throws.
     */
    public void updateWithNewObject(Location2 newObject)
    {
        this.locationid = newObject.locationid;
        this.campusid = newObject.campusid;
        this.cafeteriaid = newObject.cafeteriaid;
        this.locationkey = newObject.locationkey;
        this.is_hidden = newObject.is_hidden;
        this.is_ordering_disabled = newObject.is_ordering_disabled;
        this.name = newObject.name;
        this.uses_cafeteria_addons = newObject.uses_cafeteria_addons;
        this.cover_picture_url = newObject.cover_picture_url;
        this.icon_picture_url = newObject.icon_picture_url;
        this.point_bonus = newObject.point_bonus;
        this.point_multiplier = newObject.point_multiplier;
        this.takeout = newObject.takeout;
        this.phone_number = newObject.phone_number;
        this.tax_number = newObject.tax_number;
        this.pickup_instructions = newObject.pickup_instructions;
        this.delivery_instructions = newObject.delivery_instructions;
        this.header_text = newObject.header_text;
        this.empty_menu_text = newObject.empty_menu_text;
        this.special_comment_instructions = newObject.special_comment_instructions;
        this.special_comment_required = newObject.special_comment_required;
        this.special_comment_instructions_delivery = newObject.special_comment_instructions_delivery;
        this.special_comment_required_delivery = newObject.special_comment_required_delivery;
        this.takeout_manual_online = newObject.takeout_manual_online;

        this.allow_asap_orders = newObject.allow_asap_orders;
        this.allow_scheduling_orders = newObject.allow_scheduling_orders;
        this.scheduling_orders_days_ahead = newObject.scheduling_orders_days_ahead;
        this.virtualqueue = newObject.virtualqueue;

        this.takeout_fee = newObject.takeout_fee;
        this.takeout_fee_min = newObject.takeout_fee_min;
        this.takeout_fee_max = newObject.takeout_fee_max;
        this.test_mode = newObject.test_mode;
        this.test_mode_payments = newObject.test_mode_payments;

        this.creditcard_payments_allowed = newObject.creditcard_payments_allowed;
        this.mealplan_payments_allowed = newObject.mealplan_payments_allowed;

        this.manual_busy_period = newObject.manual_busy_period;
        this.auto_busy_order_threshold = newObject.auto_busy_order_threshold;
        this.warning_minutes = newObject.warning_minutes;

        this.timezone = newObject.timezone;

        this.is_currently_takeout_open = newObject.is_currently_takeout_open;
        this.takeout_open_time = newObject.takeout_open_time;
        this.takeout_open_time_offset = newObject.takeout_open_time_offset;
        this.takeout_close_time = newObject.takeout_close_time;
        this.takeout_close_time_offset = newObject.takeout_close_time_offset;
        this.takeout_late_night_time = newObject.takeout_late_night_time;
        this.takeout_close_time_display = newObject.takeout_close_time_display;
        this.takeout_status_hours = newObject.takeout_status_hours;
        this.takeout_status_checkin = newObject.takeout_status_checkin;

        this.order_queue_count = newObject.order_queue_count;
        this.virtualqueue_max_capacity = newObject.virtualqueue_max_capacity;
        this.estimated_wait_time = newObject.estimated_wait_time;
        this.is_currently_busy_period = newObject.is_currently_busy_period;
        this.retrieved_at_datetime = newObject.retrieved_at_datetime;
        this.number_of_total_orders = newObject.number_of_total_orders;
        // features, pickup_spots and checkout_select_boxes are assigned by reference, not copied,
        // so both objects then point at the same list instances.
        this.features = newObject.features;

        this.asap_min = newObject.asap_min;
        this.asap_max = newObject.asap_max;

        this.checkin_disclaimer_text = newObject.checkin_disclaimer_text;
        this.status_takeout_almostready_text = newObject.status_takeout_almostready_text;
        this.status_takeout_text_1 = newObject.status_takeout_text_1;
        this.status_takeout_text_2 = newObject.status_takeout_text_2;
        this.status_takeout_text_3 = newObject.status_takeout_text_3;
        this.status_takeout_icon_1 = newObject.status_takeout_icon_1;
        this.status_takeout_icon_2 = newObject.status_takeout_icon_2;
        this.status_takeout_icon_3 = newObject.status_takeout_icon_3;

        this.status_delivery_almostready_text = newObject.status_delivery_almostready_text;
        this.status_delivery_text_1 = newObject.status_delivery_text_1;
        this.status_delivery_text_2a = newObject.status_delivery_text_2a;
        this.status_delivery_text_2b = newObject.status_delivery_text_2b;
        this.status_delivery_text_2c = newObject.status_delivery_text_2c;
        this.status_delivery_text_3 = newObject.status_delivery_text_3;
        this.status_delivery_icon_1 = newObject.status_delivery_icon_1;
        this.status_delivery_icon_2a = newObject.status_delivery_icon_2a;
        this.status_delivery_icon_2b = newObject.status_delivery_icon_2b;
        this.status_delivery_icon_2c = newObject.status_delivery_icon_2c;
        this.status_delivery_icon_3 = newObject.status_delivery_icon_3;
        this.app_takeout_status_display_text = newObject.app_takeout_status_display_text;
        this.app_delivery_status_display_text = newObject.app_delivery_status_display_text;

        this.checkout_pay_button_title = newObject.checkout_pay_button_title;
        this.checkout_pay_confirm_text = newObject.checkout_pay_confirm_text;
        this.checkout_confirmed_text = newObject.checkout_confirmed_text;
        this.checkout_gotocheckout_button_title = newObject.checkout_gotocheckout_button_title;
        this.checkout_addtocart_button_title = newObject.checkout_addtocart_button_title;
        
        this.delivery = newObject.delivery;
        this.delivery_manual_online = newObject.delivery_manual_online;
        this.is_currently_delivery_open = newObject.is_currently_delivery_open;
        this.delivery_open_time = newObject.delivery_open_time;
        this.delivery_open_time_offset = newObject.delivery_open_time_offset;
        this.delivery_close_time = newObject.delivery_close_time;
        this.delivery_close_time_offset = newObject.delivery_close_time_offset;
        this.delivery_late_night_time = newObject.delivery_late_night_time;
        this.delivery_close_time_display = newObject.delivery_close_time_display;
        this.delivery_status_hours = newObject.delivery_status_hours;
        this.delivery_status_checkin = newObject.delivery_status_checkin;

        this.location_delivery_minimum_amount = newObject.location_delivery_minimum_amount;
        this.delivery_fee = newObject.delivery_fee;
        this.delivery_fee_min = newObject.delivery_fee_min;
        this.delivery_fee_max = newObject.delivery_fee_max;
        this.delivery_descriptive_name_override = newObject.delivery_descriptive_name_override;

        // Takes the list exactly as newObject holds it, which replaces any filtering and ordering
        // sortPickupSpotList applied here; run that method again if the ordered list is needed.
        this.pickup_spots = newObject.pickup_spots;
        this.checkout_select_boxes = newObject.checkout_select_boxes;
    }

    /**
     * Reads cart fields directly, so cart must be set; a null cart, a null user or any other
     * failure inside the try is caught, reported and turned into a null return that callers have
     * to handle. Almost every value is sent as a string built by concatenating with an empty
     * string.
     */
    public String getJSONForCart()
    {
        String pushToken = AppMediator.getInstance().getPushToken();
        String osVersion = "" + Build.VERSION.RELEASE;
        String appBundleName = BundleCountryResolver.getAppBundleName();
        try
        {
            JsonObject json = new JsonObject();
            json.addProperty("locationid", "" + this.locationid);
            json.addProperty("longitude", "" + LocationTracker.getInstance().getLongitude());
            json.addProperty("latitude", "" + LocationTracker.getInstance().getLatitude());
            json.addProperty("os_version", "" + osVersion);
            json.addProperty("app_version", "" + "1.1.3");
            json.addProperty("os_type", "1");
            json.addProperty("app_bundle_name", appBundleName);
            json.addProperty("push_token", pushToken);
            json.addProperty("payment_method_default", "" + AppMediator.getInstance().getUser().payment_method_default);
            json.addProperty("grand_total", "" + this.cart.grand_total);
            json.addProperty("credit_total", "" + this.cart.credit_total);
            json.addProperty("promo_credit_total", "" + this.cart.promo_credit_total);
            json.addProperty("campaign_credit_total", "" + this.cart.campaign_credit_total);
            json.addProperty("punchcard_credit_total", "" + this.cart.punchcard_credit_total);
            json.addProperty("servicefee", "" + this.cart.servicefee);
            json.addProperty("servicefee_tax", "" + this.cart.servicefee_tax);
            json.addProperty("subtotal", "" + this.cart.subtotal);
            json.addProperty("subtotal_tax", "" + this.cart.subtotal_tax);
            json.addProperty("pickup_time_min", "" + this.cart.pickup_time_min);
            json.addProperty("pickup_time_max", "" + this.cart.pickup_time_max);
            json.addProperty("reorderid", "" + this.cart.reorderid);
            // String concatenation turns a null reference into the text "null", so a null cart
            // string is sent as that word rather than left out.
            json.addProperty("promo_code", "" + this.cart.promo_code);
            json.addProperty("code_description", "" + this.cart.code_description);
            json.addProperty("campaign_title", "" + this.cart.campaign_title);
            json.addProperty("campaign_description", "" + this.cart.campaign_description);
            json.addProperty("redeem_punchid", "" + this.cart.redeem_punchid);
            json.addProperty("upsell_upsellid", "" + this.cart.upsell_upsellid);
            json.addProperty("upsell_variantid", "" + this.cart.upsell_variantid);
            json.addProperty("upsell_itemid", "" + this.cart.upsell_itemid);
            json.addProperty("upsell_message", "" + this.cart.upsell_message);
            json.addProperty("special_comment", "" + this.cart.special_comment);

            // The checkout_select_choiceids key is added only when at least one choice exists;
            // otherwise it is absent rather than an empty array.
            if(this.cart.checkout_select_choices!=null
                    && this.cart.checkout_select_choices.size() > 0)
            {
                JsonArray choiceIds = new JsonArray();
                for(CheckoutChoice choice : this.cart.checkout_select_choices)
                {
                    choiceIds.add("" + choice.choiceid);
                }
                json.add("checkout_select_choiceids", choiceIds);
            }

            // Target time and date come from the cart getters; a non-empty target time is also
            // what turns off check-in in userCheckinRequiredBeforeProcessingOrder.
            json.addProperty("target_time", this.cart.getTargetTime());
            json.addProperty("target_date", this.cart.getTargetDate());
            json.addProperty("retrieval_type", "" + AppMediator.getInstance().getRetrievalType());
            json.addProperty("pickupspotid", "" + this.cart.pickupspotid);

            //meal plan id is only sent when the default payment method is the meal plan
            int mealPlanIndex = AppMediator.getInstance().getMealPlanIndexForLocation(this.locationid);
            MealPlanAccount account = AppMediator.getInstance().getMealPlanAccount(mealPlanIndex);
            // An account is needed as well: with no meal plan account at the location's index the
            // value falls back to "0".
            json.addProperty("ct_id", account != null && AppMediator.getInstance().getUser().payment_method_default == 0
                    ? "" + account.ct_id
                    : "0");
            json.addProperty("ct_id2", "" + this.cart.ct_id2);
            json.addProperty("cash_eq_swipes", "" + this.cart.cash_eq_swipes);
            json.addProperty("meal_ex_swipes", "" + this.cart.meal_ex_swipes);

            new JSONArray();
            // Only selected cart items are sent, each converted by its own getJson and added in
            // list order.
            List<CartItem> selectedItems = this.cart.deepCopyListOnlySelected();
            Gson gson = new Gson();
            JsonArray items = new JsonArray();
            for(int i=0; i<selectedItems.size(); i++)
            {
                items.add(selectedItems.get(i).getJson());
            }
            json.add("items", items);
            // Gson writes the assembled JsonObject tree out as the final request text.
            return gson.toJson(json);
        }
        catch (Exception e)
        {
            Utilities.reportException(e);
            Utilities.logMessage("json forming error in location cart");
            return null;
        }
    }

    /**
     * Returns an empty string when there is no user. With both texts present the result is
     * "Pickup: ", the takeout text, a line break, delivery_descriptive_name_override, ": " and the
     * delivery text, e.g. "Open", "Closed" and "Delivery" give Pickup: Open, a line break, then
     * Delivery: Closed. A lone delivery text is shown without any label, and a lone takeout text
     * is shown as it is.
     */
    public String getLocationStatusToDisplay()
    {
        User user = AppMediator.getInstance().getUser();
        if(user==null)
        {
            return "";
        }
        String locationStatusToDisplay = "";

        if(    this.app_takeout_status_display_text!=null
                && this.app_takeout_status_display_text.length() > 0)
        {
            locationStatusToDisplay += this.app_takeout_status_display_text;
        }

        if(    this.app_delivery_status_display_text!=null
                && this.app_delivery_status_display_text.length() > 0)
        {
            // The labels are added only when takeout text was already appended, so the takeout
            // part is prefixed after the fact.
            if(locationStatusToDisplay.length()>0)
            {
                locationStatusToDisplay = "Pickup: " + locationStatusToDisplay + "\n" +
                        this.delivery_descriptive_name_override + ": ";
            }

            locationStatusToDisplay += this.app_delivery_status_display_text;
        }

        //if user admin overwrite with test mode message
        if(user.isUserAdmin()
                && this.isTestingWithFreeOrders())
        {
            // Admins in a test mode see only the test label, which replaces the combined status;
            // for other users the status text is returned unchanged.
            locationStatusToDisplay = "Alpha Testing";
        }
        else if (user.isUserAdmin()
                && this.isTestingWithLivePayments())
        {
            locationStatusToDisplay = "Beta Testing";
        }


        return locationStatusToDisplay;
    }

    /**
     * Rebuilds pickup_spots to hold only spots with is_hidden 0 and is_available 1, so the dropped
     * spots are gone from this instance until updateWithNewObject brings in a fresh list. A second
     * run changes nothing further, since the filter and sorts give the same result.
     */
    public void sortPickupSpotList()
    {
        List<PickupSpot> orderedPickupSpots = new ArrayList<>();
        //put visible, available spots in a separate list
        for(int i=0; i<pickup_spots.size();i++)
        {

            PickupSpot thisSpot = pickup_spots.get(i);
            if(thisSpot.is_hidden==0 && thisSpot.is_available == 1)
            {
                orderedPickupSpots.add(thisSpot);
            }
        }

        //sort by name first
        orderedPickupSpots
                .sort(Comparator.comparing(PickupSpot::getName));

        //if the order by position feature is available - reorder by position
        if(hasFeatureWithKey( "FEA_LOC_PICKUPSPOTS_SORTBYPOSITION"))
        {
            // List.sort is stable, so spots with equal positions keep the name order from the
            // first sort: names A, B, C at positions 2, 1, 1 end as B, C, A.
            orderedPickupSpots
                    .sort(Comparator.comparing(PickupSpot::getPosition));
        }
        //set the ordered array to be the pickup spots
        this.pickup_spots = orderedPickupSpots;
    }
}
