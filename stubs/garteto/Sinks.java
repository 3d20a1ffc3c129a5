// Stand-in for a library internal: okio's Okio.buffer(Sink) and RealBufferedSink
package garteto;
import java.io.IOException;
import java.io.UncheckedIOException;
public final class Sinks {
    private Sinks() {
    }
    public static BufferedSink buffer(Sink sink) {
        return new BufferedSink() {
            private final Buffer buffer = new Buffer();
            private boolean closed;
            @Override
            public Buffer getBuffer() { return buffer; }
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // okio's RealBufferedSink copies source into its buffer and emits complete
                // segments; this stub throws instead.
                throw new UnsupportedOperationException("write into the buffer, then emit");
            }
            @Override
            public void emitCompleteSegments() {
                long n = buffer.completeSegmentByteCount();
                try {
                    if (n > 0) {
                        sink.write(buffer, n);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            @Override
            public void flush() {
                try {
                    if (buffer.size() > 0) {
                        sink.write(buffer, buffer.size());
                    }
                    sink.flush();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            @Override
            public void close() {
                if (closed) {
                    return;
                }
                closed = true;
                try {
                    if (buffer.size() > 0) {
                        sink.write(buffer, buffer.size());
                    }
                    // If the write throws, the sink stays open; okio still closes it, then
                    // rethrows.
                    sink.close();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            @Override
            public Timeout timeout() { return sink.timeout(); }
        };
    }
}
