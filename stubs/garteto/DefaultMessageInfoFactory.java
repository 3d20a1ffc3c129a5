// Stand-in for a library internal: protobuf's ManifestSchemaFactory.EMPTY_FACTORY
package garteto;
public class DefaultMessageInfoFactory implements MessageInfoFactory {
    @Override
    public MessageInfo messageInfoFor(Class<?> c) {
        throw new IllegalStateException("This should never be called.");
    }
}
