// Stand-in for a library internal: BouncyCastle's SecT571R1Point
package garteto;
public class Sect571Point extends CurvePoint.ECPointBase {
    public Sect571Point(Curve c, FieldElement x, FieldElement y) { super(c, x, y); }
    public Sect571Point(Curve c, FieldElement x, FieldElement y, FieldElement[] zs) { super(c, x, y, zs); }
}
