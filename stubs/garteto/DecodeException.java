// Stand-in for a library internal: protobuf's InvalidProtocolBufferException (Utf8 decoding)
package garteto;
public class DecodeException extends Exception {
    public DecodeException(String message) { super(message); }
}
