// Stand-in for a library internal: BouncyCastle's SecP192K1Point (obfuscated)
package garteto;
public class j24 extends r04 {
    public j24(n04 c, o04 x, o04 y) { super(c, x, y, new o04[0]); }
    public j24(n04 c, o04 x, o04 y, o04[] zs) { super(c, x, y, zs); }
}
