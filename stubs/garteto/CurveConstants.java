// Stand-in for a library internal: BouncyCastle's ECConstants
package garteto;
import java.math.BigInteger;
public abstract class CurveConstants {
    public static final BigInteger ONE = BigInteger.ONE;
}
