/*
 * Contract for a string-keyed store of StoredValue entries with get, put and a membership test.
 */
package garteto;

public interface KeyValueStore {
    public StoredValue get(String key);

    public void put(String key, StoredValue value);

    public boolean contains(String key);
}
