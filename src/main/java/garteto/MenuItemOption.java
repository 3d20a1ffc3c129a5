package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * An option group of a menu item. minimum and maximum bound the number of selected values;
 * selections beyond list_free cost list_price_overage each. A combo group (is_combo 1) offers
 * other menu items as values.
 */
public class MenuItemOption {
    public long optionid = 0;
    public String name = "";
    public int minimum = 0;
    public int maximum = 0;
    public int list_free = 0;
    public int list_price_overage = 0;
    public int is_combo = 0;
    public int is_deleted = 0;
    public int is_hidden = 0;
    public List<MenuItemVariant> values = new ArrayList<MenuItemVariant>();
    public List<MenuItemVariant> values_deleted = new ArrayList<MenuItemVariant>();

    /**
     * Moves deleted values to values_deleted, where past orders can still find them.
     */
    public void filterDeleted() {
        List<MenuItemVariant> kept = new ArrayList<MenuItemVariant>();
        for (MenuItemVariant value : this.values) {
            if (value.is_deleted == 0) {
                kept.add(value);
            } else {
                this.values_deleted.add(value);
            }
        }
        this.values = kept;
    }
}
