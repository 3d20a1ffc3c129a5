// Stand-in for a library internal: protobuf's SchemaUtil unknown-field schema accessors
package garteto;
public final class UnknownFieldSchemas {
    private static final UnknownFieldSchema LITE = new UnknownFieldSchema();
    private UnknownFieldSchemas() {
    }
    public static void checkType(Class<?> c) {
        if (!GeneratedMessage.class.isAssignableFrom(c) && !LiteMessage.class.isAssignableFrom(c)) {
            throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
        }
    }
    public static UnknownFieldSchema lite() { return LITE; }
    // The full runtime's schemas are not on the class path.
    public static UnknownFieldSchema full() { return null; }
    public static UnknownFieldSchema legacy() { return null; }
}
