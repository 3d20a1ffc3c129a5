/*
 * Holds a single int constant, primaryResId, for use by other classes.
 */
package garteto;

public final class ResourceIds3 {
    public static final int primaryResId = 2131231349;
}
