// Stand-in for a library internal: BouncyCastle's ECLookupTable interface (obfuscated)
package garteto;
public interface p04 {
    int b();
    r04 a(int i);
    r04 c(int i);
}
