// Stand-in for a library internal: BouncyCastle's GLVTypeBParameters
package garteto;
import java.math.BigInteger;
public interface SignerKeyParameters {
    BigInteger getScale();
    GlvParams getSplitParameters();
}
