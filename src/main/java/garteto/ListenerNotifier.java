/*
 * Stores a newly created delegate on its DeferredHelper, runs each queued PendingTask with it in
 * list order, then empties the queue and clears the saved state.
 */
package garteto;

import java.util.LinkedList;

public final class ListenerNotifier implements DelegateCreatedListener
{
    public final DeferredHelper source;

    public ListenerNotifier(final DeferredHelper helper) {
        super();
        this.source = helper;
    }

    @Override
    public final void dispatchEvent(final Delegate delegate) {
        // Set first so the tasks below, which fetch the delegate back through getDelegate, receive
        // the new one.
        DeferredHelper.setDelegate(this.source, delegate);

        // run the tasks that waited for the delegate
        for (final DeferredHelper.PendingTask task : (LinkedList<DeferredHelper.PendingTask>) DeferredHelper.getPendingTasks(this.source)) {
            task.execute(DeferredHelper.getDelegate(this.source));
        }

        DeferredHelper.getPendingTasks(this.source).clear();
        DeferredHelper.setSavedState(this.source, null);
    }
}
