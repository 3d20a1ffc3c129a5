// Stand-in for a library internal: BouncyCastle's WTauNafMultiplier
package garteto;
public class ECMultiplier implements Multiplier {
}
