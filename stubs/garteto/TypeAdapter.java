// Stand-in for a library internal: Firebase encoders' ObjectEncoder type
package garteto;
public interface TypeAdapter<T> {
}
