package garteto;

import com.google.gson.JsonObject;

/**
 * One value of a cart option group. For a combo value, combo_itemid is the chosen menu item and
 * combo_cart_order_item holds the choices made for it.
 */
public class CartItemOptionValue {
    public long valueid = 0;
    public boolean isSelected = false;
    public boolean multiSelect = true;
    public MenuItemVariant menu_item_option_value = null;
    public long combo_itemid = 0;
    public MenuItem2 combo_menu_item = null;
    public CartOrderItem combo_cart_order_item = null;

    /**
     * {"valueid", "isSelected", "combo_itemid"}, plus "combo_cart_order_item" when the combo item
     * has its own choices.
     */
    public JsonObject getJson() {
        JsonObject json = new JsonObject();
        json.addProperty("valueid", Long.valueOf(this.valueid));
        json.addProperty("isSelected", Boolean.valueOf(this.isSelected));
        json.addProperty("combo_itemid", Long.valueOf(this.combo_itemid));
        if (this.combo_cart_order_item != null) {
            json.add("combo_cart_order_item", this.combo_cart_order_item.getJson());
        }
        return json;
    }
}
