// Stand-in for a library internal: Play services' DeferredLifecycleHelper (delegate access and pending actions)
package garteto;
public class LifecycleHelper {
    protected Delegate delegate;
    public interface PendingAction {
        int getState();
        void run(Delegate delegate);
    }
    public static Delegate getDelegate(LifecycleHelper h) { return h.delegate; }
}
