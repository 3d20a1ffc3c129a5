// Stand-in for a library internal: Firebase components' event Subscriber
package garteto;
public interface Subscriber<T> {
}
