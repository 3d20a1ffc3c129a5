/*
 * Holds one order as public fields, plus a list of OrderItem objects. The constructor sets every
 * number to zero and every string to empty. The static helpers split "||"-separated choice text
 * into lists. putComboItemsInParentItem finds the order's combo child items and attaches each one
 * to the option value that names it. It then sets hasMergedCombos, so later calls, including those
 * from putCombosInParentForAllOrders, do nothing. The display helpers join top-level item names
 * and choose an order number. retrieval_type is compared against Constants.PickupIntent ordinals.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo
{
    public long orderid;
    public String orderid_short_string;
    public int userid;
    public int locationid;
    public int campusid;
    public int cafeteriaid;
    public String barcode_token;

    public int location_subtotal;
    public int location_subtotal_tax;
    public int hangry_takeout_fee;
    public int hangry_takeout_tax;
    public int location_delivery_fee;
    public int location_delivery_tax;
    public int total;
    public String special_comment;
    public String special_comment_choices;
    public String special_comment_choiceids;
    public int number_of_items;
    public int test_order;

    public int promo_credit_total;
    public int campaign_credit_total;
    public int punchcard_credit_total;
    public int account_credit_total;
    public int creditcard_total;
    public String creditcard_type;
    public String creditcard_last4;
    public int mealplan_total;
    public int mealplan_discount_amount;
    public int mealplan_casheq_count;
    public int mealplan_casheq_total;
    public int mealplan_mealex_count;
    public int mealplan_mealex_total;
    public int campus_tenderid;
    public int secondary_tender_total;
    public int secondary_tenderid;

    public String order_datetime;
    public String preferred_datetime;
    public String printed_datetime;
    public String released_datetime;
    public String checkin_datetime;
    public String kitchen_datetime;
    public int kitchen_adjustment_minutes;
    public String warning_datetime;
    public String complete_datetime;
    public String delivery_start_datetime;
    public String delivery_complete_datetime;
    public int asap;

    public int iscomplete;
    public int isrefunded;
    public int iscancelled;
    public int isdelivered;
    public int requires_checkin;
    public int swipe_refund_owed;
    public int future_day;
    public int virtualqueue;

    public String pickup_datetime;

    public String rating_datetime;
    public String refunded_datetime;
    public String refunded_text;
    public int points_base;
    public int points_bonus;

    public int user_number_of_orders;
    public long reorderid;
    public int rating_service;
    public int rating_food;
    public String rating_service_comment;
    public String rating_food_comment;
    public int os_type;
    public String os_version;
    public String app_version;

    /**
     * Starts as an empty list, but it is public and can be replaced with null, which is why
     * getItemsString and putComboItemsInParentItem check for null.
     */
    public List<OrderItem> items;
    public Location2 location;

    public Cafeteria cafeteria;

    //are children items merged into parents?
    public boolean hasMergedCombos;
    /**
     * Holds a Constants.PickupIntent ordinal, so reordering that enum changes what isDelivery and
     * isTakeout return for stored values.
     */
    public int retrieval_type;
    public int pickupspotid;
    public String pickupspot_name;

    public double longitude;
    public double latitude;

    public String pos_ticket_number_string;

    /**
     * String fields start as empty strings rather than null. The location and cafeteria references
     * stay null until something assigns them.
     */
    public OrderInfo()
    {
        orderid = 0;
        orderid_short_string = "";
        userid = 0;
        locationid = 0;
        campusid = 0;
        cafeteriaid = 0;
        barcode_token = "";

        location_subtotal = 0;
        location_subtotal_tax = 0;
        hangry_takeout_fee = 0;
        hangry_takeout_tax = 0;
        location_delivery_fee = 0;
        location_delivery_tax = 0;
        total = 0;
        special_comment = "";
        special_comment_choices = "";
        special_comment_choiceids = "";
        number_of_items = 0;
        test_order = 0;

        promo_credit_total = 0;
        campaign_credit_total = 0;
        punchcard_credit_total = 0;
        account_credit_total = 0;
        creditcard_total = 0;
        creditcard_type = "";
        creditcard_last4 = "";
        mealplan_total = 0;
        mealplan_discount_amount = 0;
        mealplan_casheq_count = 0;
        mealplan_casheq_total = 0;
        mealplan_mealex_count = 0;
        mealplan_mealex_total = 0;
        campus_tenderid = 0;
        secondary_tender_total = 0;
        secondary_tenderid = 0;

        order_datetime = "";
        preferred_datetime = "";
        printed_datetime = "";
        released_datetime = "";
        checkin_datetime = "";
        kitchen_datetime = "";
        kitchen_adjustment_minutes = 0;
        warning_datetime = "";
        complete_datetime = "";
        delivery_start_datetime = "";
        delivery_complete_datetime = "";
        asap = 0;

        iscomplete = 0;
        isrefunded = 0;
        iscancelled = 0;
        isdelivered = 0;
        requires_checkin = 0;
        swipe_refund_owed = 0;
        future_day = 0;
        virtualqueue = 0;

        pickup_datetime = "";

        rating_datetime = "";
        refunded_datetime = "";
        refunded_text = "";
        points_base = 0;
        points_bonus = 0;

        user_number_of_orders = 0;
        reorderid = 0;
        rating_service = 0;
        rating_food = 0;
        rating_service_comment = "";
        rating_food_comment = "";

        os_type = 0;
        os_version = "";
        app_version = "";
        items = new ArrayList<OrderItem>();

        location = null;
        cafeteria = null;
        hasMergedCombos = false;
        retrieval_type = 0;
        pickupspotid = 0;
        pickupspot_name = "";

        longitude = 0;
        latitude = 0;

        pos_ticket_number_string = "";
    }

    //this function takes a string of choice ids separated by "||" and creates a list of the positive ids.
    public static List<Long> getChoiceStringIdsArrayFromOrderObj(String choiceIdString)
    {
        List<Long> arrayOfChoiceStringIDs = new ArrayList<Long>();

        // Null or empty input gives an empty list, never null.
        if(choiceIdString==null || choiceIdString.length()==0) return arrayOfChoiceStringIDs;

        // The pipes are escaped because split takes a regex. A trailing "||" leaves no token,
        // because split drops trailing empty strings. For "12||||7" the tokens are "12", "" and
        // "7", and the empty middle token is skipped.
        for (String current_choice_id_token_str : choiceIdString.split("\\|\\|")) {
            if(current_choice_id_token_str!=null && current_choice_id_token_str.length() > 0) {
                long current_choice_id = Utilities.parseLongSafe(current_choice_id_token_str);
                // Only positive results from parseLongSafe are kept, so "12||0||7" yields [12, 7].
                if(current_choice_id > 0){
                    //got one!
                    arrayOfChoiceStringIDs.add(current_choice_id);
                }
            }
        }

        return arrayOfChoiceStringIDs;
    }

    //this will take a string of choices separated by "||" and make it into one array of strings with each choice in its own element.
    public static List<String> getChoiceStringsArrayFromOrderObj(String choiceString) {
        List<String> parsedChoices = new ArrayList<String>();

        if (choiceString == null || choiceString.length() == 0) return parsedChoices;

        // Uses the same split as the id parser. "Ketchup||||Mustard" gives [Ketchup, Mustard].
        // Tokens are not trimmed, so surrounding spaces stay in each entry.
        for (String current_choice_token_str : choiceString.split("\\|\\|")) {
            if (current_choice_token_str != null && current_choice_token_str.length() > 0) {
                parsedChoices.add(current_choice_token_str);
            }
        }
        return parsedChoices;
    }

    public static void putCombosInParentForAllOrders(List<OrderInfo> myOrders){
        //not null?
        if(myOrders==null) return;

        // A null list is ignored, but a null element would throw when its flag is read.
        for (OrderInfo oi : myOrders)
        {
            if(!oi.hasMergedCombos) {
                oi.putComboItemsInParentItem();
            }
        }
    }

    /**
     * Scans linearly and returns the first item whose itemid equals comboItemId, or null if none
     * does. comboArray must not be null.
     */
    public final OrderItem getComboItemFromArray(long comboItemId, List<OrderItem> comboArray)
    {
        for (OrderItem comboitem : comboArray)
        {
            if(comboitem.itemid == comboItemId) {
                return comboitem;
            }
        }
        return null;
    }

    /**
     * Produces something like "Burger • Fries" from top-level items only. Combo children, which
     * have a nonzero combo_itemid, are left out so they do not appear as separate entries.
     */
    public String getItemsString()
    {
        StringBuffer sb = new StringBuffer();
        if(this.items==null || this.items.size()==0)
        {
            return "";
        }
        else
        {
            sb.append("");
            for (int i = 0; i < this.items.size(); i++)
            {
                OrderItem oi = this.items.get(i);
                if(oi.combo_itemid==0)
                {
                    // The separator goes in only once the buffer already has text, so it appears
                    // between names and never before the first one.
                    if(!sb.toString().equalsIgnoreCase("")) sb.append(" \u2022 ");
                    sb.append(oi.name);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Falls back to the numeric id when the short string is null or empty. For example, orderid
     * 12345 with an empty short string returns "12345".
     */
    public String getOrderNumberString()
    {
        if(this.orderid_short_string!=null && this.orderid_short_string.length()>0)
        {
            return orderid_short_string;
        }
        else
        {
            return "" + this.orderid;
        }

    }

    public boolean isDelivery()
    {
        // Both the delivery and direct-to-address intents count as delivery.
        return this.retrieval_type==(Constants.PickupIntent.pi_delivery.ordinal()) || this.retrieval_type==(Constants.PickupIntent.pi_direct_to_address.ordinal());
    }

    public boolean isTakeout()
    {
        // Pickup is the constructor default, so a new OrderInfo counts as takeout.
        return this.retrieval_type==Constants.PickupIntent.pi_pickup.ordinal();
    }

    public boolean isVirtualQueue(){
        // Only the value 1 counts as true; any other number, including 2, gives false.
        return this.virtualqueue==1;
    }

    public void putComboItemsInParentItem()
    {
        //do nothing if no items in the order.
        if(this.items==null) return;

        // The flag is set only at the end of this method. A null item list returns earlier and
        // leaves the flag false, so a later call with items will still merge.
        if(this.hasMergedCombos) return;

        //create array to hold all the combo items from the order
        List<OrderItem> comboitems = new ArrayList<OrderItem>();

        //first find all combo items from order.
        for (OrderItem oi : this.items)
        {
            // A positive combo_itemid marks an item as a combo child that belongs under some
            // parent's option value.
            if(oi.combo_itemid>0) {
                //found one. add it to comboitems.
                comboitems.add(oi);
            }
        }

        //now go through all items and see if their option values have combo items associated with them.
        for (OrderItem oi : this.items)
        {
            //check the options.
            for (MenuItem3 option : oi.options)
            {
                for (OrderItemOptionValue oiov : option.values)
                {
                    if(oiov.combo_itemid>0) {
                        // Matches the option value's combo_itemid against the children's itemid.
                        // For example, a value with combo_itemid 55 receives the child whose
                        // itemid is 55. A value with no match keeps whatever combo_item it already
                        // had.
                        OrderItem matchingCombo = getComboItemFromArray(oiov.combo_itemid, comboitems);
                        if(matchingCombo!=null) {
                            //yep. attach the matching combo item to the option value
                            oiov.combo_item = matchingCombo;
                        }
                    }
                }
            }
        }

        //this is the last part, so set the boolean hasMergedCombos to true.
        this.hasMergedCombos = true;
    }
}
