/*
 * Performs scalar multiplication on 56-byte encoded values with Field448 arithmetic. ladderSign
 * runs a ladder over a given u-coordinate, and scalarBaseMult derives a value from the Edwards
 * base-point product. generateKey draws a random scalar, clamped the same way decodeScalar clamps:
 * the two low bits cleared and the top bit set. verify rejects an all-zero ladder output.
 */
package garteto;

import java.security.SecureRandom;

public abstract class  X448Helper {
    public static class Holder {
        public static final Holder instance = new Holder();

        public static Holder getInstance() {
            return instance;
        }
    }

    public static boolean verify(byte[] scalar, int scalarOff, byte[] point, int pointOff, byte[] out, int outOff) {
        ladderSign(scalar, scalarOff, point, pointOff, out, outOff);
        return !ArrayUtils.areAllZeroes(out, outOff, 56);
    }

    public static int decodeInt(byte[] bytes, int off) {
        // Little-endian: bytes 01 02 03 04 give 0x04030201; the top byte needs no mask because
        // shifting by 24 pushes its sign-extension bits out.
        return ((bytes[off] & 255) | ((bytes[off + 1] & 255) << 8) | ((bytes[off + 2] & 255) << 16) | (bytes[off + 3] << 24));
    }

    public static void decodeScalar(byte[] bytes, int off, int[] scalar) {
        for (int i = 0; i < 14; i++) {
            scalar[i] = decodeInt(bytes, (i * 4) + off);
        }
        // Clamping: & -4 clears bits 0 and 1, and OR with Integer.MIN_VALUE sets bit 447, the top
        // bit of word 13.
        scalar[0] = scalar[0] & -4;
        scalar[13] = Integer.MIN_VALUE | scalar[13];
    }

    public static void generateKey(SecureRandom secureRandom, byte[] key) {
        secureRandom.nextBytes(key);
        // Same clamping as decodeScalar, applied to the raw bytes, so a generated key decodes
        // unchanged.
        key[0] = (byte) (key[0] & 252);
        key[55] = (byte) (key[55] | 0x80);
    }

    public static void encodeKey(byte[] scalar, int scalarOff, byte[] out, int outOff) {
        scalarBaseMult(scalar, scalarOff, out, outOff);
    }

    /**
     * Doubles the projective pair (x, z) in place: x becomes (x+z)^2 times (x-z)^2, and z is built
     * from the difference of those squares.
     */
    public static void doubleStep(int[] x, int[] z) {
        int[] sum = Field448.create();
        int[] diff = Field448.create();
        Field448.add(x, z, sum);
        Field448.sub(x, z, diff);
        Field448.sqr(sum, sum);
        Field448.sqr(diff, diff);
        Field448.mul(sum, diff, x);
        Field448.sub(sum, diff, sum);
        Field448.mulByConstant(sum, 39082, z);
        Field448.add(z, diff, z);
        Field448.mul(z, sum, z);
    }

    // Montgomery ladder over the scalar bits
    public static void ladderSign(byte[] scalar, int scalarOff, byte[] point, int pointOff, byte[] out, int outOff) {
        int[] k = new int[14];
        decodeScalar(scalar, scalarOff, k);
        int[] u = Field448.create();
        Field448.decode(point, pointOff, u);
        int[] x2 = Field448.create();
        Field448.copy(u, 0, x2, 0);
        int[] z2 = Field448.create();
        z2[0] = 1;
        int[] x3 = Field448.create();
        x3[0] = 1;
        int[] z3 = Field448.create();
        int[] t1 = Field448.create();
        int[] t2 = Field448.create();
        int bit = 447;
        // swap holds the previous scalar bit; each pass exchanges the pairs only when the newly
        // read bit differs from it, which is the XOR in doSwap.
        boolean swap = true;
        while (true) {
            Field448.add(x3, z3, t1);
            Field448.sub(x3, z3, x3);
            Field448.add(x2, z2, z3);
            Field448.sub(x2, z2, x2);
            Field448.mul(t1, x2, t1);
            Field448.mul(x3, z3, x3);
            Field448.sqr(z3, z3);
            Field448.sqr(x2, x2);
            Field448.sub(z3, x2, t2);
            Field448.mulByConstant(t2, 39082, z2);
            Field448.add(z2, x2, z2);
            Field448.mul(z2, t2, z2);
            Field448.mul(x2, z3, x2);
            Field448.sub(t1, x3, z3);
            Field448.add(t1, x3, x3);
            Field448.sqr(x3, x3);
            Field448.sqr(z3, z3);
            Field448.mul(z3, u, z3);
            bit--;
            // Word bit>>>5 and position bit&31 locate the bit; bit 446, for example, is bit 30 of
            // k[13].
            int kt = (k[bit >>> 5] >>> (bit & 31)) & 1;
            boolean doSwap = swap ^ (kt != 0);
            Field448.conditionalSwap(doSwap ? 1 : 0, x2, x3);
            Field448.conditionalSwap(doSwap ? 1 : 0, z2, z3);
            // Bits 1 and 0 are always zero after clamping, so once bit 1 has been read, two plain
            // doublings replace the last two ladder steps.
            if (bit < 2) {
                for (int i = 0; i < 2; i++) {

                    doubleStep(x2, z2);
                }
                Field448.invert(z2, z2);
                Field448.mul(x2, z2, x2);
                Field448.normalize(x2);
                Field448.encode(x2, out, outOff);
                return;
            }
            swap = kt != 0;
        }
    }

    public static void scalarBaseMult(byte[] scalar, int scalarOff, byte[] out, int outOff) {
        int[] y = Field448.create();
        int[] z = Field448.create();
        EdwardsCurve448.scalarMultBaseYZ(Holder.getInstance(), scalar, scalarOff, y, z);
        Field448.invert(y, y);
        // y is inverted, multiplied by z and squared, so the encoded value is (z/y)^2.
        Field448.mul(y, z, y);
        Field448.sqr(y, y);
        Field448.normalize(y);
        Field448.encode(y, out, outOff);
    }
}
