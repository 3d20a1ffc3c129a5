// Stand-in for a library internal: protobuf's MessageSchema.newSchema
package garteto;
public final class MessageSchemaBuilder {
    private MessageSchemaBuilder() {
    }
    public static <T> Schema<T> create(Class<T> c, MessageInfo i, MessageSchema s, MapFieldSchemas m, UnknownFieldSchema u, Object ext, Object reg) {
        // Always throws; protobuf's newSchema builds a schema.
        throw new UnsupportedOperationException("reflective message schemas are not part of this runtime: " + c.getName());
    }
}
