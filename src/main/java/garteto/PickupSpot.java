/*
 * Holds one delivery drop-off spot as its plain fields. A static lookup finds a spot by id in a
 * list. getName turns a null name into "".
 */
package garteto;

import java.util.List;

/**
 * A delivery drop-off spot of a location.
 */
public class PickupSpot {
    public int pickupspotid = 0;
    public String name = "";
    public String description = "";
    public int position = 0;
    public int is_available = 0;
    public int is_hidden = 0;

    public String getName() {
        return name == null ? "" : name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The spot with pickupspotid in spots, or null.
     */
    public static PickupSpot getPickupSpotForId(int pickupspotid, List<PickupSpot> spots) {
        // A null list gives null, the same as no match.
        if (spots == null) {
            return null;
        }
        for (PickupSpot spot : spots) {
            // Returns the first spot with that id; later duplicates are never reached.
            if (spot.pickupspotid == pickupspotid) {
                return spot;
            }
        }
        return null;
    }
}
