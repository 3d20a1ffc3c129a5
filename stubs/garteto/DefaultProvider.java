// Stand-in for a library internal: Firebase components' constant provider
package garteto;
public class DefaultProvider implements Provider<Object> {
    private final Object value;
    public DefaultProvider(Object value) { this.value = value; }
    @Override
    public Object get() { return value; }
}
