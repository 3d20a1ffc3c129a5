// Stand-in for a library internal: BouncyCastle's Hex.decode
package garteto;
public abstract class HexCodec {
    /**
     * Unlike BouncyCastle, whitespace is not skipped and a bad digit throws NumberFormatException
     * rather than DecoderException.
     */
    public static byte[] decode(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; ++i) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
    public static byte[] fromHex(String s) { return decode(s); }
}
