// Stand-in for a library internal: Play services' thread-priority runnable wrapper (obfuscated)
package garteto;
public class i30 implements Runnable {
    private final Runnable runnable;
    private final int priority;
    public i30(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }
    @Override
    public void run() {
        android.os.Process.setThreadPriority(priority);
        runnable.run();
    }
}
