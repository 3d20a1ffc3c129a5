// Stand-in for a library internal: protobuf's ProtoSyntax
package garteto;
public enum Syntax {
    PROTO2,
    PROTO3
}
