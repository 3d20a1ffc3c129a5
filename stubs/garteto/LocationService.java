// Stand-in for a library internal: Play services' location client (the Api.Client that location calls run against)
package garteto;
import com.google.android.gms.location.LocationRequest;
import java.util.LinkedHashMap;
import java.util.Map;
public class LocationService implements ApiClient.Callback {
    private final Map<Object, LocationRequest> updates = new LinkedHashMap<>();
    /** Registers the listener holder for updates under the request; a holder registered again gets the new request. */
    public void requestLocationUpdates(LocationRequest request, Object listener, rh0 callback) {
        updates.put(listener, request);
    }
}
