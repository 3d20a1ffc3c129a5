// Stand-in for a library internal: BouncyCastle's ScalarSplitParameters
package garteto;
import java.math.BigInteger;
public interface GlvParams {
    int getBits();
    BigInteger getG1();
    BigInteger getG2();
    BigInteger getV1A();
    BigInteger getV1B();
    BigInteger getV2A();
    BigInteger getV2B();
}
