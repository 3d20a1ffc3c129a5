// Stand-in for a library internal: BouncyCastle's Nat256 64-bit forms as SecT193FieldElement calls them (four words, least significant first)
package garteto;
import java.math.BigInteger;
public abstract class Gf193Element {
    public static long[] create() { return new long[4]; }
    /** Eight words: room for an unreduced product. */
    public static long[] createTemp() { return new long[8]; }
    public static boolean equal(long[] x, long[] y) { return x[0] == y[0] && x[1] == y[1] && x[2] == y[2] && x[3] == y[3]; }
    public static boolean isZero(long[] x) { return (x[0] | x[1] | x[2] | x[3]) == 0L; }
    public static boolean isOne(long[] x) { return x[0] == 1L && (x[1] | x[2] | x[3]) == 0L; }
    public static BigInteger toBigInteger(long[] x) { return Sect571FieldElement.fromWords(x); }
}
