// Stand-in for a library internal: BouncyCastle's ECMultiplier interface
package garteto;
public interface Multiplier {
}
