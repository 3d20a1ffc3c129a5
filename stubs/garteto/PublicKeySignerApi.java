// Stand-in for a library internal: BouncyCastle's GLVEndomorphism interface
package garteto;
import java.math.BigInteger;
public interface PublicKeySignerApi {
    PointMapper getPublicKey();
    boolean isCompressed();
    BigInteger[] sign(BigInteger k);
}
