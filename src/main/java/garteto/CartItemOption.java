package garteto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One option group of a cart line: the menu option it comes from and a value entry for each of
 * that option's values, selected or not.
 */
public class CartItemOption {
    public long optionid = 0;
    public MenuItemOption menu_item_option = null;
    public List<CartItemOptionValue> values = new ArrayList<CartItemOptionValue>();

    /**
     * The value entry with valueid inside the option with optionid of cartItem, or null when the
     * cart item is null or holds no such entry. The entry itself is returned, not a copy.
     */
    public static CartItemOptionValue getCartValuePointerFromCartOption(CartOrderItem cartItem, long optionid, long valueid) {
        if (cartItem == null) {
            return null;
        }
        for (CartItemOption option : cartItem.options) {
            if (option.optionid == optionid) {
                for (CartItemOptionValue value : option.values) {
                    if (value.valueid == valueid) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * {"optionid", "values"}: values in list order, each from CartItemOptionValue.getJson.
     */
    public JsonObject getJson() {
        JsonObject json = new JsonObject();
        json.addProperty("optionid", Long.valueOf(this.optionid));
        JsonArray valuesJson = new JsonArray();
        for (int i = 0; i < this.values.size(); i++) {
            valuesJson.add(this.values.get(i).getJson());
        }
        json.add("values", valuesJson);
        return json;
    }
}
