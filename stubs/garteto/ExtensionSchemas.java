// Stand-in for a library internal: protobuf's ExtensionSchemas (the lite one; the full runtime is not on the class path)
package garteto;
public final class ExtensionSchemas {
    private static final ExtensionSchemas LITE = new ExtensionSchemas();
    private ExtensionSchemas() {
    }
    public static Object lite() { return LITE; }
    public static Object full() { return null; }
}
