package garteto;

/**
 * A chosen value of a past order option. combo_item is attached by
 * OrderInfo.putComboItemsInParentItem; menu_item_option_value by CafeteriaLookup.linkMenuItemOptions.
 */
public class OrderItemOptionValue {
    public long menu_valueid = 0;
    public String name = "";
    public int price = 0;
    public long combo_itemid = 0;
    public OrderItem combo_item = null;
    public MenuItemVariant menu_item_option_value = null;
}
