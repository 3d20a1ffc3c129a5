/*
 * Implements a compact map on two parallel arrays. hashes holds each key's hash in ascending
 * order, and keysAndValues holds entry i's key at slot 2i and its value at slot 2i+1. Lookups
 * binary-search hashes, then scan the run of equal hashes with equals; null keys are stored under
 * hash 0. Inserts and removals shift the tail of both arrays, growing to 4, then 8, then 1.5 times
 * the count, and shrinking when capacity is above 8 and under a third of it is used. Arrays of
 * capacity 4 and 8 are recycled through two static pools shared by all instances and guarded by
 * the class lock. Instance methods take no lock and throw ConcurrentModificationException when
 * they see count change mid-call.
 */
package garteto;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class SimpleArrayMap<K, V> {
    /**
     * Head of the pool of spare arrays of capacity 4, or null when the pool is empty.
     * smallPoolSize counts them, and recycleArrays stops adding at 10.
     */
    public static Object[] smallArrayPool;
    public static int smallPoolSize;
    /**
     * Head of the pool of spare arrays of capacity 8, or null when the pool is empty.
     * largePoolSize counts them, with the same limit of 10.
     */
    public static Object[] largeArrayPool;
    public static int largePoolSize;
    /**
     * Entry hashes, sorted ascending. The array's length is the capacity, which can exceed count;
     * only the first count entries are live.
     */
    public int[] hashes;
    /**
     * Twice the capacity in length, holding the key at slot 2i and the value at slot 2i+1 for
     * entry i.
     */
    public Object[] keysAndValues;
    /**
     * Number of live entries; only the first count hashes and the first 2*count object slots are
     * meaningful.
     */
    public int count;
    
    /**
     * Searches the first n hashes for n2 through ArrayUtils.binarySearchInt. An
     * ArrayIndexOutOfBoundsException here means count no longer fits the arrays, so it is reported
     * as a concurrent modification.
     */
    public static int binarySearch(final int[] array, final int n, final int n2) {
        try {
            return ArrayUtils.binarySearchInt(array, n, n2);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw new ConcurrentModificationException();
        }
    }
    
    // Pooled arrays are chained through slot 0 of the object array, with the hash array kept in slot 1.
    public static void recycleArrays(final int[] array, final Object[] array2, final int n) {
        // Only arrays of capacity exactly 4 or 8 are pooled, at most 10 of each; other sizes, and
        // arrays arriving at a full pool, are simply not kept. n is the live entry count, so slots
        // 2 through 2n-1 are nulled to drop key and value references, while slots 0 and 1 are
        // taken by the chain link and the hash array.
        if (array.length == 8) {
            synchronized (SimpleArrayMap.class) {
                if (SimpleArrayMap.largePoolSize < 10) {
                    array2[0] = SimpleArrayMap.largeArrayPool;
                    array2[1] = array;
                    for (int i = (n << 1) - 1; i >= 2; --i) {
                        array2[i] = null;
                    }
                    SimpleArrayMap.largeArrayPool = array2;
                    ++SimpleArrayMap.largePoolSize;
                }
            }
        }
        else if (array.length == 4) {
            synchronized (SimpleArrayMap.class) {
                if (SimpleArrayMap.smallPoolSize < 10) {
                    array2[0] = SimpleArrayMap.smallArrayPool;
                    array2[1] = array;
                    for (int j = (n << 1) - 1; j >= 2; --j) {
                        array2[j] = null;
                    }
                    SimpleArrayMap.smallArrayPool = array2;
                    ++SimpleArrayMap.smallPoolSize;
                }
            }
        }
    }
    
    /**
     * Starts with shared zero-length arrays, so the first put allocates capacity 4.
     */
    public SimpleArrayMap() {
        this.hashes = ArrayUtils.EMPTY_INT_ARRAY;
        this.keysAndValues = ArrayUtils.EMPTY_OBJECT_ARRAY;
        this.count = 0;
    }
    
    /**
     * An n of 0 keeps the shared empty arrays. Any other n allocates exactly capacity n, taking a
     * pooled pair when n is 4 or 8.
     */
    public SimpleArrayMap(final int n) {
        if (n == 0) {
            this.hashes = ArrayUtils.EMPTY_INT_ARRAY;
            this.keysAndValues = ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        else {
            this.allocArrays(n);
        }
        this.count = 0;
    }
    
    /**
     * Copies through putAll into an empty map, which bulk-copies the source arrays; a null source
     * yields an empty map. The key and value objects themselves are shared between the two maps.
     */
    public SimpleArrayMap(final SimpleArrayMap<K, V> simpleArrayMap) {
        this();
        if (simpleArrayMap != null) {
            this.putAll(simpleArrayMap);
        }
    }
    
    /**
     * Replaces hashes and keysAndValues with arrays of capacity n without copying or recycling the
     * old ones; callers keep references to the old arrays and deal with them. For n of 4 or 8 it
     * first pops the matching pool, clearing slots 0 and 1, which held the chain link and hash
     * array. Otherwise, or when that pool is empty, it allocates fresh arrays.
     */
    public final void allocArrays(final int n) {
        if (n == 8) {
            synchronized (SimpleArrayMap.class) {
                if (SimpleArrayMap.largeArrayPool != null) {
                    this.keysAndValues = SimpleArrayMap.largeArrayPool;
                    SimpleArrayMap.largeArrayPool = (Object[])this.keysAndValues[0];
                    this.hashes = (int[])this.keysAndValues[1];
                    this.keysAndValues[1] = null;
                    this.keysAndValues[0] = null;
                    --SimpleArrayMap.largePoolSize;
                    return;
                }
            }
        }
        else if (n == 4) {
            synchronized (SimpleArrayMap.class) {
                if (SimpleArrayMap.smallArrayPool != null) {
                    this.keysAndValues = SimpleArrayMap.smallArrayPool;
                    SimpleArrayMap.smallArrayPool = (Object[])this.keysAndValues[0];
                    this.hashes = (int[])this.keysAndValues[1];
                    this.keysAndValues[1] = null;
                    this.keysAndValues[0] = null;
                    --SimpleArrayMap.smallPoolSize;
                    return;
                }
            }
        }
        this.hashes = new int[n];
        this.keysAndValues = new Object[n << 1];
    }
    
    public void clear() {
        // Detaches the arrays and zeroes count before recycling, so the map is already empty when
        // the old arrays enter the pool. The later check catches count becoming non-zero from
        // another thread during the call.
        if (this.count > 0) {
            final int[] hashes = this.hashes;
            final Object[] keysAndValues = this.keysAndValues;
            final int count = this.count;
            this.hashes = ArrayUtils.EMPTY_INT_ARRAY;
            this.keysAndValues = ArrayUtils.EMPTY_OBJECT_ARRAY;
            this.count = 0;
            recycleArrays(hashes, keysAndValues, count);
        }
        if (this.count > 0) {
            throw new ConcurrentModificationException();
        }
    }
    
    /**
     * Grows only when capacity is below n, to exactly n (pooled for 4 or 8), copying the first
     * count entries and recycling the old arrays; it never shrinks. For example, capacity 4
     * holding 3 entries with n 6 ends at capacity 6 with the same 3 entries.
     */
    public void ensureCapacity(final int n) {
        final int count = this.count;
        final int[] hashes = this.hashes;
        if (hashes.length < n) {
            final Object[] keysAndValues = this.keysAndValues;
            this.allocArrays(n);
            if (this.count > 0) {
                System.arraycopy(hashes, 0, this.hashes, 0, count);
                System.arraycopy(keysAndValues, 0, this.keysAndValues, 0, count << 1);
            }
            recycleArrays(hashes, keysAndValues, count);
        }
        if (this.count != count) {
            throw new ConcurrentModificationException();
        }
    }
    
    public boolean containsKey(final Object o) {
        return this.indexOfKey(o) >= 0;
    }
    
    public boolean containsValue(final Object o) {
        return this.indexOfValue(o) >= 0;
    }
    
    /**
     * Compares entry by entry against another SimpleArrayMap or any java.util.Map of the same
     * size, looking each key up on the other side, so storage order does not matter. A null value
     * matches only when the other side holds that key with null. A NullPointerException or
     * ClassCastException from the other map's lookup counts as not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof SimpleArrayMap) {
            final SimpleArrayMap simpleArrayMap = (SimpleArrayMap)o;
            if (this.size() != simpleArrayMap.size()) {
                return false;
            }
            int i = 0;
            try {
                for (; i < this.count; ++i) {
                    final Object key = this.keyAt(i);
                    final Object value = this.valueAt(i);
                    final Object value2 = simpleArrayMap.get(key);
                    if (value == null) {
                        if (value2 != null || !simpleArrayMap.containsKey(key)) {
                            return false;
                        }
                    }
                    else if (!value.equals(value2)) {
                        return false;
                    }
                }
                return true;
            }
            catch (NullPointerException ex) {
                return false;
            }
            catch (ClassCastException ex2) {
                return false;
            }
        }
        if (o instanceof Map) {
            final Map map = (Map)o;
            if (this.size() != map.size()) {
                return false;
            }
            int j = 0;
            try {
                for (; j < this.count; ++j) {
                    final Object key2 = this.keyAt(j);
                    final Object value3 = this.valueAt(j);
                    final Object value4 = map.get(key2);
                    if (value3 == null) {
                        if (value4 != null || !map.containsKey(key2)) {
                            return false;
                        }
                    }
                    else if (!value3.equals(value4)) {
                        return false;
                    }
                }
                return true;
            }
            catch (NullPointerException ex3) {
                return false;
            }
            catch (ClassCastException ex4) {
                return false;
            }
        }
        return false;
    }
    
    public V get(final Object o) {
        return this.getOrDefault(o, null);
    }
    
    /**
     * Returns v only when the key is absent; a key that is present with a null value returns null,
     * not v.
     */
    public V getOrDefault(final Object o, final V v) {
        final int indexOfKey = this.indexOfKey(o);
        if (indexOfKey >= 0) {
            return (V)this.keysAndValues[(indexOfKey << 1) + 1];
        }
        return v;
    }
    
    /**
     * Finds the entry for key o with hash n; on a miss it returns the bitwise complement of the
     * insertion index, which put decodes with ~. After the binary search lands somewhere in the
     * run of equal hashes, it scans forward and then backward through that run. The miss index is
     * the end of the run, so a new colliding key goes after the existing ones. Example: hashes [3,
     * 5, 5, 9], o hashing to 5 but absent, search lands on 1; the forward scan stops at index 3,
     * the backward scan finds nothing, and the result is ~3 = -4.
     */
    public int indexOf(final Object o, final int n) {
        final int count = this.count;
        if (count == 0) {
            return -1;
        }
        final int binarySearch = binarySearch(this.hashes, count, n);
        // A negative search result is returned unchanged; put treats it, like ~i below, as the
        // complement of the insertion index.
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (o.equals(this.keysAndValues[binarySearch << 1])) {
            return binarySearch;
        }
        int i;
        for (i = binarySearch + 1; i < count; ++i) {
            if (this.hashes[i] != n) {
                break;
            }
            if (o.equals(this.keysAndValues[i << 1])) {
                return i;
            }
        }
        int n2;
        for (n2 = binarySearch - 1; n2 >= 0; --n2) {
            if (this.hashes[n2] != n) {
                break;
            }
            if (o.equals(this.keysAndValues[n2 << 1])) {
                return n2;
            }
        }
        return ~i;
    }
    
    public int indexOfKey(final Object o) {
        int n;
        // Null keys go to indexOfNull, since o.hashCode() and o.equals cannot be called on null.
        if (o == null) {
            n = this.indexOfNull();
        }
        else {
            n = this.indexOf(o, o.hashCode());
        }
        return n;
    }
    
    /**
     * Uses the same run scan as indexOf with hash 0, matching keys by == null. Non-null keys whose
     * hashCode is 0 share that run and are skipped.
     */
    public int indexOfNull() {
        final int count = this.count;
        if (count == 0) {
            return -1;
        }
        final int binarySearch = binarySearch(this.hashes, count, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.keysAndValues[binarySearch << 1] == null) {
            return binarySearch;
        }
        int i;
        for (i = binarySearch + 1; i < count; ++i) {
            if (this.hashes[i] != 0) {
                break;
            }
            if (this.keysAndValues[i << 1] == null) {
                return i;
            }
        }
        int n;
        for (n = binarySearch - 1; n >= 0; --n) {
            if (this.hashes[n] != 0) {
                break;
            }
            if (this.keysAndValues[n << 1] == null) {
                return n;
            }
        }
        return ~i;
    }
    
    /**
     * Does a linear scan of the odd value slots in entry order, so its cost grows with size. It
     * returns the entry index (slot >> 1) of the first match, for example slot 5 is entry 2, or -1
     * when nothing matches.
     */
    public int indexOfValue(final Object o) {
        final int n = this.count * 2;
        final Object[] keysAndValues = this.keysAndValues;
        if (o == null) {
            for (int i = 1; i < n; i += 2) {
                if (keysAndValues[i] == null) {
                    return i >> 1;
                }
            }
        }
        else {
            for (int j = 1; j < n; j += 2) {
                if (o.equals(keysAndValues[j])) {
                    return j >> 1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Sums, per entry, the stored key hash XOR the value's hash (0 for null), which is the entry
     * sum java.util.Map defines, so equal maps give equal hash codes.
     */
    @Override
    public int hashCode() {
        final int[] hashes = this.hashes;
        final Object[] keysAndValues = this.keysAndValues;
        final int count = this.count;
        int n = 0;
        int n2 = 0;
        int n3 = 1;
        while (n2 < count) {
            final Object o = keysAndValues[n3];
            int hashCode;
            if (o == null) {
                hashCode = 0;
            }
            else {
                hashCode = o.hashCode();
            }
            n += (hashes[n2] ^ hashCode);
            ++n2;
            n3 += 2;
        }
        return n;
    }
    
    /**
     * Reads slot 2n; callers pass an entry index below count.
     */
    public K keyAt(final int n) {
        return (K)this.keysAndValues[n << 1];
    }
    
    public boolean isEmpty() {
        return this.count <= 0;
    }
    
    /**
     * Reserves room for both maps up front. An empty target takes a straight copy of the source
     * arrays, which are already sorted, while a non-empty target merges key by key through put, so
     * duplicate keys overwrite. The reservation counts overlapping keys twice, so capacity can end
     * up above the final size.
     */
    public void putAll(final SimpleArrayMap<? extends K, ? extends V> simpleArrayMap) {
        final int count = simpleArrayMap.count;
        this.ensureCapacity(this.count + count);
        if (this.count == 0) {
            if (count > 0) {
                System.arraycopy(simpleArrayMap.hashes, 0, this.hashes, 0, count);
                System.arraycopy(simpleArrayMap.keysAndValues, 0, this.keysAndValues, 0, count << 1);
                this.count = count;
            }
        }
        else {
            for (int i = 0; i < count; ++i) {
                this.put(simpleArrayMap.keyAt(i), simpleArrayMap.valueAt(i));
            }
        }
    }
    
    /**
     * Overwrites in place when the key exists and returns the old value. Otherwise it inserts at
     * the decoded position and returns null, which is also what an existing key mapped to null
     * returns.
     */
    public V put(final K k, final V v) {
        final int count = this.count;
        int n2;
        int indexOf;
        if (k == null) {
            indexOf = this.indexOfNull();
            n2 = 0;
        }
        else {
            final int hashCode = k.hashCode();
            indexOf = this.indexOf(k, hashCode);
            n2 = hashCode;
        }
        if (indexOf >= 0) {
            final int n3 = (indexOf << 1) + 1;
            final Object o = this.keysAndValues[n3];
            this.keysAndValues[n3] = v;
            return (V)o;
        }
        final int n4 = ~indexOf;
        // When full, grows to 4 below 4 entries, to 8 from 4 to 7, and otherwise to 1.5 times; for
        // example, 8 entries become capacity 12 and 12 become 18. Capacities 4 and 8 can come from
        // the pools.
        if (count >= this.hashes.length) {
            int n5;
            if (count >= 8) {
                n5 = count + (count >> 1);
            }
            else if (count >= 4) {
                n5 = 8;
            }
            else {
                n5 = 4;
            }
            final Object[] keysAndValues = this.keysAndValues;
            final int[] hashes = this.hashes;
            this.allocArrays(n5);
            // allocArrays never changes count, so a difference here means another thread modified
            // the map.
            if (count != this.count) {
                throw new ConcurrentModificationException();
            }
            if (this.hashes.length > 0) {
                // The old arrays were full, so copying their whole length copies exactly the count
                // live entries.
                System.arraycopy(hashes, 0, this.hashes, 0, hashes.length);
                System.arraycopy(keysAndValues, 0, this.keysAndValues, 0, keysAndValues.length);
            }
            recycleArrays(hashes, keysAndValues, count);
        }
        // Shifts entries from the insertion point right by one so hashes stays sorted; each entry
        // moves two object slots.
        if (n4 < count) {
            System.arraycopy(this.hashes, n4, this.hashes, n4 + 1, count - n4);
            System.arraycopy(this.keysAndValues, n4 << 1, this.keysAndValues, n4 + 1 << 1, this.count - n4 << 1);
        }
        // Writes only if count is unchanged and the slot lies within capacity; otherwise it
        // throws.
        if (count == this.count && n4 < this.hashes.length) {
            this.hashes[n4] = n2;
            this.keysAndValues[n4 << 1] = k;
            this.keysAndValues[(n4 << 1) + 1] = v;
            ++this.count;
            return null;
        }
        throw new ConcurrentModificationException();
    }
    
    /**
     * Decides with get, so a key mapped to null is treated as absent and its value replaced. It
     * returns the existing non-null value, or otherwise the result of put.
     */
    public V putIfAbsent(final K k, final V v) {
        final V value = this.get(k);
        if (value == null) {
            return this.put(k, v);
        }
        return value;
    }
    
    /**
     * Returns the removed value, or null when the key is absent, which looks the same as removing
     * a null value.
     */
    public V remove(final Object o) {
        final int indexOfKey = this.indexOfKey(o);
        if (indexOfKey >= 0) {
            return this.removeAt(indexOfKey);
        }
        return null;
    }
    
    /**
     * Removes only if the current value is the same object as value or equals it; a null value
     * argument matches a stored null.
     */
    public boolean remove(final Object o, Object value) {
        final int indexOfKey = this.indexOfKey(o);
        if (indexOfKey >= 0) {
            final Object valueAt = this.valueAt(indexOfKey);
            if (value == valueAt || (value != null && value.equals(valueAt))) {
                this.removeAt(indexOfKey);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Removes entry n and returns its value. Removing the last entry returns the arrays to the
     * pool and falls back to the shared empty arrays. Otherwise, when capacity is above 8 and
     * fewer than a third of it is in use before the removal, it moves into smaller arrays of 1.5
     * times the old count, or 8; for example, capacity 36 with 11 entries shrinks to 16, and
     * capacity 12 with 3 entries shrinks to 8.
     */
    public V removeAt(final int n) {
        final Object[] keysAndValues = this.keysAndValues;
        final int n1 = n << 1;
        final Object o = keysAndValues[n1 + 1];
        final int count = this.count;
        final int n2 = 8;
        int newCount = 0;
        if (count <= 1) {
            recycleArrays(this.hashes, keysAndValues, count);
            this.hashes = ArrayUtils.EMPTY_INT_ARRAY;
            this.keysAndValues = ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        else {
            newCount = count - 1;
            final int[] hashes = this.hashes;
            if (hashes.length > 8 && count < hashes.length / 3) {
                if (count > 8) {
                    this.allocArrays(count + (count >> 1));
                }
                else {
                    this.allocArrays(n2);
                }
                if (this.count != count) {
                    throw new ConcurrentModificationException();
                }
                // Copies the entries before n, then those after n shifted down by one, so entry n
                // is left out of the new arrays.
                if (n > 0) {
                    System.arraycopy(hashes, 0, this.hashes, 0, n);
                    System.arraycopy(keysAndValues, 0, this.keysAndValues, 0, n1);
                }
                if (n < newCount) {
                    System.arraycopy(hashes, n + 1, this.hashes, n, newCount - n);
                    System.arraycopy(keysAndValues, n + 1 << 1, this.keysAndValues, n1, newCount - n << 1);
                }
            }
            else {
                // In place: closes the gap and nulls the freed last entry so the arrays hold no
                // leftover reference.
                if (n < newCount) {
                    System.arraycopy(hashes, n + 1, hashes, n, newCount - n);
                    System.arraycopy(this.keysAndValues, n + 1 << 1, this.keysAndValues, n1, newCount - n << 1);
                }
                this.keysAndValues[newCount << 1] = null;
                this.keysAndValues[(newCount << 1) + 1] = null;
            }
        }
        if (count != this.count) {
            throw new ConcurrentModificationException();
        }
        this.count = newCount;
        return (V)o;
    }
    
    /**
     * Sets v2 only when the key exists and its value is v by identity or equals; a null v matches
     * a stored null.
     */
    public boolean replace(final K k, final V v, final V v2) {
        final int indexOfKey = this.indexOfKey(k);
        if (indexOfKey >= 0) {
            final V value = this.valueAt(indexOfKey);
            if (value == v || (v != null && v.equals(value))) {
                this.setValueAt(indexOfKey, v2);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Replaces only an existing key, returning its old value; an absent key stays absent and gives
     * null.
     */
    public V replace(final K k, final V v) {
        final int indexOfKey = this.indexOfKey(k);
        if (indexOfKey >= 0) {
            return this.setValueAt(indexOfKey, v);
        }
        return null;
    }
    
    /**
     * Writes odd slot 2n+1 and returns the old value. The key and its hash are untouched, so the
     * sort order stays valid.
     */
    public V setValueAt(final int n, final V v) {
        final int n2 = (n << 1) + 1;
        final Object o = this.keysAndValues[n2];
        this.keysAndValues[n2] = v;
        return (V)o;
    }
    
    public int size() {
        return this.count;
    }
    
    /**
     * Formats as {k1=v1, k2=v2} in hash order, presizing 28 characters per entry. A key or value
     * that is this map itself prints as "(this Map)", so a map that contains itself cannot recurse
     * forever.
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        final StringBuilder sb = new StringBuilder(this.count * 28);
        sb.append('{');
        for (int i = 0; i < this.count; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            final Object key = this.keyAt(i);
            if (key != this) {
                sb.append(key);
            }
            else {
                sb.append("(this Map)");
            }
            sb.append('=');
            final Object value = this.valueAt(i);
            if (value != this) {
                sb.append(value);
            }
            else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
    
    public V valueAt(final int n) {
        return (V)this.keysAndValues[(n << 1) + 1];
    }
}
