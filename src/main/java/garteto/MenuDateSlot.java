package garteto;

/**
 * An orderable day of a location: date_local "yyyy-MM-dd" as stored in the cart, date_utc as a
 * UTC datetime and date_display as shown ("TODAY", "Tue Mar 5", ...).
 */
public class MenuDateSlot {
    public String date_local = "";
    public String date_utc = "";
    public String date_display = "";

    /**
     * date_display of the location's slot whose date_local equals date, or "" when none does.
     */
    public static String getDateSlotDisplayFromDateString(Location2 location, String date) {
        if (location == null || location.menu_date_slots == null || date == null) {
            return "";
        }
        for (MenuDateSlot slot : location.menu_date_slots) {
            if (date.equals(slot.date_local)) {
                return slot.date_display == null ? "" : slot.date_display;
            }
        }
        return "";
    }
}
