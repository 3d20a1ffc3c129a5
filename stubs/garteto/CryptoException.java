// Stand-in for a library internal: BouncyCastle's CryptoException
package garteto;
public class CryptoException extends Exception {
    public CryptoException(String message) { super(message); }
}
