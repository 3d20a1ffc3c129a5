// Stand-in for a library internal: BouncyCastle's LMSKeyParameters
package garteto;
import java.io.IOException;
public abstract class KeyParametersBase {
    public final boolean isPrivate;
    protected KeyParametersBase(boolean isPrivate) { this.isPrivate = isPrivate; }
    public abstract byte[] getEncoded() throws IOException;
}
