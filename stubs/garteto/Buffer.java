// Stand-in for a library internal: okio's Buffer (segment list and size)
package garteto;
public class Buffer {
    public Segment head;
    private long size;
    public long size() { return size; }
    public void setSize(long size) { this.size = size; }
    /** The tail segment, or a new one when fewer than min bytes are free in it. */
    public Segment writableSegment(int min) {
        if (head == null) {
            head = SegmentPool.take();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        if (tail.limit + min > Segment.SIZE) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }
    long completeSegmentByteCount() {
        if (size == 0) {
            return 0;
        }
        Segment tail = head.prev;
        return tail.limit < Segment.SIZE ? size - (tail.limit - tail.pos) : size;
    }
}
