// Stand-in for a library internal: a cache entry interface of the library CacheEntry comes from
package garteto;
public interface CacheItem {
    CacheValue getValue();
    CacheMeta getMeta();
}
