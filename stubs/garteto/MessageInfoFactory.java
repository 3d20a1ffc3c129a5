// Stand-in for a library internal: protobuf's MessageInfoFactory
package garteto;
public interface MessageInfoFactory {
    MessageInfo messageInfoFor(Class<?> c);
}
