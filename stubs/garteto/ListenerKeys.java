// Stand-in for a library internal: Play services' ListenerHolder.ListenerKey factory
package garteto;
public final class ListenerKeys {
    /** A key equal only to itself. */
    public static Object create() { return new Object(); }
}
