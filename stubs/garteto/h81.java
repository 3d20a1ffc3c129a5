// Stand-in for a library internal: Play services location listener type (obfuscated)
package garteto;
public class h81 {
}
