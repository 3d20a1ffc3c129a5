/*
 * Adapts SimpleArrayMap to the java.util.Map interface by supplying entry, key and value views.
 * All three views come from one MapViews object, built on first request and cached in collections.
 * Its callbacks read and change this map directly, so a change made through a view lands in the
 * map. Bulk insertion reserves capacity once before adding the entries.
 */
package garteto;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class IndexedMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    public IndexedMap() {
        super();
    }

    public IndexedMap(int size) {
        super(size);
    }

    public IndexedMap (SimpleArrayMap map) {
        super(map);
    }

    @Override
    public java.util.Set<Map.Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }

    /**
     * Null until getCollections first runs; after that, the same instance serves every view.
     */
    public MapViews<K, V> collections;

    public final MapViews<K, V> getCollections() {
        if( collections == null ) {
            collections = new MapViews<K, V>() {

                @Override
                public int getSize() {
                    return IndexedMap.this.count;
                }

                @Override
                public int indexOfKey(Object key) {
                    return IndexedMap.this.indexOfKey(key);
                }

                @Override
                public void putEntry(K key, V value) {
                    IndexedMap.this.put(key, value);
                }

                @Override
                public Object getEntry(int index, int offset) {
                    // Keys and values are interleaved in keysAndValues, with the key at slot
                    // 2*index and the value at 2*index+1; for index 3 and offset 1 this reads slot
                    // 7.
                    return IndexedMap.this.keysAndValues[(index<<1) + offset];
                }

                @Override
                public int indexOfValue(Object object) {
                    return IndexedMap.this.indexOfValue(object);
                }

                @Override
                public V setValue(int index, V value) {
                    return IndexedMap.this.setValueAt(index, value);
                }

                @Override
                public void clearMap() {
                    IndexedMap.this.clear();
                }

                @Override
                public void removeAt(int index) {
                    IndexedMap.this.removeAt(index);
                }

                @Override
                public Map<K, V> getMap() {
                    return IndexedMap.this;
                }
            };
        }
        return collections;
    }

    /**
     * Removes each key in collection from this map by delegating to MapViews.removeAll, and
     * returns its result.
     */
    public boolean removeAllKeys(Collection<?> collection) {
        return MapViews.removeAll(this, collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for all incoming entries up front so the puts below do not grow the arrays
        // one by one; keys that are already present make this reserve larger than needed.
        ensureCapacity(count + map.size());
        for (Map.Entry<? extends K, ? extends V> entry: map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
