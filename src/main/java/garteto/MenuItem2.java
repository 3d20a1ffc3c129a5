/*
 * Holds one menu item's fields with defaults, plus helpers that read them. filterDeleted splits
 * options into kept and deleted lists, recursing into each option first. The image getters prefix
 * a base URL, and getSearchableString joins name, description and a section name looked up through
 * the AppSession singleton's current location. getIsHidden and getManualOnline pick between pickup
 * and delivery flags from the session's retrieval type and a location feature key, so their
 * results change with session state.
 */
package garteto;

import java.util.ArrayList;
import java.util.List;

public class MenuItem2 {
    public long itemid = 0;
    public long sectionid = 0;
    public int position = 0;
    public String timezone = "";
    public String name = "";
    public String description = "";
    public String cover_picture_url = "";
    public String icon_picture_url = "";
    public int price_base = 0;
    public int price_display = 0;
    public int manual_online = 0;
    public int manual_online_delivery = 0;
    /**
     * Defaults to 1, unlike the other int flags here, which start at 0.
     */
    public int mobile_stock_available = 1;
    public int mobile_stock_current = 0;
    public int mobile_stock_total = 0;
    public int qty_per_timeslot = 0;
    public int qty_per_timeslot_available = 0;
    public int unavailable_reason = 0;
    public int is_hidden = 0;
    public int is_hidden_delivery = 0;
    public int is_deleted = 0;
    public int combo_mandatory = 0;
    public int point_bonus = 0;
    public int nutrition_calories = 0;
    public int nutrition_fat = 0;
    public int nutrition_cholesterol = 0;
    public int nutrition_sodium = 0;
    public int nutrition_carbohydrates = 0;
    public int nutrition_fiber = 0;
    public int nutrition_sugar = 0;
    public int nutrition_protein = 0;
    /**
     * These lists start empty rather than null, so filterDeleted can iterate and append without a
     * null check.
     */
    public List<MenuItemOption> options = new ArrayList<MenuItemOption>();
    public List<MenuItemOption> options_deleted = new ArrayList<MenuItemOption>();
    public List<Coupon> dietary_restrictions = new ArrayList<Coupon>();
    public int normal_minimum_pickup_minutes = 0;
    public int normal_kitchen_print_minutes = 0;
    public int busy_minimum_pickup_minutes = 0;
    public int busy_kitchen_print_minutes = 0;
    public int max_per_order = 0;
    public int max_per_day = 0;

    public boolean isLastInArrayList = false;

    /**
     * Removes any deleted option, moving it to options_deleted.
     */
    public void filterDeleted()
    {
        // Collects kept options in a fresh list instead of removing in place, so the loop indices
        // stay valid. At the end the field is reassigned, so anyone holding the old list still
        // sees the deleted options.
        List<MenuItemOption> options = new ArrayList<MenuItemOption>();

        for (int i = 0; i < this.options.size(); i++)
        {
            MenuItemOption option = this.options.get(i);
            // Nested options are filtered before this option's own flag is checked, so options
            // moved to options_deleted are filtered too.
            option.filterDeleted();

            // Only exactly 0 keeps the option; any other value, such as 1 or 2, moves it.
            if (option.is_deleted == 0)
            {
                options.add(option);
            }
            else
            {
                // Appends to whatever options_deleted already holds, so repeated calls accumulate
                // entries.
                this.options_deleted.add(option);
            }
        }

        this.options = options;
    }

    public String getCoverImageUrl()
    {
        // For a null or empty value this returns "" rather than the bare base URL; "a.png" becomes
        // the base URL followed by "a.png".
        if (this.cover_picture_url != null && !this.cover_picture_url.equalsIgnoreCase(""))
        {
            return DefaultUrls.getImageBaseUrl() + this.cover_picture_url;
        }
        else
        {
            return "";
        }
    }

    public String getIconImageUrl()
    {
        if (this.icon_picture_url != null && !this.icon_picture_url.equalsIgnoreCase(""))
        {
            return DefaultUrls.getImageBaseUrl() + this.icon_picture_url;
        }
        else
        {
            return "";
        }
    }

    /**
     * Extracts the searchable string from this menu item.
     */
    public String getSearchableString()
    {
        String ret = "";

        String sectionName = "";

        // Section lookup needs a positive id, so the default 0 skips the session entirely and
        // leaves the section name empty.
        if (this.sectionid > 0)
        {
            AppSession session = AppSession.getInstance();
            Location2 location = session.getCurrentLocation();

            if (location != null)
            {
                MenuCatalog catalog = location.menu;
                if (catalog != null)
                {
                    SectionModel model = catalog.getSectionFromID(this.sectionid);
                    if (model != null)
                    {
                        sectionName = model.name;
                    }

                }
            }
        }
        // If name or description is null, the result is "" even when a section name was found.
        // Name "Soup", description "Hot" and section "Lunch" give "Soup Hot Lunch"; with no
        // section the result ends in a trailing space.
        if (this.name != null && this.description != null)
        {
            ret = this.name + " " + this.description + " " + sectionName;
        }

        return ret;
    }

    public boolean getIsHidden()
    {
        Location2 location = AppSession.getInstance().getCurrentLocation();

        // Without the feature, the pickup flag applies whatever the retrieval type. With the
        // feature, or with no current location, the flag is chosen by retrieval type.
        if (location != null && !location.hasFeatureWithKey("FEA_LOC_DELIVERY_SEPARATE_AVAILABILITY_VISIBILITY"))
        {
            return (this.is_hidden == 1);
        }
        else
        {
            // Starts at 0, so the item counts as visible when the retrieval type is neither pickup
            // nor delivery.
            int ih = 0;

            if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_pickup.ordinal())
            {
                ih = this.is_hidden;
            }
            else if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_delivery.ordinal())
            {
                ih = this.is_hidden_delivery;
            }

            return (ih == 1);
        }
    }

    public boolean getManualOnline()
    {
        Location2 location = AppSession.getInstance().getCurrentLocation();

        if (location != null && !location.hasFeatureWithKey("FEA_LOC_DELIVERY_SEPARATE_AVAILABILITY_VISIBILITY"))
        {
            return (this.manual_online == 1);
        }
        else
        {
            // Starts at 1, so the item counts as online for any other retrieval type, the opposite
            // default from getIsHidden's hidden check.
            int mo = 1;

            if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_pickup.ordinal())
            {
                mo = this.manual_online;
            }
            else if (AppSession.getInstance().getRetrievalType() == DefaultUrls.PickupIntent.pi_delivery.ordinal())
            {
                mo = this.manual_online_delivery;
            }

            return (mo == 1);
        }
    }
}
