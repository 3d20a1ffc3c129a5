// Stand-in for play-services-location's LocationServices (renamed): the fused location API answered by the platform LocationManager.
package garteto;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();

    public static class FusedLocationApi {

        private final Map<LocationListener2, LocationListener> listeners = new HashMap<>();

        /**
         * The listener gets the last known position at once (if any), then
         * each update of every enabled provider. Throws SecurityException without the location permission.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener2 listener) {
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            LocationListener platformListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.put(listener, platformListener);
            Location last = null;
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Unlike the fused API, which calls back on the requesting thread's looper,
                // updates here come on the main looper, from each enabled provider except the
                // passive one, with no minimum distance.
                manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            // The fused API sends no cached fix when updates are requested; here the newest last
            // known fix is sent at once.
            if (last != null) {
                listener.onLocationChanged(last);
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener2 listener) {
            LocationListener platformListener = listeners.remove(listener);
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            if (platformListener != null && manager != null) {
                manager.removeUpdates(platformListener);
            }
        }
    }
}
