// Stand-in for a library internal: protobuf's ListFieldSchema constructor marker (obfuscated)
package garteto;
public class e41 {
}
