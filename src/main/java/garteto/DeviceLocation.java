package garteto;

/**
 * A cached device position with the time it was taken. It goes stale after five minutes and
 * refresh() takes the latest fix from LocationTracker.
 */
public class DeviceLocation {
    private static final long MAX_AGE_MILLIS = 5L * 60L * 1000L;

    public double latitude = 0;
    public double longitude = 0;
    public long timestamp = 0;

    public boolean isValid() {
        return timestamp > 0 && (latitude != 0 || longitude != 0);
    }

    public void invalidate() {
        timestamp = 0;
    }

    public boolean needsRefresh() {
        return !isValid() || System.currentTimeMillis() - timestamp > MAX_AGE_MILLIS;
    }

    public void refresh() {
        latitude = LocationTracker.getInstance().getLatitude();
        longitude = LocationTracker.getInstance().getLongitude();
        timestamp = System.currentTimeMillis();
    }
}
