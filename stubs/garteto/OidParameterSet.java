// Stand-in for a library internal: BouncyCastle's LMOtsParameters (SHA-256, n = 32, Winternitz 1, 2, 4, 8)
package garteto;
public final class OidParameterSet {
    private final int type;
    private OidParameterSet(int type) { this.type = type; }
    /** Types 1 to 4 are LMOTS_SHA256_N32_W1, W2, W4 and W8. */
    public static OidParameterSet forType(int type) {
        if (type < 1 || type > 4) {
            throw new IllegalArgumentException("unknown LM-OTS parameter type " + type);
        }
        return new OidParameterSet(type);
    }
    public int getType() { return type; }
    @Override
    public boolean equals(Object o) { return o instanceof OidParameterSet && ((OidParameterSet) o).type == type; }
    @Override
    public int hashCode() { return type; }
}
