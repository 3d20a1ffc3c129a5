package garteto;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Represents attributes that can be used to tint a drawable.
 */
public class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public boolean hasTintMode;
    public boolean hasTintList;

    /**
     * Clears each value together with its flag, so a false flag always comes with a null value.
     */
    public void reset() {
        tintList = null;
        hasTintList = false;

        tintMode = null;
        hasTintMode = false;
    }
}
