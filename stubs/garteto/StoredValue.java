// Stand-in for a library internal: the stored value type of the library KeyValueStore comes from
package garteto;
public class StoredValue {
}
