// Stand-in for a library internal: a cache key of the library CacheEntry comes from
package garteto;
public class CacheKey {
}
