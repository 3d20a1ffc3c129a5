/*
 * Runnable that holds a snapshot of arguments for a later owner update. When run, it binds the
 * stored item to the owner, updates the owner with the stored start time, and calls Owner.perform
 * with the stored mode, delay and animate flag, with a fixed true as its fifth argument.
 */
package garteto;

public final class DeferredUpdate implements Runnable {
    public final boolean animate;
    public final long delay;
    public final int mode;
    public final Item newItem;
    public final Owner owner;
    public final long startTime;

    public DeferredUpdate(Owner owner, Item item, long startTime, int mode, long delay, boolean animate) {
        this.owner = owner;
        this.newItem = item;
        this.startTime = startTime;
        this.mode = mode;
        this.delay = delay;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.owner.bind(this.newItem);
        this.owner.update(this.startTime, false);
        Owner.perform(this.owner, this.newItem, this.mode, this.delay, true, this.animate);
    }
}
