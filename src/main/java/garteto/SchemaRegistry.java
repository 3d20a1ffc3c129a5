/*
 * Holds two schema singletons built when the class loads: a LiteMessageSchema, and a full schema
 * created by reflection from com.google.protobuf.NewInstanceSchemaFull, which is null when that
 * class cannot be loaded or instantiated.
 */
package garteto;

public final class SchemaRegistry {
  public static final MessageSchema FULL_SCHEMA = createFullSchema();
  public static final MessageSchema LITE_SCHEMA = new LiteMessageSchema();

  public static MessageSchema getFullSchema() {
    return FULL_SCHEMA;
  }

  public static MessageSchema getLiteSchema() {
    return LITE_SCHEMA;
  }

  public static MessageSchema createFullSchema() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
      return (MessageSchema) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
