// Stand-in for play-services-maps' MarkerOptions (renamed): position, title, snippet and pin hue of a marker to add.
package garteto;

import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {

    public LatLng position;
    public String title;
    public String snippet;
    public float hue;

    /** position */
    public MarkerOptions D0(LatLng position) {
        this.position = position;
        return this;
    }

    /** title */
    public MarkerOptions F0(CharSequence title) {
        this.title = title == null ? null : title.toString();
        return this;
    }

    /** snippet */
    public MarkerOptions E0(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** icon (the stand-in icon is the hue of the default pin) */
    public MarkerOptions z0(float hue) {
        this.hue = hue;
        return this;
    }
}
