// Stand-in for a library internal: BouncyCastle's ECPoint (obfuscated copy)
package garteto;
public abstract class r04 {
    protected final n04 curve;
    protected final o04 x, y;
    protected final o04[] zs;
    protected r04(n04 curve, o04 x, o04 y, o04[] zs) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        this.zs = zs;
    }
    public o04 n() { return x; }
    public o04 o() { return y; }
}
