package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a past order. A combo choice is its own line whose combo_itemid is the itemid of the
 * parent line; menu_item is linked by CafeteriaLookup.linkMenuItems.
 */
public class OrderItem {
    public long itemid = 0;
    public long menu_itemid = 0;
    public long combo_itemid = 0;
    public String name = "";
    public int price_base = 0;
    public List<MenuItem3> options = new ArrayList<MenuItem3>();
    public MenuItem2 menu_item = null;

    /**
     * Names of the chosen values joined with " • ", in option order. A combo value with a linked
     * combo item adds that item's values in parentheses.
     */
    public String getValuesString() {
        StringBuilder sb = new StringBuilder();
        if (options == null) {
            return "";
        }
        for (MenuItem3 option : options) {
            if (option.values == null) {
                continue;
            }
            for (OrderItemOptionValue value : option.values) {
                if (value.name == null || value.name.length() == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" \u2022 ");
                }
                sb.append(value.name);
                if (value.combo_item != null) {
                    String comboValues = value.combo_item.getValuesString();
                    if (comboValues.length() > 0) {
                        sb.append(" (").append(comboValues).append(")");
                    }
                }
            }
        }
        return sb.toString();
    }
}
