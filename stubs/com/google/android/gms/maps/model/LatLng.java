// Stand-in for play-services-maps' LatLng (not served): a latitude/longitude pair, read through its renamed fields b (latitude) and c (longitude).
package com.google.android.gms.maps.model;

public class LatLng {

    /** latitude */
    public final double b;
    /** longitude */
    public final double c;

    public LatLng(double latitude, double longitude) {
        this.b = latitude;
        this.c = longitude;
    }
}
