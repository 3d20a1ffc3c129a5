// Stand-in for a library internal: BouncyCastle's custom prime-field arithmetic (shared body of the SecP*Field classes)
package garteto;
import java.math.BigInteger;
/** Arithmetic modulo p on len-limb values, for the field classes that stand in beside it. */
public class PrimeFieldOps {
    final BigInteger p;
    final int len;
    PrimeFieldOps(BigInteger p, int len) { this.p = p; this.len = len; }
    BigInteger v(int[] x) { return LimbMath.value(len, x, 0); }
    void set(BigInteger r, int[] z) { LimbMath.store(r.mod(p), len, z, 0); }
    void add(int[] x, int[] y, int[] z) { set(v(x).add(v(y)), z); }
    void subtract(int[] x, int[] y, int[] z) { set(v(x).subtract(v(y)), z); }
    void multiply(int[] x, int[] y, int[] z) { set(v(x).multiply(v(y)), z); }
    void square(int[] x, int[] z) { multiply(x, x, z); }
    void twice(int[] x, int[] z) { set(v(x).shiftLeft(1), z); }
    void negate(int[] x, int[] z) { set(v(x).negate(), z); }
    void addOne(int[] x, int[] z) { set(v(x).add(BigInteger.ONE), z); }
    void invert(int[] x, int[] z) { set(v(x).modInverse(p), z); }
    /** z = (z + c * 2^(32 len)) mod p, c an unsigned word. */
    void reduce32(int c, int[] z) { set(v(z).add(BigInteger.valueOf(c & 0xFFFFFFFFL).shiftLeft(32 * len)), z); }
    /** z = xx mod p, xx of 2 len limbs. */
    void reduce(int[] xx, int[] z) { set(LimbMath.value(2 * len, xx, 0), z); }
    /** zz = (zz + x * y) mod p^2, over 2 len limbs. */
    void multiplyAddToExt(int[] x, int[] y, int[] zz) { LimbMath.store(LimbMath.value(2 * len, zz, 0).add(v(x).multiply(v(y))).mod(p.multiply(p)), 2 * len, zz, 0); }
    int[] fromBigInteger(BigInteger x) {
        int[] z = new int[len];
        set(x, z);
        return z;
    }
}
