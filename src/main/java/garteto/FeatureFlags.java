package garteto;

import android.view.View;

import java.util.List;

/**
 * One server feature switch of a campus ({featurekey, is_disabled}, Campus.features), and the
 * static checks against the current campus's list. A key turns a feature on when an entry with
 * that key (any letter case) has is_disabled 0.
 */
public class FeatureFlags {

    public String featurekey = "";
    public int is_disabled = 0;

    /** Against the current campus; false while no campus is loaded. */
    public static boolean hasFeatureWithKey(String key) {
        return hasFeatureWithKey(key, AppMediator.getInstance().getCampus());
    }

    public static boolean hasFeatureWithKey(String key, Campus campus) {
        if (key == null || campus == null) {
            return false;
        }
        List<FeatureFlags> features = campus.features;
        if (features == null) {
            return false;
        }
        for (FeatureFlags feature : features) {
            if (feature != null && key.equalsIgnoreCase(feature.featurekey) && feature.is_disabled == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The FAQ section about points, left out when the campus has no loyalty/points (AppMediator.setSections
     * and the support screen compare section_name with this, ignoring case).
     */
    public static String getIgnoredSectionName() {
        return "Points";
    }

    /** Hides the view (GONE) when points are off for this campus/user. */
    public static void hideIfPointsDisabled(View view) {
        if (view != null && Campus.isPointsDisabled()) {
            view.setVisibility(View.GONE);
        }
    }
}
