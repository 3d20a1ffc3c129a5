package garteto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dining hall or building holding locations. Cafeterias sharing a non-zero groupid are shown as
 * one entry; CafeteriaLookup.groupCafeterias fills locations and grouped_locations.
 */
public class Cafeteria {
    public int cafeteriaid = 0;
    public int groupid = 0;
    public String name = "";
    public String address1 = "";
    public String cover_picture_url = "";
    public double latitude = 0;
    public double longitude = 0;
    public int is_hidden = 0;
    public int is_ordering_disabled = 0;
    public int creditcard_payments_allowed = 0;
    public int mealplan_payments_allowed = 0;
    public int display_priority = 0;

    public List<Location2> locations = new ArrayList<Location2>();
    public List<Location2> grouped_locations = new ArrayList<Location2>();

    /**
     * Highest OrderFormMode ordinal seen since the last sort; client side only.
     */
    public transient int open_filter_priority = 0;

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * cover_picture_url below the image base URL, or "" when there is none.
     */
    public String getCoverImageUrl() {
        if (cover_picture_url != null && !cover_picture_url.equalsIgnoreCase("")) {
            return DefaultUrls.getImageBaseUrl() + cover_picture_url;
        }
        return "";
    }

    /**
     * Like Location2.setOpenPriority, only ever raises the priority, so a cafeteria ranks by its
     * most open location.
     */
    public void setOpenPriority(OrderStates.OrderFormMode mode) {
        if (mode.ordinal() > open_filter_priority) {
            open_filter_priority = mode.ordinal();
        }
    }

    public int compareToOpenPriority(Cafeteria other) {
        return Integer.compare(this.open_filter_priority, other.open_filter_priority);
    }

    public int compareToDisplayPriority(Cafeteria other) {
        return Integer.compare(this.display_priority, other.display_priority);
    }

    /**
     * A new list sorted by distance from (latitude, longitude), nearest first. Cafeterias without
     * coordinates (0, 0) go last, keeping their order.
     */
    public static List<Cafeteria> sortCafeteriasByGPS(List<Cafeteria> cafeterias, final double latitude, final double longitude) {
        if (cafeterias == null) {
            return null;
        }
        List<Cafeteria> sorted = new ArrayList<Cafeteria>(cafeterias);
        Collections.sort(sorted, new Comparator<Cafeteria>() {
            @Override
            public int compare(Cafeteria a, Cafeteria b) {
                return Double.compare(a.distanceFrom(latitude, longitude), b.distanceFrom(latitude, longitude));
            }
        });
        return sorted;
    }

    /**
     * Great-circle distance in metres; unknown coordinates count as infinitely far.
     */
    private double distanceFrom(double lat, double lng) {
        if (latitude == 0 && longitude == 0) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(latitude - lat);
        double dLng = Math.toRadians(longitude - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Copies the server fields. locations, grouped_locations and the open priority stay, since
     * groupCafeterias rebuilds the lists.
     */
    public void updateWithNewObject(Cafeteria newObject) {
        this.cafeteriaid = newObject.cafeteriaid;
        this.groupid = newObject.groupid;
        this.name = newObject.name;
        this.address1 = newObject.address1;
        this.cover_picture_url = newObject.cover_picture_url;
        this.latitude = newObject.latitude;
        this.longitude = newObject.longitude;
        this.is_hidden = newObject.is_hidden;
        this.is_ordering_disabled = newObject.is_ordering_disabled;
        this.creditcard_payments_allowed = newObject.creditcard_payments_allowed;
        this.mealplan_payments_allowed = newObject.mealplan_payments_allowed;
        this.display_priority = newObject.display_priority;
    }
}
