// Stand-in for a library internal: BouncyCastle's SecP224R1FieldElement
package garteto;
import java.math.BigInteger;
/**
 * Only negate and toBigInteger exist here, unlike BouncyCastle's full field element.
 */
public class SecP224R1FieldElement extends ECFieldElement {
    public final int[] x;
    public SecP224R1FieldElement(int[] x) { this.x = x; }
    @Override
    public ECFieldElement negate() {
        int[] z = Nat224.create();
        SecP224R1Field.negate(x, z);
        return new SecP224R1FieldElement(z);
    }
    @Override
    public BigInteger toBigInteger() { return LimbMath.toBigInteger(x); }
}
