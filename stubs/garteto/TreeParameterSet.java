// Stand-in for a library internal: BouncyCastle's LMSigParameters (SHA-256, m = 32, heights 5 to 25)
package garteto;
public final class TreeParameterSet {
    private final int type;
    private final int height;
    private TreeParameterSet(int type, int height) {
        this.type = type;
        this.height = height;
    }
    /** Types 5 to 9 are LMS_SHA256_M32_H5, H10, H15, H20 and H25. */
    public static TreeParameterSet forType(int type) {
        if (type < 5 || type > 9) {
            throw new IllegalArgumentException("unknown LMS parameter type " + type);
        }
        return new TreeParameterSet(type, 5 * (type - 4));
    }
    public int getType() { return type; }
    public int getOutputLength() { return 32; }
    @Override
    public boolean equals(Object o) { return o instanceof TreeParameterSet && ((TreeParameterSet) o).type == type; }
    @Override
    public int hashCode() { return type; }
}
