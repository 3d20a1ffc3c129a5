// Stand-in for a library internal: okio's BufferedSink (its writes surface I/O failures unchecked)
package garteto;
public interface BufferedSink extends Sink {
    Buffer getBuffer();
    void emitCompleteSegments();
    @Override
    void flush();
    @Override
    void close();
}
