// Stand-in for a library internal: protobuf's SmallSortedMap (sorted entry list plus overflow map)
package garteto;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
public class HybridMap {
    private final List<Object> entries = new ArrayList<>();
    private final Map<Object, Object> overflow = new TreeMap<>();
    public static List<Object> entryList(HybridMap m) { return m.entries; }
    public static Map<Object, Object> overflowEntries(HybridMap m) { return m.overflow; }
}
