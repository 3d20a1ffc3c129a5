// Stand-in for a library internal: BouncyCastle's ECCurve (obfuscated copy)
package garteto;
import java.math.BigInteger;
import java.security.SecureRandom;
/**
 * Unlike BouncyCastle's ECCurve, every method here is abstract.
 */
public abstract class n04 {
    protected o04 b, c;
    protected BigInteger d_4, e_2;
    protected int f;
    public abstract o04 C(SecureRandom r);
    public abstract boolean D(int coord);
    public abstract n04 c();
    public abstract p04 e(r04[] points, int off, int len);
    public abstract r04 h(o04 x, o04 y);
    public abstract r04 i(o04 x, o04 y, o04[] zs);
    public abstract o04 m(BigInteger x);
    public abstract int t();
    public abstract r04 u();

    public abstract static class c extends n04 {
        protected final BigInteger q;
        protected c(BigInteger q) { this.q = q; }
    }
}
