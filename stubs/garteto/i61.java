// Stand-in for a library internal: protobuf's UnsafeUtil (obfuscated)
package garteto;
import java.lang.reflect.Field;
public final class i61 {
    private static final sun.misc.Unsafe UNSAFE = unsafe();
    private i61() {
    }
    private static sun.misc.Unsafe unsafe() {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            // Failure throws here; protobuf's UnsafeUtil leaves Unsafe null instead.
            throw new IllegalStateException(e);
        }
    }
    public static void j(Object o, long offset, Object v) { UNSAFE.putObject(o, offset, v); }
    public static Object F(Object o, long offset) { return UNSAFE.getObject(o, offset); }
}
