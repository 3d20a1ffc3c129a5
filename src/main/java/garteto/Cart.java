package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A location's cart. The client keeps items, special_comment and checkout_select_choices; the
 * server's calculatecart answer fills the totals (all amounts in cents) and the punch card,
 * campaign and upsell fields. Location2.getJSONForCart sends it back.
 */
public class Cart {
    public List<CartOrderItem> items = new ArrayList<CartOrderItem>();
    public String special_comment = "";
    public List<CheckoutChoice> checkout_select_choices = new ArrayList<CheckoutChoice>();
    public int pickupspotid = 0;

    public String target_date = "";
    public String target_time = "";

    public int subtotal = 0;
    public int subtotal_tax = 0;
    public int servicefee = 0;
    public int servicefee_tax = 0;
    public int grand_total = 0;
    public int credit_total = 0;
    public int promo_credit_total = 0;
    public int campaign_credit_total = 0;
    public int punchcard_credit_total = 0;
    public int mealplan_discount = 0;
    public int pickup_time_min = 0;
    public int pickup_time_max = 0;

    public String promo_code = "";
    public String code_description = "";
    public String campaign_title = "";
    public String campaign_description = "";
    public String banner_message = "";

    public long reorderid = 0;

    public long redeem_punchid = 0;
    public PunchCard redeem_punch_card = null;
    public List<PunchCard> punch_cards_earning = new ArrayList<PunchCard>();
    public List<PunchCard> punch_cards_redeemable = new ArrayList<PunchCard>();

    public long upsell_upsellid = 0;
    public long upsell_variantid = 0;
    public long upsell_itemid = 0;
    public String upsell_message = "";

    public int ct_id2 = 0;
    public int tender2_subtotal = 0;
    public int cash_eq_swipes = 0;
    public int cash_eq_total = 0;
    public int meal_ex_swipes = 0;
    public int meal_ex_total = 0;

    public int points_total = 0;
    public int points_base_order = 0;
    public int points_base_order_per_dollar = 0;
    public int points_bonus_location = 0;
    public int points_bonus_tender = 0;
    public int multiplier_promo = 0;
    public int points_multiplier_promo = 0;
    public int points_bonus_promo = 0;
    public int points_bonus_items = 0;
    public int points_bonus_values = 0;
    public int points_bonus_reorder = 0;
    public int points_bonus_consecutivedays = 0;

    /**
     * Never null; "" means ASAP.
     */
    public String getTargetTime() {
        return target_time == null ? "" : target_time;
    }

    /**
     * The chosen time is also the session's (AppMediator.targetTime), which each new cart starts with.
     */
    public void setTargetTime(String targetTime) {
        this.target_time = targetTime == null ? "" : targetTime;
        AppMediator.getInstance().targetTime = this.target_time;
    }

    /**
     * Never null; "" means today.
     */
    public String getTargetDate() {
        return target_date == null ? "" : target_date;
    }

    /**
     * The chosen date is also the session's (AppMediator.targetDate), which the menu and checkout read.
     */
    public void setTargetDate(String targetDate) {
        this.target_date = targetDate == null ? "" : targetDate;
        AppMediator.getInstance().targetDate = this.target_date;
    }

    /**
     * Empties the cart: items, comment, choices, pickup spot, promo, punch card, upsell, tender
     * split and every server total. The target date and time are left to the caller.
     */
    public void clearCart() {
        items = new ArrayList<CartOrderItem>();
        special_comment = "";
        checkout_select_choices = new ArrayList<CheckoutChoice>();
        pickupspotid = 0;

        subtotal = 0;
        subtotal_tax = 0;
        servicefee = 0;
        servicefee_tax = 0;
        grand_total = 0;
        credit_total = 0;
        promo_credit_total = 0;
        campaign_credit_total = 0;
        punchcard_credit_total = 0;
        mealplan_discount = 0;
        pickup_time_min = 0;
        pickup_time_max = 0;

        promo_code = "";
        code_description = "";
        campaign_title = "";
        campaign_description = "";
        banner_message = "";

        reorderid = 0;

        redeem_punchid = 0;
        redeem_punch_card = null;
        punch_cards_earning = new ArrayList<PunchCard>();
        punch_cards_redeemable = new ArrayList<PunchCard>();

        upsell_upsellid = 0;
        upsell_variantid = 0;
        upsell_itemid = 0;
        upsell_message = "";

        ct_id2 = 0;
        tender2_subtotal = 0;
        cash_eq_swipes = 0;
        cash_eq_total = 0;
        meal_ex_swipes = 0;
        meal_ex_total = 0;

        points_total = 0;
        points_base_order = 0;
        points_base_order_per_dollar = 0;
        points_bonus_location = 0;
        points_bonus_tender = 0;
        multiplier_promo = 0;
        points_multiplier_promo = 0;
        points_bonus_promo = 0;
        points_bonus_items = 0;
        points_bonus_values = 0;
        points_bonus_reorder = 0;
        points_bonus_consecutivedays = 0;
    }

    /**
     * Local estimate of subtotal while the server totals are missing: each item's base price plus
     * its selected values, with combo values priced by CartOrderItem.getPriceForCustomizedComboItem
     * and list overage charged beyond list_free.
     */
    public void calculateSubtotalManually() {
        int total = 0;
        if (items != null) {
            for (CartOrderItem item : items) {
                total += getItemPrice(item);
            }
        }
        subtotal = total;
    }

    private static int getItemPrice(CartOrderItem item) {
        int price = item.menu_item != null ? item.menu_item.price_base : 0;
        for (CartItemOption option : item.options) {
            int selected = 0;
            for (CartItemOptionValue value : option.values) {
                if (!value.isSelected || value.menu_item_option_value == null) {
                    continue;
                }
                selected++;
                if (value.combo_itemid > 0 && value.combo_menu_item != null) {
                    price += CartOrderItem.getPriceForCustomizedComboItem(value, value.combo_cart_order_item);
                } else {
                    price += value.menu_item_option_value.price;
                }
            }
            MenuItemOption menuOption = option.menu_item_option;
            if (menuOption != null && (menuOption.list_free > 0 || menuOption.list_price_overage > 0)
                    && selected > menuOption.list_free) {
                price += (selected - menuOption.list_free) * menuOption.list_price_overage;
            }
        }
        return price;
    }

    /**
     * Copies of the items that keep only selected values, for sending to the server. Options left
     * without a selected value are dropped; combo values carry a filtered copy of their combo
     * item.
     */
    public List<CartItem> deepCopyListOnlySelected() {
        List<CartItem> copies = new ArrayList<CartItem>();
        if (items == null) {
            return copies;
        }
        for (CartOrderItem item : items) {
            copies.add(copyOnlySelected(item));
        }
        return copies;
    }

    private static CartItem copyOnlySelected(CartOrderItem item) {
        CartItem copy = new CartItem();
        copy.itemid = item.itemid;
        copy.sectionid = item.sectionid;
        copy.menu_item = item.menu_item;
        copy.meal_ex_applied = item.meal_ex_applied;
        copy.upsell_upsellid = item.upsell_upsellid;
        copy.upsell_variantid = item.upsell_variantid;
        for (CartItemOption option : item.options) {
            CartItemOption optionCopy = new CartItemOption();
            optionCopy.optionid = option.optionid;
            optionCopy.menu_item_option = option.menu_item_option;
            for (CartItemOptionValue value : option.values) {
                if (!value.isSelected) {
                    continue;
                }
                CartItemOptionValue valueCopy = new CartItemOptionValue();
                valueCopy.valueid = value.valueid;
                valueCopy.isSelected = true;
                valueCopy.multiSelect = value.multiSelect;
                valueCopy.menu_item_option_value = value.menu_item_option_value;
                valueCopy.combo_itemid = value.combo_itemid;
                valueCopy.combo_menu_item = value.combo_menu_item;
                if (value.combo_cart_order_item != null) {
                    valueCopy.combo_cart_order_item = copyOnlySelected(value.combo_cart_order_item);
                }
                optionCopy.values.add(valueCopy);
            }
            if (optionCopy.values.size() > 0) {
                copy.options.add(optionCopy);
            }
        }
        return copy;
    }

    /**
     * Replaces the selected checkout choices with the is_default choices of the location's boxes.
     */
    public void initializeDefaultCheckoutBoxChoices(Location2 location) {
        checkout_select_choices = new ArrayList<CheckoutChoice>();
        if (location == null || location.checkout_select_boxes == null) {
            return;
        }
        for (CheckoutBox box : location.checkout_select_boxes) {
            if (box.checkout_select_choices == null) {
                continue;
            }
            for (CheckoutChoice choice : box.checkout_select_choices) {
                if (choice.is_default == 1) {
                    CheckoutChoice.addChoiceToArray(checkout_select_choices, choice);
                }
            }
        }
    }

    /**
     * A meal exchange swipe pays for the whole order, so every item is flagged while meal_ex_swipes
     * is above 0 and unflagged otherwise.
     */
    public void setMealExchangeAppliedFlagFromItems() {
        if (items == null) {
            return;
        }
        boolean applied = meal_ex_swipes > 0;
        for (CartOrderItem item : items) {
            item.meal_ex_applied = applied;
        }
    }
}
