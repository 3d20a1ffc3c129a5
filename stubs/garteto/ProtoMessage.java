// Stand-in for a library internal: protobuf's MessageLite
package garteto;
public abstract class ProtoMessage {
    public static class SerializationException extends Exception {
        public SerializationException(String message) { super(message); }
    }
}
