// Stand-in for a library internal: BouncyCastle's AbstractECLookupTable (obfuscated)
package garteto;
public abstract class j04 implements p04 {
}
