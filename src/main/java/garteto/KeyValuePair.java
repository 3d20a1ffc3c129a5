/*
 * Declares a final generic type with key and value parameters but no members.
 */
package garteto;

public final class KeyValuePair<K, V> {
}
