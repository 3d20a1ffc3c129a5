// Stand-in for a library internal: protobuf's InvalidProtocolBufferException
package garteto;
public class MalformedMessageException extends Exception {
    public MalformedMessageException(String message) { super(message); }
}
