/*
 * Builds analytics parameter Bundles about the current cafeteria, location, campus and user, read
 * from the AppSession singleton and from CafeteriaLookup. trackItemEvent adds the item id and name
 * when a menu item is given, and trackCheckout adds cart totals, promo code, pickup time and
 * reorder id. Each returns early, building nothing, when the session lacks a location, user or
 * campus, or when the location's cafeteriaid matches no cafeteria. The logEvent overloads forward
 * to these methods.
 */
package garteto;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutAnalytics
{

    /**
     * Reads the session's current location, then resolves its cafeteria by id, then fetches user
     * and campus; a null at any step ends the call before the Bundle is created.
     */
    public static void trackItemEvent(String eventname, int amount, MenuItem2 menuItem, Activity eventactivity) 
    {
        Location2 location = AppSession.getInstance().getCurrentLocation();
        if (location == null) return;
        Cafeteria cafeteria = CafeteriaLookup.findCafeteriaById(location.cafeteriaid);
        if (cafeteria == null) return;
        User user = AppSession.getInstance().getUser();
        Campus campus = AppSession.getInstance().getCampus();
        if (user == null || campus == null) return;
        Bundle params = new Bundle();

        params.putString("cafeteria_name", cafeteria.name);
        params.putInt("cafeteriaid", cafeteria.cafeteriaid);
        params.putString("location_name", location.name);
        params.putInt("locationid", location.locationid);
        params.putInt("campusid", user.campusid);
        params.putString("campus_name", campus.name);
        params.putInt("has_mealplancard", user.has_mealplancard);
        params.putInt("balance", user.balance);
        params.putInt("number_of_orders", user.number_of_orders);
        params.putInt("points", user.points);
        params.putInt("has_creditcard_1", user.has_creditcard_1);
        params.putInt("has_creditcard_2", user.has_creditcard_2);
        params.putInt("registration_promoid", user.registration_promoid);
        params.putInt("referredby_userid", user.referredby_userid);
        // Item keys are added only when a menu item is passed, so a null menuItem leaves just the
        // venue and user keys.
        if (menuItem != null)
        {
            // The cast narrows itemid to int, so ids outside the int range do not come through
            // intact.
            params.putInt("itemid", (int) menuItem.itemid);
            params.putString("item_name", menuItem.name);
        }
        if (!eventname.equalsIgnoreCase("added_item") && eventname.equalsIgnoreCase("viewed_checkout")) {
            if (AppSession.getInstance().getCurrentLocation() != null && AppSession.getInstance().getCurrentLocation().cart != null) {
                AppSession.getInstance().getCurrentLocation().cart.items.size();
            }
        }
    }

    public static void trackCheckout(Activity activity) 
    {
        Location2 location = AppSession.getInstance().getCurrentLocation();
        User user = AppSession.getInstance().getUser();
        Campus campus = AppSession.getInstance().getCampus();
        // The cart is required here, unlike in trackItemEvent, because the cart keys below read
        // from it; this check runs before the cafeteria lookup, so the lookup is skipped when
        // session data is missing.
        if (location == null || location.cart == null || user == null || campus == null)
        {
            return;
        }
        Cafeteria cafeteria = CafeteriaLookup.findCafeteriaById(location.cafeteriaid);
        if (cafeteria == null)
        {
            return;
        }
        Bundle params = new Bundle();

        params.putString("cafeteria_name", cafeteria.name);
        params.putInt("cafeteriaid", cafeteria.cafeteriaid);
        params.putString("location_name", location.name);
        params.putInt("locationid", location.locationid);
        params.putInt("campusid", user.campusid);
        params.putString("campus_name", campus.name);
        params.putInt("has_mealplancard", user.has_mealplancard);
        params.putInt("number_of_orders", user.number_of_orders);
        params.putInt("points", user.points);
        params.putInt("grand_total", location.cart.grand_total);
        params.putInt("points_total", location.cart.points_total);
        // The promo code is stored as held by the cart, null included.
        params.putString("promo_code", location.cart.promo_code);
        params.putInt("pickup_time_max", location.cart.pickup_time_max);
        // reorderid is narrowed to int the same way as itemid.
        params.putInt("reorderid", (int) location.cart.reorderid);

    }

    public static void refreshSession(String eventname, Activity eventactivity) 
    {
        // A null activity ends the call before the session is read.
        if (eventactivity == null)
        {
            return;
        }

        User user = AppSession.getInstance().getUser();
        Campus campus = AppSession.getInstance().getCampus();
        if (user == null || campus == null)
        {
            return;
        }
    }

    // Names the screens call, each the method above that does the work.

    public static void logEvent(String eventname, Activity eventactivity)
    {
        refreshSession(eventname, eventactivity);
    }

    public static void logEvent(String eventname, int amount, MenuItem2 menuItem, Activity eventactivity)
    {
        // amount and menuItem are passed through unchanged.
        trackItemEvent(eventname, amount, menuItem, eventactivity);
    }
}
