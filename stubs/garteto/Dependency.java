// Stand-in for a library internal: Firebase components' Dependency
package garteto;
/**
 * Only a set flag is kept here, while Firebase's Dependency also records whether it is required or
 * optional and how the value is injected.
 */
public class Dependency {
    public final Class<?> type;
    public final boolean set;
    private Dependency(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }
    public static Dependency required(Class<?> c) { return new Dependency(c, false); }
    public static Dependency setOf(Class<?> c) { return new Dependency(c, true); }
}
