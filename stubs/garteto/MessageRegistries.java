// Stand-in for a library internal: protobuf's NewInstanceSchemas (the lite one; the full runtime is not on the class path)
package garteto;
public final class MessageRegistries {
    private static final MessageRegistries LITE = new MessageRegistries();
    private MessageRegistries() {
    }
    public static Object lite() { return LITE; }
    public static Object full() { return null; }
}
