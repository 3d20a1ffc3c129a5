// Stand-in for play-services-maps' CameraUpdateFactory (renamed): a camera move is a target and a zoom level.
package garteto;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static class CameraUpdate {
        public final LatLng target;
        public final float zoom;

        CameraUpdate(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
