// Stand-in for a library internal: BouncyCastle's Nat128 64-bit forms (two words, least significant first)
package garteto;
import java.math.BigInteger;
public abstract class LongArray128 {
    public static long[] create() { return new long[2]; }
    public static long[] createExt() { return new long[4]; }
    public static boolean equal(long[] x, long[] y) { return x[0] == y[0] && x[1] == y[1]; }
    public static boolean isOne(long[] x) { return x[0] == 1L && x[1] == 0L; }
    public static boolean isZero(long[] x) { return (x[0] | x[1]) == 0L; }
    public static BigInteger toBigInteger(long[] x) { return Sect571FieldElement.fromWords(x); }
}
