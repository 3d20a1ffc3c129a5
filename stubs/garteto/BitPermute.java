// Stand-in for a library internal: BouncyCastle's Bits (bit permutation steps)
package garteto;
public abstract class BitPermute {
    public static int permuteStep(int x, int m, int s) {
        int t = (x ^ (x >>> s)) & m;
        return (t ^ (t << s)) ^ x;
    }
    public static long permuteStepLong(long x, long m, int s) {
        long t = (x ^ (x >>> s)) & m;
        return (t ^ (t << s)) ^ x;
    }
}
