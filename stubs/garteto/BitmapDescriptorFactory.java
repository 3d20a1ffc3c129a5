// Stand-in for play-services-maps' BitmapDescriptorFactory: a marker icon is the hue of the default pin.
package garteto;

public class BitmapDescriptorFactory {

    public static float defaultMarker(float hue) {
        return hue;
    }
}
