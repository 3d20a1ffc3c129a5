package garteto;

import java.util.List;

/**
 * One hour of the time picker. minutesList is kept by reference, so minutes the dialog adds after
 * construction belong to this hour.
 */
public class TimeSlot {
    public String hour;
    public List<String> minutesList;
    public String meridiem;
    public int is_available;

    public TimeSlot(String hour, List<String> minutesList, String meridiem, int isAvailable) {
        this.hour = hour;
        this.minutesList = minutesList;
        this.meridiem = meridiem;
        this.is_available = isAvailable;
    }
}
