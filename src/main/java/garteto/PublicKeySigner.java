/*
 * Wraps SignerKeyParameters. Its public key is a ScalePointMapper over the curve element built
 * from the parameters' scale, and sign splits a scalar with the parameters' split settings.
 */
package garteto;

import java.math.BigInteger;

public class PublicKeySigner
        implements PublicKeySignerApi
{
    public final SignerKeyParameters keyParameters;
    public final PointMapper publicKey;

    public PublicKeySigner(Curve curve, SignerKeyParameters keyparameters)
    {
        this.keyParameters = keyparameters;
        this.publicKey = new ScalePointMapper(curve.fromBigInteger(keyparameters.getScale()));
    }

    @Override
    public PointMapper getPublicKey()
    {
        return publicKey;
    }

    @Override
    public boolean isCompressed()
    {
        // Always reports a compressed key.
        return true;
    }

    @Override
    public BigInteger[] sign(BigInteger s_value)
    {
        return GlvUtil.splitScalar(keyParameters.getSplitParameters(), s_value);
    }
}
