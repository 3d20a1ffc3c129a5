// Stand-in for a library internal: protobuf's MapFieldSchemas (the lite one; the full runtime is not on the class path)
package garteto;
public final class MapFieldSchemas {
    private static final MapFieldSchemas LITE = new MapFieldSchemas();
    private MapFieldSchemas() {
    }
    public static MapFieldSchemas lite() { return LITE; }
    public static MapFieldSchemas full() { return null; }
}
