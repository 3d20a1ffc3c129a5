// Stand-in for a library internal: an empty iterator of the library EmptyIterables comes from
package garteto;
import java.util.Iterator;
import java.util.NoSuchElementException;
public class EmptyIterator implements Iterator<Object> {
    @Override
    public boolean hasNext() { return false; }
    @Override
    public Object next() { throw new NoSuchElementException(); }
}
