// Stand-in for a library internal: protobuf's CompositeMessageInfoFactory (pool first, then the given factory)
package garteto;
public class PoolMessageInfoFactory implements MessageInfoFactory {
    private final Object pool;
    private final MessageInfoFactory factory;
    public PoolMessageInfoFactory(Object pool, MessageInfoFactory factory) {
        this.pool = pool;
        this.factory = factory;
    }
    @Override
    public MessageInfo messageInfoFor(Class<?> c) {
        if (pool instanceof MessageInfoFactory) {
            return ((MessageInfoFactory) pool).messageInfoFor(c);
        }
        return factory.messageInfoFor(c);
    }
}
