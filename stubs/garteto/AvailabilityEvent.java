// Stand-in for a library internal: Play services' location-availability notifier
package garteto;
import com.google.android.gms.location.LocationAvailability;
public class AvailabilityEvent {
    public final Object source;
    public final LocationAvailability availability;
    public AvailabilityEvent(Object source, LocationAvailability availability) {
        this.source = source;
        this.availability = availability;
    }
}
