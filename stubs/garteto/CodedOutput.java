// Stand-in for a library internal: protobuf's CodedOutputStream
package garteto;
public abstract class CodedOutput {
    public static class WriteException extends java.io.IOException {
        public WriteException(String message) { super(message); }
    }
}
