// Stand-in for a library internal: the owner of DeferredUpdate's library (binds an item, then updates and performs at a time)
package garteto;
public abstract class Owner {
    public abstract void bind(Item item);
    public abstract void update(long time, boolean force);
    public static void perform(Owner owner, Item item, int mode, long delay, boolean deferred, boolean animate) {
        owner.perform(item, mode, delay, deferred, animate);
    }
    protected abstract void perform(Item item, int mode, long delay, boolean deferred, boolean animate);
}
