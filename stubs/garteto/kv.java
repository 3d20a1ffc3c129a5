// Stand-in for a library internal: Play services' ListenerHolders.createListenerHolder (obfuscated)
package garteto;
public final class kv {
    private final Object listener;
    private final Object key;
    private final String type;
    private kv(Object listener, Object key, String type) {
        this.listener = listener;
        this.key = key;
        this.type = type;
    }
    /** Wraps the listener with its key and the listener type's name. */
    public static Object a(Object listener, Object key, String type) { return new kv(listener, key, type); }
}
