// Stand-in for a library internal: a message-digest interface of the library Digests serves
package garteto;
public interface DigestFunction {
    byte[] digest();
    void update(byte[] input, int offset, int length);
}
