// Stand-in for a library internal: a cached value of the library CacheEntry comes from
package garteto;
public class CacheValue {
}
