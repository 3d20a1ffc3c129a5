/*
 * Creates one EmptyIterator and one LazyIterable in a static initializer and hands out those same
 * shared instances. emptyIterable casts its instance unchecked to the caller's element type.
 */
package garteto;

import java.util.Iterator;

public final class EmptyIterables
{
    public final static Iterable<Object> EMPTY_ITERABLE;
    
    public final static Iterator<Object> EMPTY_ITERATOR;
    
    public static <T> Iterable<T> emptyIterable() {
        return (Iterable<T>)EmptyIterables.EMPTY_ITERABLE;
    }
    
    public static Iterator emptyIterator() {
        return EmptyIterables.EMPTY_ITERATOR;
    }
    
    static {
        EMPTY_ITERATOR = new EmptyIterator();
        EMPTY_ITERABLE = new LazyIterable();
    }
}
