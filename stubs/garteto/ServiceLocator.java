// Stand-in for a library internal: Play services' Preconditions.checkNotNull
package garteto;
public final class ServiceLocator {
    private ServiceLocator() {
    }
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
