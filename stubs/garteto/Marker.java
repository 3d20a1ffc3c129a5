// Stand-in for play-services-maps' Marker (renamed): a marker on the map stand-in, kept as plain data.
package garteto;

import com.google.android.gms.maps.model.LatLng;

public class Marker {

    public final GoogleMap map;
    public final LatLng position;
    public final String title;
    public String snippet;
    public final float hue;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.hue = options.hue;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        map.markersChanged();
    }
}
