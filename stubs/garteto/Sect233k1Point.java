// Stand-in for a library internal: BouncyCastle's SecT233K1Point
package garteto;
public class Sect233k1Point extends ECPoint.ECPointBase {
    public Sect233k1Point(ECCurve c, FieldElement x, FieldElement y) { super(c, x, y); }
    public Sect233k1Point(ECCurve c, FieldElement x, FieldElement y, FieldElement[] zs) { super(c, x, y, zs); }
}
