/*
 * Holds a single integer resource id in a constant set by a static initializer.
 */
package garteto;

public final class ResourceIds {
    public final static int iconResId;

    static {
        iconResId = 2131232068;
    }
}
