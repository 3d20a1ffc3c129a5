// Stand-in for a library internal: BouncyCastle's ECConstants (obfuscated)
package garteto;
import java.math.BigInteger;
public abstract class m04 {
    public static final BigInteger a = BigInteger.ZERO;
    public static final BigInteger b = BigInteger.ONE;
}
