// Stand-in for a library internal: protobuf's GeneratedMessageLite
package garteto;
public abstract class LiteMessage {
    public UnknownFields zzb = UnknownFields.getDefaultInstance();
}
