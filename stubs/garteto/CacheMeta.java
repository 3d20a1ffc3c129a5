// Stand-in for a library internal: cache metadata of the library CacheEntry comes from
package garteto;
public class CacheMeta {
}
