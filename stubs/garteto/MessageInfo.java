// Stand-in for a library internal: protobuf's MessageInfo
package garteto;
public interface MessageInfo {
    Syntax getSyntax();
    boolean isMessageSet();
    Object getDefaultInstance();
}
