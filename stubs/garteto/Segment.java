// Stand-in for a library internal: okio's Segment (a node of a buffer's circular list)
package garteto;
public final class Segment {
    public static final int SIZE = 8192;
    public final byte[] data = new byte[SIZE];
    public int pos, limit;
    Segment next, prev;
    /** Unlinks this segment and returns its successor, or null if it was the only one. */
    public Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }
    Segment push(Segment s) {
        s.prev = this;
        s.next = next;
        next.prev = s;
        next = s;
        return s;
    }
}
