package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import garteto.ApiClient;
import garteto.AppLifecycleMonitor;
import garteto.AppMediator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on this machine, with the app's state singleton
 * reset, and records the app's local broadcasts. The application is made lazily, so that it starts
 * once, in startBackend, with the stand-in's address already set.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected BackendServer server;
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("backend.url", server.baseUrl());
        AppMediator.instance = null;
        AppMediator.pendingEvents.clear();
        AppMediator.currentEvent = null;
        // each test has a new application: the process-wide broadcast manager and lifecycle
        // monitor start afresh with it, as in a new process, so no receiver of an earlier test
        // hears this one; the application, made and started here, then registers with them
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AppLifecycleMonitor.class, "instance", null);
        RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        // let the calls still on their way finish before the server goes
        ExecutorService calls = ReflectionHelpers.getStaticField(ApiClient.class, "executor");
        calls.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Records every broadcast with one of these actions. */
    protected void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Lets the main looper run until the condition holds (server answers arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Intent await(String action) {
        waitFor(() -> received(action) != null);
        return received(action);
    }

    protected Intent received(String action) {
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals(action)) {
                return intent;
            }
        }
        return null;
    }
}
