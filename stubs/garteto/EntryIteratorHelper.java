// Stand-in for a library internal: protobuf's SmallSortedMap synthetic constructor marker
package garteto;
public class EntryIteratorHelper {
}
