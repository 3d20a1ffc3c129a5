/*
 * Drives ApiClient calls against the local test backend that AppTest starts, and checks both the
 * broadcasts the calls send and what they leave in AppMediator. Each test calls listen with the
 * actions it expects before making the call, since only broadcasts sent after that are recorded,
 * and then blocks on await.
 */
package menu.quor;

import android.content.Intent;

import org.junit.Test;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Server calls go to the backend stand-in and leave their answers in the app's state. */
public class ApiClientTest extends AppTest {

    /**
     * Signs in the known account and returns once the success broadcast is recorded; callers then
     * read the login token from AppMediator.
     */
    private void signIn() {
        listen("loginwithemailandpassword");
        new ApiClient(null).loginWithEmailAndPassword("student@northridge.example", "Password1");
        await("loginwithemailandpassword");
    }

    @Test
    public void campusesLocationsAndMenuReachTheState() {
        listen("getcampuseswithbundlename", "notification_mediator_locationscafeteria_updated", "notification_mediator_menu_updated");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        // The backend answers with two campuses; the first is chosen before signing in.
        assertEquals(2, AppMediator.getInstance().getCampuses().size());

        AppMediator.getInstance().setCampus(AppMediator.getInstance().getCampuses().get(0));
        signIn();
        assertFalse(AppMediator.getInstance().getUser().getLoginToken().isEmpty());

        // Its answer is checked through the mediator's locations-updated broadcast, not through
        // the call's own action.
        new ApiClient(null).getCampusLocations();
        await("notification_mediator_locationscafeteria_updated");
        Location2 grill = garteto.CafeteriaLookup.findLocationById(101);
        assertNotNull(grill);

        new ApiClient(null).getMenuWithDefaultPayment(grill);
        Intent menu = await("notification_mediator_menu_updated");
        // The menu broadcast names the location it refreshed, 101 here.
        assertEquals(101, menu.getIntExtra("locationid", 0));
        assertFalse(grill.menu.sections_1.isEmpty());
    }

    @Test
    public void refusedCallSendsFailedWithServerMessage() {
        // Both outcomes are recorded so the test can show that the success action never came.
        listen("loginwithemailandpassword", "loginwithemailandpassword_FAILED");
        new ApiClient(null).loginWithEmailAndPassword("student@northridge.example", "wrong");
        Intent failed = await("loginwithemailandpassword_FAILED");
        assertFalse(failed.getStringExtra("message").isEmpty());
        // By the time the failure arrived, no success broadcast had been recorded.
        assertNull(received("loginwithemailandpassword"));
    }

    @Test
    public void staleTokenSendsInvalidToken() {
        signIn();
        String token = AppMediator.getInstance().getUser().getLoginToken();
        listen("logout", "notification_invalid_token");
        new ApiClient(null).logout();
        await("logout");
        // the app still holds the old token: the server no longer knows it
        assertEquals(token, AppMediator.getInstance().getUser().getLoginToken());
        new ApiClient(null).getUser();
        // The next call with that token makes ApiClient broadcast notification_invalid_token.
        assertTrue(await("notification_invalid_token") != null);
    }
}
