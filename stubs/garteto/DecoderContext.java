// Stand-in for a library internal: protobuf's ArrayDecoders.Registers
package garteto;
public class DecoderContext {
}
