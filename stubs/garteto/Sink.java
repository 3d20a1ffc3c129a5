// Stand-in for a library internal: okio's Sink
package garteto;
import java.io.Closeable;
import java.io.IOException;
public interface Sink extends Closeable {
    void write(Buffer source, long byteCount) throws IOException;
    void flush() throws IOException;
    Timeout timeout();
}
