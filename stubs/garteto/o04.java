// Stand-in for a library internal: BouncyCastle's ECFieldElement (obfuscated copy)
package garteto;
import java.math.BigInteger;
public abstract class o04 {
    // Abstract in the library; each field element class gives its own.
    public o04 a(o04 b) { throw new UnsupportedOperationException(); }
    public o04 b() { throw new UnsupportedOperationException(); }
    public o04 d(o04 b) { throw new UnsupportedOperationException(); }
    public int f() { throw new UnsupportedOperationException(); }
    public o04 g() { throw new UnsupportedOperationException(); }
    public boolean h() { throw new UnsupportedOperationException(); }
    public boolean i() { throw new UnsupportedOperationException(); }
    public o04 j(o04 b) { throw new UnsupportedOperationException(); }
    public o04 m() { throw new UnsupportedOperationException(); }
    public o04 n() { throw new UnsupportedOperationException(); }
    public o04 o() { throw new UnsupportedOperationException(); }
    public o04 r(o04 b) { throw new UnsupportedOperationException(); }
    public boolean s() { throw new UnsupportedOperationException(); }
    public BigInteger t() { throw new UnsupportedOperationException(); }

    public abstract static class b extends o04 {
    }
}
