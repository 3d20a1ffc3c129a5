package menu.quor;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Campus;
import garteto.OrderInfo;
import menu.quor.home.HomeActivity;
import menu.quor.home.customwebview.CustomWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J9: the launcher, campus choice, the welcome screen and session restore. */
public class StartJobsTest extends FlowTest {

    @Test
    public void j1FirstStartChoosesCampus() {
        // The launcher's campus request is watched before launch, so an answer that arrives while
        // the first screens are being set up is still caught by the await below.
        listen("getcampuseswithbundlenamesecondary");
        StartSelectCampusActivity select = next(launch(AppStartActivity.class, null), StartSelectCampusActivity.class);
        await("getcampuseswithbundlenamesecondary");
        ListView list = select.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Campus) list.getAdapter().getItem(i)).name);
        }
        // The backend sorts campuses by name, so this checks both which campuses are offered and
        // their order.
        assertEquals(Arrays.asList("Lakeshore College", "North Ridge University"), names);
        EditText search = select.findViewById(R.id.searchFilterEditText);
        search.setText("nru");
        // Filtering runs through the adapter and may finish after setText returns, so the count is
        // polled rather than read at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // With the filter cleared and no row chosen, Next must refuse and show the toast checked
        // below.
        search.setText("");
        select.findViewById(R.id.campusRegNextButton).performClick();
        assertEquals("Please select a campus.", lastToast());

        WelcomeActivity welcome = chooseCampus(select, "North Ridge University");
        // Choosing a campus stores it in the mediator, and the welcome screen then takes that
        // campus's colour and its campus-ID login wording.
        assertEquals(1, AppMediator.getInstance().getCampus().campusid);
        assertEquals(0xFF123A6E, ((ColorDrawable) welcome.backgroundLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, welcome.regCampusIdLayout.getVisibility());
        assertEquals("Log In With Campus ID", welcome.regCampusIdTitleText.getText().toString());
    }

    @Test
    public void j2WelcomeOffersCampusChoicesLinksAndUpdate() throws Exception {
        ((JsonObject) stored("seed")).getAsJsonObject("bundle").addProperty("android_version_current", "1.2.0");
        // The seed bundle was raised to version 1.2.0 before launch, so every answer that carries
        // the bundle now offers a newer version and the update dialog appears.
        AppStartActivity start = launch(AppStartActivity.class, null);
        WelcomeActivity welcome = chooseCampus(next(start, StartSelectCampusActivity.class), "Lakeshore College");

        // Lakeshore offers campus ID and email, not Google
        assertEquals(View.GONE, welcome.googleLayout.getVisibility());
        assertEquals("Log In With Laker ID", welcome.regCampusIdTitleText.getText().toString());
        assertEquals(View.VISIBLE, welcome.returningEmailLayout.getVisibility());

        // the campus's affiliations arrive, with the bundle that offers a newer version
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog appears only once the affiliations call answers, which is why the test waits
        // for it above and does not assert straight away.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A new version of the app is available.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, AppMediator.getInstance().getAffiliations().size());

        welcome.termsButton.performClick();
        CustomWebViewActivity web = next(welcome, CustomWebViewActivity.class);
        assertEquals("Terms of Use", ((TextView) web.findViewById(R.id.toolbarTextView)).getText().toString());
        WebView page = web.findViewById(R.id.customWebview);
        // The terms address is built from the server's base URL: a base ending in ".../api/"
        // becomes ".../pages/terms".
        assertEquals(server.baseUrl().replace("api/", "pages/terms"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void j9StoredSessionRestoresAndLogsOut() throws Exception {
        // signIn leaves a saved session, so restart() sends the launcher straight to Home rather
        // than to campus choice.
        signIn("student@northridge.example");
        HomeActivity home = next(restart(), HomeActivity.class);
        String token = AppMediator.getInstance().getUser().getLoginToken();
        // an order opened before signing out is not kept for the next user
        OrderInfo opened = new OrderInfo();
        // Any order id works here; only the presence of a current order matters.
        opened.orderid = 5001;
        AppMediator.getInstance().setCurrentOrder(opened);

        // Logout from the drawer first asks for confirmation, and the positive button below
        // accepts it.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listen("logout");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, StartSelectCampusActivity.class);
        // Local state is checked before the server's logout answer is awaited: the user, the
        // campus (campusid 0) and the current order are already cleared when campus choice opens.
        assertNull(AppMediator.getInstance().getUser());
        assertEquals(0, AppMediator.getInstance().getCampus().campusid);
        assertNull(AppMediator.getInstance().getCurrentOrder());
        await("logout");
        // The backend's logout removes the request's token, so the token read before logout must
        // be gone from the stored tokens.
        assertFalse(((Map<?, ?>) stored("tokens")).containsKey(token));

        // a token the server no longer knows sends the app back to campus choice
        signIn("student@northridge.example");
        // This logout goes straight to the server, so the token is dropped there but the app's
        // saved session stays in place; the restart then fails to restore it and lands on campus
        // choice with no user.
        new ApiClient(null).logout();
        await("logout");
        next(restart(), StartSelectCampusActivity.class);
        assertNull(AppMediator.getInstance().getUser());
    }
}
