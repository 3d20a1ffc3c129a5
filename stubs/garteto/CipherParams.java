// Stand-in for a library internal: BouncyCastle's CipherParameters
package garteto;
public interface CipherParams {
}
