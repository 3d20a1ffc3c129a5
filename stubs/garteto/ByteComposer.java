// Stand-in for a library internal: BouncyCastle's LMS Composer (big-endian byte builder)
package garteto;
import java.io.ByteArrayOutputStream;
public final class ByteComposer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteComposer() {
    }
    public static ByteComposer create() { return new ByteComposer(); }
    public ByteComposer appendInt(int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
        return this;
    }
    public ByteComposer appendBytes(byte[] b) {
        out.write(b, 0, b.length);
        return this;
    }
    public byte[] build() { return out.toByteArray(); }
}
