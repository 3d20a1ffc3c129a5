// Stand-in for play-services-maps' MarkerOptions (renamed): position, title, snippet and pin hue of a marker to add.
package garteto;

import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {

    public LatLng position;
    public String title;
    public String snippet;
    public float hue;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(CharSequence title) {
        this.title = title == null ? null : title.toString();
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** The stand-in icon is the hue of the default pin. */
    public MarkerOptions icon(float hue) {
        this.hue = hue;
        return this;
    }
}
