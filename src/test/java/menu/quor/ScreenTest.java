package menu.quor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AppMediator;
import menu.quor.home.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a person moves through them; a signed-in start leads to Home. */
public abstract class ScreenTest extends AppTest {

    protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Closes the screens still open, so none of their receivers hears the next test's broadcasts. */
    @After
    public void closeScreens() {
        while (!screens.isEmpty()) {
            close(screens.get(screens.size() - 1).get());
        }
    }

    /** Campus chosen and signed in by the app's own calls, then the launcher routes to Home. */
    protected HomeActivity signedInHome() {
        listen("getcampuseswithbundlename", "loginwithemailandpassword");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        AppMediator.getInstance().setCampus(AppMediator.getInstance().getCampuses().get(0));
        new ApiClient(null).loginWithEmailAndPassword("student@northridge.example", "Password1");
        await("loginwithemailandpassword");
        return (HomeActivity) follow(launch(new Intent(context(), AppStartActivity.class)));
    }

    @SuppressWarnings("unchecked")
    protected Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen this one started (waiting for server answers); a finishing screen then goes away. */
    protected Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        Activity to = launch(next[0]);
        if (from.isFinishing()) {
            close(from);
        }
        return to;
    }

    protected void close(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().stop().destroy();
                screens.remove(screen);
                return;
            }
        }
    }

    /** Back on a screen: it finishes and goes away. */
    protected void back(Activity activity) {
        activity.onBackPressed();
        close(activity);
    }

    protected String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
