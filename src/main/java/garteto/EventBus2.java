package garteto;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import singletons.MyApplication;

/**
 * The device position (last known fix from the system LocationManager; 0/0 while there is none
 * or location permission is not granted), plus the app bus screens subscribe to.
 */
public class EventBus2 {

    private static EventBus2 instance;

    public static synchronized EventBus2 getInstance() {
        if (instance == null) {
            instance = new EventBus2();
        }
        return instance;
    }

    public static EventBus2 getBus() {
        return getInstance();
    }

    /**
     * Registers a screen on the bus. Nothing in the app posts bus events (position changes go out
     * as the "notification_gps_updated" local broadcast), so there is nothing to deliver.
     */
    public void subscribe(Object subscriber) {
    }

    public double getLatitude() {
        Location location = lastKnownLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastKnownLocation();
        return location == null ? 0 : location.getLongitude();
    }

    /** The newest fix any provider holds, or null. */
    private Location lastKnownLocation() {
        try {
            Context context = MyApplication.getAppContext();
            if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                    && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }
}
