/*
 * Declares a block cipher that is initialized for one direction and then transforms byte ranges.
 */
package garteto;

public interface BlockCipher {
    void init(boolean forEncryption, CipherParams params);

    int getBlockSize();

    byte[] transform(byte[] input, int offset, int length) throws CryptoException;

    int getOutputSize();

}
