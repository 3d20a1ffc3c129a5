/*
 * An Iterable whose iterator() always returns EmptyIterables.emptyIterator().
 */
package garteto;

import java.util.Iterator;

public final class LazyIterable implements Iterable<Object>
{
    @Override
    public final Iterator<Object> iterator() {
        return EmptyIterables.emptyIterator();
    }
}
