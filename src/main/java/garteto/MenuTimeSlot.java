package garteto;

/**
 * An orderable pickup time of a location; end_time is "HH:mm".
 */
public class MenuTimeSlot {
    public String end_time = "";
    public int is_available = 0;
}
