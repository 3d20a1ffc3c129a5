/*
 * Builds the protobuf Schema for a message class. It asks the MessageInfoFactory for the class's
 * MessageInfo, then chooses by three tests in order: a message-set type, GeneratedMessage (lite
 * components) or not (full components), and proto3 syntax. The no-argument constructor wraps the
 * default descriptor pool around a factory found through reflection.
 */
package garteto;

public final class SchemaFactory implements ProviderFactory {
    public static final MessageInfoFactory DEFAULT_FACTORY = new DefaultMessageInfoFactory();
    public final MessageInfoFactory messageInfoFactory;

    public SchemaFactory() {
        this(new PoolMessageInfoFactory(DescriptorPool.getDefaultPool(), createDefaultMessageInfoFactory()));
    }

    public SchemaFactory(MessageInfoFactory messageInfoFactory) {
        this.messageInfoFactory = Preconditions.checkNotNull(messageInfoFactory, "messageInfoFactory");
    }

    public static MessageInfoFactory createDefaultMessageInfoFactory() {
        // Looks up protobuf's DescriptorMessageInfoFactory by name, so the full runtime is not a
        // compile-time dependency. Any failure, including a missing class, falls back to
        // DEFAULT_FACTORY.
        try {
            return (MessageInfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return DEFAULT_FACTORY;
        }
    }

    public static boolean isProto3(MessageInfo messageInfo) {
        return messageInfo.getSyntax() == Syntax.PROTO3;
    }

    @Override
    public final <T> Schema<T> getProvider(Class<T> cls) {
        UnknownFieldSchemas.checkType(cls);
        MessageInfo messageInfo = this.messageInfoFactory.messageInfoFor(cls);
        // Message sets use a reflective schema built from the default instance, together with
        // unknown-field and extension schemas of the matching flavour.
        if (messageInfo.isMessageSet()) {
            if (GeneratedMessage.class.isAssignableFrom(cls)) {
                return ReflectiveSchemas.create(UnknownFieldSchemas.lite(), ExtensionSchemas.lite(), messageInfo.getDefaultInstance());
            }
            return ReflectiveSchemas.create(UnknownFieldSchemas.full(), ExtensionSchemas.full(), messageInfo.getDefaultInstance());
        }
        if (GeneratedMessage.class.isAssignableFrom(cls)) {
            boolean isProto3 = isProto3(messageInfo);
            MessageSchema liteSchema = SchemaRegistry.getLiteSchema();
            MapFieldSchemas liteMapSchemas = MapFieldSchemas.lite();
            UnknownFieldSchema liteUnknownFields = UnknownFieldSchemas.lite();
            if (isProto3) {
                return MessageSchemaBuilder.create(cls, messageInfo, liteSchema, liteMapSchemas, liteUnknownFields, null, MessageRegistries.lite());
            }
            // Proto3 syntax passes null here. Other syntaxes get an extension schema.
            return MessageSchemaBuilder.create(cls, messageInfo, liteSchema, liteMapSchemas, liteUnknownFields, ExtensionSchemas.lite(), MessageRegistries.lite());
        }
        // On the full path, proto3 gets no extension schema and the full unknown-field schema.
        // Other syntaxes get the legacy unknown-field schema plus full extensions.
        boolean isProto3 = isProto3(messageInfo);
        MessageSchema fullSchema = SchemaRegistry.getFullSchema();
        MapFieldSchemas fullMapSchemas = MapFieldSchemas.full();
        if (isProto3) {
            return MessageSchemaBuilder.create(cls, messageInfo, fullSchema, fullMapSchemas, UnknownFieldSchemas.full(), null, MessageRegistries.full());
        }
        return MessageSchemaBuilder.create(cls, messageInfo, fullSchema, fullMapSchemas, UnknownFieldSchemas.legacy(), ExtensionSchemas.full(), MessageRegistries.full());
    }
}
