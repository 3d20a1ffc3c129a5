/*
 * Plain data record for one option of an order item; fields default to zero or empty, and values
 * starts as an empty list.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class OrderItemOption {
    public long itemid = 0;
    public long optionid = 0;
    public long menu_optionid = 0;
    public String name = "";
    public int price = 0;
    public int number_of_values = 0;
    public int is_combo = 0;

    public List<OrderItemOptionValue> values = new ArrayList<>();

    public MenuItemOption menu_item_option = null;
}
