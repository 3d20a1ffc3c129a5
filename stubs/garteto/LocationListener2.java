// Stand-in for play-services-location's LocationListener (renamed): told each new device position.
package garteto;

import android.location.Location;

public interface LocationListener2 {
    void onLocationChanged(Location location);
}
