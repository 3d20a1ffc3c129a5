// Stand-in for a library internal: BouncyCastle's ECConstants
package garteto;
import java.math.BigInteger;
public abstract class ECConstants {
    public static final BigInteger b = BigInteger.ONE;
    public static final BigInteger CurveConstants = BigInteger.ONE;
}
