// Stand-in for a library internal: BouncyCastle's ECPoint marker interface
package garteto;
public interface ECPointCommon {
}
