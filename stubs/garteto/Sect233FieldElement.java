// Stand-in for a library internal: BouncyCastle's SecT233FieldElement
package garteto;
import java.math.BigInteger;
/**
 * Holds only conversions; BouncyCastle's element also does field arithmetic.
 */
public class Sect233FieldElement extends FieldElement {
    public final long[] words;
    public Sect233FieldElement(long[] w) { this.words = w; }
    public Sect233FieldElement(BigInteger v) { this(Sect571FieldElement.toWords(v, 233)); }
    @Override
    public BigInteger toBigInteger() { return Sect571FieldElement.fromWords(words); }
}
