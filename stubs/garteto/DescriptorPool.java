// Stand-in for a library internal: protobuf's GeneratedMessageInfoFactory holder
package garteto;
public final class DescriptorPool {
    private static final DescriptorPool DEFAULT = new DescriptorPool();
    private DescriptorPool() {
    }
    public static Object getDefaultPool() { return DEFAULT; }
}
