package menu.quor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.webkit.WebView;

import com.google.gson.JsonObject;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.Store;
import menu.quor.home.HomeActivity;
import menu.quor.home.customwebview.CustomWebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J9: the launcher, campus choice, the welcome screen and session restore. */
public class StartJobsTest extends AppTest {

    protected final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void freshProcess() {
        StartSelectCampusActivity.selectedCampus = null;
    }

    /** Starts the activity the given one started, and checks its class. */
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

    @Test
    public void j1FirstStartChoosesCampus() {
        AppStartActivity start = launch(AppStartActivity.class, null);
        StartSelectCampusActivity select = next(start, StartSelectCampusActivity.class);
        ListView list = select.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        select.findViewById(R.id.campusRegNextButton).performClick();
        assertEquals("Please select a campus.", lastToast());

        WelcomeActivity welcome = chooseCampus(select, "North Ridge University");
        assertEquals(1, AppMediator.getInstance().getCampus().campusid);
        assertEquals(0xFF123A6E, ((ColorDrawable) welcome.backgroundLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, welcome.regCampusIdLayout.getVisibility());
        assertEquals("Log In With Campus ID", welcome.regCampusIdTitleText.getText().toString());
    }

    @Test
    public void j2WelcomeOffersCampusChoicesLinksAndUpdate() throws Exception {
        ((JsonObject) stored("seed")).getAsJsonObject("bundle").addProperty("android_version_current", "1.2.0");
        AppStartActivity start = launch(AppStartActivity.class, null);
        WelcomeActivity welcome = chooseCampus(next(start, StartSelectCampusActivity.class), "Lakeshore College");

        // Lakeshore offers campus ID and email, not Google
        assertEquals(View.GONE, welcome.googleLayout.getVisibility());
        assertEquals("Log In With Laker ID", welcome.regCampusIdTitleText.getText().toString());
        assertEquals(View.VISIBLE, welcome.returningEmailLayout.getVisibility());

        // the campus's affiliations arrive, with the bundle that offers a newer version
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A new version of the app is available.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, AppMediator.getInstance().getAffiliations().size());

        welcome.termsButton.performClick();
        CustomWebViewActivity web = next(welcome, CustomWebViewActivity.class);
        assertEquals("Terms of Use", ((TextView) web.findViewById(R.id.toolbarTextView)).getText().toString());
        WebView page = web.findViewById(R.id.customWebview);
        assertEquals(server.baseUrl().replace("api/", "pages/terms"), shadowOf(page).getLastLoadedUrl());
    }

    /** Signs in with email and password and stores the session the way the app does. */
    protected void signIn(String email) {
        if (AppMediator.instance == null) {
            // a fresh install: the state's start-up load finds no user (twice: file, then token)
            listen("notification_mediator_user_null");
            AppMediator.getInstance();
            waitFor(() -> broadcasts.stream().filter(i -> i.getAction().equals("notification_mediator_user_null")).count() == 2);
        }
        broadcasts.clear();
        listen("getcampuseswithbundlename", "loginwithemailandpassword");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        AppMediator.getInstance().setCampus(AppMediator.getInstance().getCampuses().get(0));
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

    @Test
    public void j9StoredSessionRestoresAndLogsOut() throws Exception {
        signIn("student@northridge.example");
        HomeActivity home = next(restart(), HomeActivity.class);
        String token = AppMediator.getInstance().getUser().getLoginToken();

        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listen("logout");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, StartSelectCampusActivity.class);
        assertNull(AppMediator.getInstance().getUser());
        assertEquals(0, AppMediator.getInstance().getCampus().campusid);
        await("logout");
        assertFalse(((Map<?, ?>) stored("tokens")).containsKey(token));

        // a token the server no longer knows sends the app back to campus choice
        signIn("student@northridge.example");
        new ApiClient(null).logout();
        await("logout");
        next(restart(), StartSelectCampusActivity.class);
        assertNull(AppMediator.getInstance().getUser());
    }
}
