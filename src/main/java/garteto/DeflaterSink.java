/*
 * Compresses bytes written to it with a java.util.zip.Deflater and passes the output to a
 * BufferedSink. write feeds each segment of the source buffer to the deflater and runs deflate.
 * deflate writes compressed bytes straight into the sink's buffer segments and emits the complete
 * ones. flush forces a sync flush, and close finishes the stream before ending the deflater and
 * closing the sink.
 */
package garteto;

import java.util.zip.Deflater;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public final class DeflaterSink
  implements Sink
{
  public boolean closed;
  public final BufferedSink sink;
  public final Deflater deflater;
  
  public DeflaterSink(Sink sink, Deflater deflater)
  {
    this(Sinks.buffer(sink), deflater);
  }
  
  public DeflaterSink(BufferedSink sink, Deflater deflater)
  {
    this.sink = sink;
    this.deflater = deflater;
  }
  
  @IgnoreJRERequirement
  public final void deflate(boolean syncFlush)
  {
    Buffer buffer = this.sink.getBuffer();
    while (true)
    {
      // Keeps compressing into the buffer's tail segment until the deflater produces nothing and
      // asks for input. Each pass fills the segment from its limit up to 8192 bytes.
      Segment segment = buffer.writableSegment(1);
      Deflater localDeflater = this.deflater;
      byte[] data = segment.data;
      int limit = segment.limit;
      int remaining = 8192 - limit;
      int deflated;
      if (syncFlush) {
        // Mode 2 is Deflater.SYNC_FLUSH, which makes all input given so far decodable from the
        // output.
        deflated = localDeflater.deflate(data, limit, remaining, 2);
      } else {
        deflated = localDeflater.deflate(data, limit, remaining);
      }
      if (deflated > 0)
      {
        segment.limit += deflated;
        buffer.setSize(buffer.size() + deflated);
        this.sink.emitCompleteSegments();
        continue;
      }
      if (this.deflater.needsInput())
      {
        // A tail segment that got no bytes is removed and recycled, so the buffer keeps no empty
        // segment.
        if (segment.pos == segment.limit)
        {
          buffer.head = segment.pop();
          SegmentPool.recycle(segment);
        }
        return;
      }
    }
  }
  
  public final void finishDeflate()
  {
    this.deflater.finish();
    deflate(false);
  }
  
  @Override
  public void close()
  {
    if (this.closed) {
      return;
    }
    // All three steps run even if earlier ones fail, and only the first failure is rethrown.
    Throwable failure = null;
    try
    {
      finishDeflate();
    }
    catch (Throwable t)
    {
      failure = t;
    }
    try
    {
      this.deflater.end();
    }
    catch (Throwable t)
    {
      if (failure == null) {
        failure = t;
      }
    }
    try
    {
      this.sink.close();
    }
    catch (Throwable t)
    {
      if (failure == null) {
        failure = t;
      }
    }
    // This is set before rethrowing, so a second close returns at once.
    this.closed = true;
    if (failure == null) {
      return;
    }
    throw sneakyThrow(failure);
  }
  
  @Override
  public void flush()
  {
    deflate(true);
    this.sink.flush();
  }
  
  @Override
  public Timeout timeout()
  {
    return this.sink.timeout();
  }
  
  @Override
  public String toString()
  {
    return "DeflaterSink(" + this.sink + ')';
  }
  
  @Override
  public void write(Buffer source, long byteCount)
  {
    Bounds.checkOffsetAndCount(source.size(), 0L, byteCount);
    while (byteCount > 0L)
    {
      Segment head = source.head;
      int i = (int)Math.min(byteCount, head.limit - head.pos);
      // deflate runs until the deflater needs input, so this slice is fully consumed before the
      // segment is advanced and possibly recycled.
      this.deflater.setInput(head.data, head.pos, i);
      deflate(false);
      source.setSize(source.size() - i);
      head.pos += i;
      if (head.pos == head.limit)
      {
        source.head = head.pop();
        SegmentPool.recycle(head);
      }
      byteCount -= i;
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
