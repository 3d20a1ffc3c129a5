/*
 * Per-thread value whose initial value in each thread is Long zero.
 */
package garteto;

public final class LongThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return 0L;
    }
}
