// Stand-in for a library internal: BouncyCastle's Hex.decode (obfuscated)
package garteto;
public abstract class ic4 {
    public static byte[] b(String hex) { return HexCodec.decode(hex); }
}
