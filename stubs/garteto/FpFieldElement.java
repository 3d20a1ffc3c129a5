// Stand-in for a library internal: BouncyCastle's SecP256K1FieldElement
package garteto;
import java.math.BigInteger;
public class FpFieldElement extends FieldElement {
    public final int[] limbs;
    public FpFieldElement(int[] v) { this.limbs = v; }
    @Override
    public BigInteger toBigInteger() { return LimbMath.value(8, limbs, 0); }
}
