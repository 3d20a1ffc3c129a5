// Stand-in for a library internal: a value-holder interface of the library IntegerValueHolder comes from
package garteto;
public interface ValueHolder<T> {
}
