// Stand-in for a library internal: protobuf's MapFieldLite (a LinkedHashMap that can be made immutable)
package garteto;
import java.util.LinkedHashMap;
import java.util.Map;
public final class LiteMapField<K, V> extends LinkedHashMap<K, V> {
    private static final LiteMapField<?, ?> EMPTY = new LiteMapField<>();
    static {
        EMPTY.makeImmutable();
    }
    private boolean isMutable = true;
    public LiteMapField() {
    }
    private LiteMapField(Map<K, V> map) {
        super(map);
    }
    @SuppressWarnings("unchecked")
    public static <K, V> LiteMapField<K, V> emptyMapField() {
        return (LiteMapField<K, V>) EMPTY;
    }
    public void mergeFrom(LiteMapField<K, V> other) {
        putAll(other);
    }
    /** A mutable copy holding the same entries. */
    public LiteMapField<K, V> mutableCopy() {
        return new LiteMapField<>(this);
    }
    public void makeImmutable() {
        isMutable = false;
    }
    public boolean isMutable() {
        return isMutable;
    }
}
