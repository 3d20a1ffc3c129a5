// Stand-in for play-services-maps' GoogleMap (renamed): markers and camera kept as plain data, each marker shown as a row that can be tapped.
package garteto;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** OnMarkerClickListener (returns nothing here). */
    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    /** Asked about a tapped marker before its details are shown; false keeps the default details (title and snippet). */
    public interface OnMarkerInfoAdapter {
        boolean updateMarkerDistance(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;
    public boolean myLocationEnabled;
    public OnMarkerClickListener markerClickListener;
    public OnMarkerInfoAdapter infoAdapter;

    private final LinearLayout markerRows;

    public GoogleMap(LinearLayout markerRows) {
        this.markerRows = markerRows;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        markersChanged();
        return marker;
    }

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(OnMarkerInfoAdapter adapter) {
        infoAdapter = adapter;
    }

    /** A tap on a marker: the click listener first, then the details are brought up to date. */
    public void tapMarker(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
        if (infoAdapter != null && !infoAdapter.updateMarkerDistance(marker)) {
            markersChanged();
        }
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        markersChanged();
    }

    void markersChanged() {
        if (markerRows == null) {
            return;
        }
        markerRows.removeAllViews();
        Context context = markerRows.getContext();
        for (final Marker marker : markers) {
            TextView row = new TextView(context);
            row.setText(marker.snippet == null ? marker.title : marker.title + "\n" + marker.snippet);
            row.setPadding(32, 24, 32, 24);
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapMarker(marker);
                }
            });
            markerRows.addView(row);
        }
    }
}
