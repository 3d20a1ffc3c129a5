/*
 * Reports whether spoken feedback is in use by asking the system accessibility manager on each
 * call; a context that returns no manager always reads as inactive.
 */
package garteto;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/** Whether a spoken-feedback service is running: accessibility on and touch exploration on. */
public class AccessibilityState {

    private final AccessibilityManager manager;

    private AccessibilityState(AccessibilityManager manager) {
        this.manager = manager;
    }

    public static AccessibilityState from(Context context) {
        return new AccessibilityState((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
    }

    public boolean isActive() {
        // Both flags must be on, so accessibility enabled without touch exploration gives false.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
