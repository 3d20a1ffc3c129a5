package garteto;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatInfoImpl implements ScopeResolver {
    /**
     * Names every thread it creates, so the executor's threads can be identified.
     */
    public static final ThreadFactory HEARTBEAT_THREAD_FACTORY = runnable -> new Thread(runnable, "heartbeat-information-executor");
    public final Executor executor;
    public final Set<HeartbeatSource> heartbeatSources;
    public Provider<HeartbeatStorage> storageProvider;

    public HeartbeatInfoImpl(Context context, Set<HeartbeatSource> set) {
        // Zero core threads, at most one thread, a 30-second keep-alive and an unbounded queue:
        // queued tasks run one at a time, and the thread ends after 30 idle seconds.
        this(new LazyProvider(() -> HeartbeatStorage.getInstance(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), HEARTBEAT_THREAD_FACTORY));
    }

    public HeartbeatInfoImpl(Provider<HeartbeatStorage> provider, Set<HeartbeatSource> set, Executor executor) {
        this.storageProvider = provider;
        this.heartbeatSources = set;
        this.executor = executor;
    }

    public static ComponentBuilder<ScopeResolver> component() {
        // Declares Context as required and HeartbeatSource as a set dependency, so the container
        // supplies both to the factory.
        return ComponentBuilder.builder(ScopeResolver.class).add(Dependency.required(Context.class)).add(Dependency.setOf(HeartbeatSource.class))
                .factory(container -> new HeartbeatInfoImpl(container.get(Context.class), container.setOf(HeartbeatSource.class))).build();
    }

    @Override // garteto.ScopeResolver
    public ScopeResolver.ScopeLevel resolve(String tag) {
        // One timestamp feeds both checks, so they judge the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        boolean shouldSendSdk = this.storageProvider.get().shouldSendSdkHeartbeat(tag, currentTimeMillis);
        boolean shouldSendGlobal = this.storageProvider.get().shouldSendGlobalHeartbeat(currentTimeMillis);
        // Both true gives COMBINED, only global gives GLOBAL, only SDK gives SDK, and neither
        // gives NONE.
        if (shouldSendSdk && shouldSendGlobal) {
            return ScopeResolver.ScopeLevel.COMBINED;
        }
        return shouldSendGlobal ? ScopeResolver.ScopeLevel.GLOBAL : shouldSendSdk ? ScopeResolver.ScopeLevel.SDK : ScopeResolver.ScopeLevel.NONE;
    }
}
