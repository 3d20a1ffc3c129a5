// Stand-in for a library internal: BouncyCastle's ECConstants
package garteto;
import java.math.BigInteger;
public abstract class BigIntConstants {
    public static final BigInteger CurveConstants = BigInteger.ONE;
}
