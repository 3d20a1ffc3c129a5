// Stand-in for a library internal: BouncyCastle's Nat shifts
package garteto;
public abstract class Nat {
    public static int shiftUpBits(int len, int[] z, int bits, int c) { return shiftUpBits(len, z, bits, c, z); }
    /** z = x << bits with the top bits of c shifted in; returns the bits shifted out. */
    public static int shiftUpBits(int len, int[] x, int bits, int c, int[] z) {
        for (int i = 0; i < len; ++i) {
            int next = x[i];
            z[i] = (next << bits) | (c >>> -bits);
            c = next;
        }
        return c >>> -bits;
    }
}
