/*
 * Holds a single layout resource id, set in a static initializer.
 */
package garteto;

public final class LayoutIds {

    public static final int layoutId;

    static {
        layoutId = 2130903186;
    }
}
