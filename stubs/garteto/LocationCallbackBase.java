// Stand-in for a library internal: Play services' LocationCallback
package garteto;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
public abstract class LocationCallbackBase {
    public abstract void onLocationAvailability(LocationAvailability availability);
    public abstract void onLocationResult(LocationResult result);
}
