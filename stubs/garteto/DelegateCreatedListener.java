// Stand-in for a library internal: Play services' OnDelegateCreatedListener
package garteto;
public interface DelegateCreatedListener {
    void dispatchEvent(Delegate delegate);
}
