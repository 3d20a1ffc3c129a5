/*
 * Accepts Subscriber registrations for values of type T; implementations handle delivery.
 */
package garteto;

public interface Publisher<T> {
    void subscribe(Subscriber<T> subscriber);
}
