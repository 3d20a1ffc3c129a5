// Stand-in for a library internal: BouncyCastle's ASN1Integer
package garteto;
public class IntegerObject extends PrimitiveObject {
    private final int value;
    public IntegerObject(int value) { this.value = value; }
    public int intValue() { return value; }
}
