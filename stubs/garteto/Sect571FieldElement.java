// Stand-in for a library internal: BouncyCastle's SecT571FieldElement
package garteto;
import java.math.BigInteger;
public class Sect571FieldElement extends FieldElement {
    public final long[] values;
    public Sect571FieldElement(long[] v) { this.values = v; }
    public Sect571FieldElement(BigInteger v) { this(toWords(v, 571)); }
    @Override
    public BigInteger toBigInteger() { return fromWords(values); }
    /**
     * Rejects null, negative or over-wide values as BouncyCastle does, but with a generic message;
     * 571 bits give nine words.
     */
    static long[] toWords(BigInteger v, int bits) {
        if (v == null || v.signum() < 0 || v.bitLength() > bits) {
            throw new IllegalArgumentException("x value invalid for field element");
        }
        long[] w = new long[(bits + 63) >>> 6];
        for (int i = 0; i < w.length; ++i, v = v.shiftRight(64)) {
            w[i] = v.longValue();
        }
        return w;
    }
    static BigInteger fromWords(long[] w) {
        BigInteger v = BigInteger.ZERO;
        for (int i = w.length - 1; i >= 0; --i) {
            v = v.shiftLeft(64).or(new BigInteger(Long.toUnsignedString(w[i])));
        }
        return v;
    }
}
