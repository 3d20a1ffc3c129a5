// Stand-in for a library internal: protobuf's MapEntryLite.Metadata
package garteto;
public class MapEntryMetadata<K, V> {
}
