package menu.quor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Campus;
import menu.quor.home.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** Signs in with the app's own calls, launches the app and follows the screens it opens. */
public abstract class HomeJobs extends AppTest {

    protected static final String STUDENT = "student@northridge.example";
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** Signs the student in on campus 1 and returns the home screen the launcher opens. */
    protected HomeActivity home() {
        listen("getcampuseswithbundlename", "loginwithemailandpassword");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        for (Campus campus : AppMediator.getInstance().getCampuses()) {
            if (campus.campusid == 1) AppMediator.getInstance().setCampus(campus);
        }
        new ApiClient(null).loginWithEmailAndPassword(STUDENT, "Password1");
        await("loginwithemailandpassword");
        broadcasts.clear();
        return next(Robolectric.buildActivity(AppStartActivity.class).setup().get());
    }

    /** Waits for the screen this one starts and opens it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Comes back to a screen opened earlier: it pauses and resumes, as when the one above it closes. */
    protected void backTo(Activity screen) {
        screens.get(screen).pause().resume();
    }

    /** Taps the first row (not a header) of the list whose text contains this text. */
    protected void tapRow(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                shadowOf(list).populateItems();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The text of every row of a list, headers included, rows "/"-separated. */
    protected static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(text(list.getAdapter().getView(i, null, list))).append('/');
        return s.toString();
    }

    /** All the text a view shows, "|"-separated. */
    protected static String text(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    protected static String text(Activity on, int id) {
        return text(on.findViewById(id));
    }

    protected String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    /** Lets a second pass, so the screens' double-tap locks open again. */
    protected void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected int points() {
        return server.store().user(STUDENT).get("points").getAsInt();
    }
}
