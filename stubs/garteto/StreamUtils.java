// Stand-in for a library internal: BouncyCastle's Streams.readAll
package garteto;
import java.io.IOException;
import java.io.InputStream;
public final class StreamUtils {
    private StreamUtils() {
    }
    public static byte[] readAll(InputStream in) throws IOException { return in.readAllBytes(); }
}
