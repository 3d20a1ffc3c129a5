// Stand-in for a library internal: protobuf's Writer
package garteto;
public abstract class ProtoWriter {
}
