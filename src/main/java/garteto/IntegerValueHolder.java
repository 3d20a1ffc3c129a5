/*
 * Fixes ValueHolder's value type to Integer and adds no members.
 */
package garteto;

public interface IntegerValueHolder extends ValueHolder<Integer> {

}
