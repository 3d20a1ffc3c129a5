// Stand-in for a library internal: okio's SegmentPool
package garteto;
import java.util.ArrayDeque;
public final class SegmentPool {
    private static final int MAX = 8;
    private static final ArrayDeque<Segment> pool = new ArrayDeque<>();
    private SegmentPool() {
    }
    static synchronized Segment take() {
        Segment s = pool.poll();
        return s != null ? s : new Segment();
    }
    public static synchronized void recycle(Segment s) {
        if (s.next != null || s.prev != null) {
            throw new IllegalArgumentException();
        }
        // Okio's recycle also skips shared segments; this stub has none.
        if (pool.size() < MAX) {
            s.pos = 0;
            s.limit = 0;
            pool.push(s);
        }
    }
}
