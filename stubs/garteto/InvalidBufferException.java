// Stand-in for a library internal: protobuf's InvalidProtocolBufferException
package garteto;
import java.io.IOException;
public class InvalidBufferException extends IOException {
    public InvalidBufferException(String message) { super(message); }
    public static InvalidBufferException sizeLimitExceeded() {
        return new InvalidBufferException("Protocol message was too large.  May be malicious.  Use CodedInputStream.setSizeLimit() to increase the size limit.");
    }
}
