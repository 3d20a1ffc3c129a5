// Stand-in for a library internal: a Play services safe-parcelable (an int and a flag; obfuscated)
package garteto;
public class h41 {
    public final int a;
    public final boolean b;
    public h41(int a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
