// Stand-in for play-services-maps' BitmapDescriptorFactory (renamed): a marker icon is the hue of the default pin.
package garteto;

public class MarkerIconFactory {

    /** defaultMarker(hue) */
    public static float a(float hue) {
        return hue;
    }
}
