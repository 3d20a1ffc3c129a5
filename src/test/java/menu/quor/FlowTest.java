package menu.quor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.touchnet.orderahead.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.Store;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app from screen to screen the way a person does: what one screen starts is the next one shown. */
public abstract class FlowTest extends AppTest {

    protected final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void freshProcess() {
        StartSelectCampusActivity.selectedCampus = null;
    }

    /** Creates and resumes a screen, kept for pausing it later. */
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Starts the activity the given one started, after pausing (or, when it finished, destroying) that one. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<?> previous = screens.get(from);
        if (previous != null) {
            previous.pause().stop();
            if (from.isFinishing()) {
                previous.destroy();
            }
        }
        return launch(expected, intent);
    }

    /** A part of the stand-in's store that it keeps to itself. */
    protected Object stored(String field) throws Exception {
        Field f = Store.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(server.store());
    }

    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Taps the named campus in the list, then Next, and opens the welcome screen that follows. */
    protected WelcomeActivity chooseCampus(StartSelectCampusActivity select, String name) {
        ListView list = select.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Campus) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        select.findViewById(R.id.campusRegNextButton).performClick();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return next(select, WelcomeActivity.class);
    }

    /** Stores the campus at this index of the server's list, as campus choice does. */
    protected void pickCampus(int index) {
        if (AppMediator.instance == null) {
            // a fresh install: the state's start-up load finds no user (twice: file, then token)
            listen("notification_mediator_user_null");
            AppMediator.getInstance();
            waitFor(() -> broadcasts.stream().filter(i -> i.getAction().equals("notification_mediator_user_null")).count() >= 2);
        }
        broadcasts.clear();
        listen("getcampuseswithbundlename");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        AppMediator.getInstance().setCampus(AppMediator.getInstance().getCampuses().get(index));
    }

    /** Signs in with email and password and stores the session the way the app does. */
    protected void signIn(String email) {
        pickCampus(0);
        listen("loginwithemailandpassword");
        new ApiClient(null).loginWithEmailAndPassword(email, "Password1");
        await("loginwithemailandpassword");
    }

    /** Starts the app again in a new process, and waits for where the launcher sends it. */
    protected AppStartActivity restart() {
        AppMediator.instance = null;
        AppStartActivity start = launch(AppStartActivity.class, null);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return start;
    }
}
