// Stand-in for a library internal: the Play services runner an operation is queued on (obfuscated)
package garteto;
public class pu {
}
