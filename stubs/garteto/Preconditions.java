// Stand-in for a library internal: protobuf's Internal.checkNotNull
package garteto;
public final class Preconditions {
    private Preconditions() {
    }
    public static <T> T checkNotNull(T t, String name) {
        if (t == null) {
            throw new NullPointerException(name);
        }
        return t;
    }
}
