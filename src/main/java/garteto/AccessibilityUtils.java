/*
 * Adds two screen-facing names that both route to the inherited setContentDescriptionText, so
 * plain views and text views get the same treatment.
 */
package garteto;

import android.view.View;
import android.widget.TextView;

/** AccessibilityHelper under the name many screens use (statics inherited). */
public class AccessibilityUtils extends AccessibilityHelper {

    public static void setContentDescription(View view, String description) {
        setContentDescriptionText(view, description);
    }

    public static void setAccessibilityText(TextView view, String description) {
        setContentDescriptionText(view, description);
    }
}
