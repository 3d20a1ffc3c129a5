/*
 * Holds one immutable cache record, a key, value and metadata together with two integers and a
 * timestamp, and answers whether that record predates a given time.
 */
package garteto;

public class CacheEntry implements CacheItem {
    public final CacheKey key;
    public final CacheMeta meta;
    public final CacheValue value;
    public final int firstNumber;
    public final int secondNumber;
    public final long timestamp;

    public CacheEntry(long timestamp, CacheKey cacheKey, CacheValue cacheValue, CacheMeta cacheMeta, int firstNumber, int secondNumber) {
        this.timestamp = timestamp;
        this.key = cacheKey;
        this.value = cacheValue;
        this.meta = cacheMeta;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    @Override
    public CacheValue getValue() {
        return this.value;
    }

    @Override
    public CacheMeta getMeta() {
        return this.meta;
    }

    public CacheKey getKey() {
        return this.key;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * The comparison is strict: an entry whose timestamp equals time is not considered older.
     */
    public boolean isOlderThan(long time) {
        return this.timestamp < time;
    }
}
