// Stand-in for a library internal: Play services' Preconditions.checkNotEmpty (obfuscated)
package garteto;
public final class zz {
    private zz() {
    }
    public static String l(String v, Object message) {
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return v;
    }
}
