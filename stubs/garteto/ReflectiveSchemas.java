// Stand-in for a library internal: protobuf's MessageSetSchema.newSchema
package garteto;
public final class ReflectiveSchemas {
    private ReflectiveSchemas() {
    }
    public static <T> Schema<T> create(Object unknown, Object ext, Object defaultInstance) {
        // Always throws; protobuf's MessageSetSchema returns one.
        throw new UnsupportedOperationException("message-set schemas are not part of this runtime: " + defaultInstance);
    }
}
