// Stand-in for play-services-maps' OnMapReadyCallback (renamed): told when the map stand-in is ready.
package garteto;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
