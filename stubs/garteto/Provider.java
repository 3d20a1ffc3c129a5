// Stand-in for a library internal: Firebase components' Provider
package garteto;
public interface Provider<T> {
    T get();
}
