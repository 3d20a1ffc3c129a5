package garteto;

public class BitInterleave {

    // Spreads the 32 bits of x over a long: even-indexed bits go to the low half, odd-indexed bits to the high half.
    public static long spreadInt(int x) {
        int spread = BitPermute.permuteStep(BitPermute.permuteStep(BitPermute.permuteStep(BitPermute.permuteStep(x, 65280, 8), 15728880, 4), 202116108, 2), 572662306, 1);
        // The shift happens on the int before widening, and each mask keeps only the low 32 bits.
        // This stops the sign extension of a negative spread from reaching the result.
        return (spread >>> 1 & 0x55555555L) << 32 | 0x55555555L & spread;
    }

    // Spreads the 64 bits of x over two longs, placing them on the even bit positions of dest[destPos] and dest[destPos + 1].
    public static void spreadLongInto(long x, long[] dest, int destPos) {
        long spread = BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(x, 4294901760L, 16), 280375465148160L, 8), 67555025218437360L, 4),
                868082074056920076L, 2), 2459565876494606882L, 1);
        dest[destPos] = spread & 0x5555555555555555L;
        dest[destPos + 1] = spread >>> 1 & 0x5555555555555555L;
    }

    // Applies spreadLongInto to count consecutive values of src, writing two longs per value.
    public static void spreadLongsInto(long[] src, int srcPos, int count, long[] dest, int destPos) {
        // dest needs room for 2 * count longs from destPos.
        for (int i = 0; i < count; i++) {
            spreadLongInto(src[srcPos + i], dest, destPos);
            destPos += 2;
        }
    }

    // Like spreadLongInto, but places the bits on the odd bit positions.
    public static void spreadLongOddInto(long x, long[] dest, int destPos) {
        long spread = BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(x, 4294901760L, 16), 280375465148160L, 8), 67555025218437360L, 4),
                868082074056920076L, 2), 2459565876494606882L, 1);
        // The first long keeps the odd-position bits of the permuted value in place. The second
        // takes its even-position bits, moved up by one.
        dest[destPos] = spread & 0xaaaaaaaaaaaaaaaaL;
        dest[destPos + 1] = spread << 1 & 0xaaaaaaaaaaaaaaaaL;
    }

    // Spreads the low 8 bits of x onto the even bit positions of a 16-bit value.
    public static int spreadByte(int x) {
        int low = x & 0xff;
        int step1 = (low | low << 4) & 0xf0f;
        int step2 = (step1 | step1 << 2) & 0x3333;
        // Each step halves the gap between groups: 4, then 2, then 1 bit. For x = 11 (binary 1011)
        // the result is 0x45 (binary 1000101).
        return (step2 | step2 << 1) & 0x5555;
    }

    // Rearranges the bits of x through a fixed sequence of permutation steps.
    public static int permuteInt(int x) {
        return BitPermute.permuteStep(BitPermute.permuteStep(BitPermute.permuteStep(BitPermute.permuteStep(x, 11141290, 7), 52428, 14), 15728880, 4), 65280, 8);
    }

    // Reverses the bit spreading of spreadLongInto: even-indexed bits are gathered into the low half, odd-indexed into the high half.
    public static long unshuffleLong(long x) {
        // Applies the same masks and shifts as spreadLongInto, in the opposite order.
        return BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(BitPermute.permuteStepLong(x, 2459565876494606882L, 1), 868082074056920076L, 2), 67555025218437360L,
                4), 280375465148160L, 8), 4294901760L, 16);
    }

    // The names the binary-field code calls them by: compactBitsLong is unshuffleLong, deinterleaveArray is spreadLongsInto.
    public static long compactBitsLong(long x) {
        return unshuffleLong(x);
    }

    public static void deinterleaveArray(long[] src, int srcPos, int count, long[] dest, int destPos) {
        spreadLongsInto(src, srcPos, count, dest, destPos);
    }
}
