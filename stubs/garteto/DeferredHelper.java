// Stand-in for a library internal: Play services' DeferredLifecycleHelper (delegate, queued tasks, saved state)
package garteto;
import android.os.Bundle;
import java.util.LinkedList;
public class DeferredHelper {
    private Delegate delegate;
    private Bundle savedState;
    private final LinkedList<PendingTask> pendingTasks = new LinkedList<>();
    public interface PendingTask {
        void execute(Delegate delegate);
    }
    public static void setDelegate(DeferredHelper h, Delegate d) { h.delegate = d; }
    public static Delegate getDelegate(DeferredHelper h) { return h.delegate; }
    public static LinkedList<PendingTask> getPendingTasks(DeferredHelper h) { return h.pendingTasks; }
    public static void setSavedState(DeferredHelper h, Bundle b) { h.savedState = b; }
}
