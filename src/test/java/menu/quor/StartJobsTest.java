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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Store;
import menu.quor.home.customwebview.CustomWebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.touchnet.orderahead.R;

import garteto.AppMediator;
import garteto.Campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J9: the launcher, campus choice, the welcome screen and session restore. */
public class StartJobsTest extends AppTest {

    @Before
    public void freshProcess() {
        StartSelectCampusActivity.selectedCampus = null;
    }

    /** Starts the activity the given one started, and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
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
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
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
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(server.store())).getAsJsonObject("bundle").addProperty("android_version_current", "1.2.0");
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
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
}
