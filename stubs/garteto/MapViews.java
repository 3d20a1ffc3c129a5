// Stand-in for a library internal: androidx collection's MapCollections (key, value and entry views over an index-based map)
package garteto;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
public abstract class MapViews<K, V> {
    public abstract int getSize();
    public abstract int indexOfKey(Object key);
    public abstract void putEntry(K key, V value);
    public abstract Object getEntry(int index, int offset);
    public abstract int indexOfValue(Object value);
    public abstract V setValue(int index, V value);
    public abstract void clearMap();
    public abstract void removeAt(int index);
    public abstract Map<K, V> getMap();

    /** Walks the map by index; what(i) gives the element at i, remove() drops entry i. */
    private abstract class IndexIterator<T> implements Iterator<T> {
        int index = -1;
        boolean canRemove;
        abstract T at(int i);
        @Override
        public boolean hasNext() { return index + 1 < getSize(); }
        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            return at(++index);
        }
        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            canRemove = false;
            removeAt(index--);
        }
    }

    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K, V>> getEntrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public int size() { return getSize(); }
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<Map.Entry<K, V>>() {
                    @Override
                    Map.Entry<K, V> at(int i) {
                        // Each entry copies the key and value at this index, so later map changes
                        // don't show in it; androidx instead returns the iterator itself as a live
                        // entry. setValue writes to both the copy and the map, and returns the
                        // map's old value.
                        return new AbstractMap.SimpleEntry<K, V>((K) getEntry(i, 0), (V) getEntry(i, 1)) {
                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                return MapViews.this.setValue(i, value);
                            }
                        };
                    }
                };
            }
        };
    }

    @SuppressWarnings("unchecked")
    public Set<K> getKeySet() {
        return new AbstractSet<K>() {
            @Override
            public int size() { return getSize(); }
            @Override
            public boolean contains(Object o) { return indexOfKey(o) >= 0; }
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<K>() {
                    @Override
                    K at(int i) { return (K) getEntry(i, 0); }
                };
            }
        };
    }

    @SuppressWarnings("unchecked")
    public Collection<V> getValues() {
        return new AbstractCollection<V>() {
            @Override
            public int size() { return getSize(); }
            @Override
            public boolean contains(Object o) { return indexOfValue(o) >= 0; }
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<V>() {
                    @Override
                    V at(int i) { return (V) getEntry(i, 1); }
                };
            }
        };
    }

    public static <K, V> boolean removeAll(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        for (Object o : collection) {
            map.remove(o);
        }
        return oldSize != map.size();
    }
}
