/*
 * Creates threads through Executors.defaultThreadFactory, wrapping each Runnable in an i30 and
 * renaming the thread, so every thread from one factory carries the same name.
 */
package garteto;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final int priority;
    public final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        this(name, 0);
    }

    public NamedThreadFactory(String name, int priority) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadName = zz.l(name, "Name must not be null");
        this.priority = 0;
    }

    @Override
    @RecentlyNonNull
    public Thread newThread(@RecentlyNonNull Runnable runnable) {
        // The default factory's own thread name is overwritten by threadName on the next line.
        Thread newThread = this.defaultFactory.newThread(new i30(runnable, 0));
        newThread.setName(this.threadName);
        return newThread;
    }
}
