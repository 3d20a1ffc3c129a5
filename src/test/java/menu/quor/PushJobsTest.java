/*
 * Tests push handling and analytics batching under Robolectric, against the test server reached
 * through ApiClient. Each test first declares the broadcast actions it expects with listen, then
 * drives the app or the messaging service, and blocks on await before checking notifications,
 * toasts, dialogs or the server's store. signInByEmail has to load campuses and set the first one
 * before launching the start screen, because the welcome flow needs a chosen campus. push turns
 * alternating key/value strings into extras on a messaging-event Intent and runs the service once.
 * The shared broadcasts list records replies, so tests count or prune it to tell repeated calls
 * apart.
 */
package menu.quor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garteto.ApiClient;
import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import singletons.MyInstanceIDService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications (token registration, received pushes) and analytics event batches. */
public class PushJobsTest extends ScreenTest {

    /** Signs in by the app's own e-mail login: launcher, welcome, returning user's form. */
    private HomeActivity signInByEmail() {
        // Listening before the request means the reply broadcast cannot arrive unheard; the campus
        // list must be loaded before get(0) below reads it.
        listen("getcampuseswithbundlename");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        AppMediator.getInstance().setCampus(AppMediator.getInstance().getCampuses().get(0));
        // follow hands back the screen the launcher starts next, here the welcome screen, and
        // later the login form and Home.
        Activity welcome = follow(launch(new Intent(context(), AppStartActivity.class)));
        welcome.findViewById(R.id.returningEmailRelativeLayout).performClick();
        Activity login = follow(welcome);
        ((EditText) login.findViewById(R.id.loginEmailText)).setText("student@northridge.example");
        ((EditText) login.findViewById(R.id.loginPasswordText)).setText("Password1");
        login.findViewById(R.id.loginButton).performClick();
        return (HomeActivity) follow(login);
    }

    /** Delivers a data message to the app's messaging service as the system does. */
    private void push(String... pairs) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // Arguments are read two at a time as key then value, so push("title", "Order Ready") puts
        // one extra; an odd count makes pairs[i + 1] run past the array.
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        // create then startCommand with flags 0 and start id 1 delivers the intent to the service
        // the way a system start would.
        Robolectric.buildService(MyInstanceIDService.class, intent).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // J35
    @Test
    public void tokenRegisteredOnceAndPushesRefreshTheApp() {
        // All three actions are listened for before sign-in, since sign-in itself can already
        // produce some of these replies.
        listen("registernotificationhub", "getuser", "getinboxmessages");
        HomeActivity home = signInByEmail();
        await("registernotificationhub");
        // a new token from the system is registered once; asking for the token again registers nothing
        Robolectric.buildService(MyInstanceIDService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t2"))
                .create().startCommand(0, 1);
        // the service registers it off the main thread, as FCM calls it; the app asks again once that is done
        waitFor(() -> registrations() == 2);
        // Asking for registration again after the new token is in must add no broadcast; the final
        // check that the count is still 2 depends on this call, and idle runs whatever it posted
        // to the main looper.
        MyInstanceIDService.registerWithNotificationHubs(home);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Drops inbox replies from sign-in, so the await for getinboxmessages below can only be
        // met by the inbox push.
        broadcasts.removeIf(b -> b.getAction().equals("getinboxmessages"));
        // The orderid 5001 becomes the notification id read back below.
        push("title", "Order Ready", "message", "Your order is ready for pickup.", "command", "complete", "orderid", "5001");
        // The order push asks for a user refresh, and awaiting getuser lets its handling run
        // before the notification is checked.
        await("getuser");
        Notification ready = shadowOf(notifications()).getNotification(5001);
        assertNotNull(ready);
        assertEquals("Mobile_Order", ready.getChannelId());
        assertEquals("Order Ready", ready.extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent must open HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(ready.contentIntent).getSavedIntent().getComponent().getClassName());

        push("title", "New message", "message", "Double points Fridays", "inboxid", "2");
        await("getinboxmessages");
        // Two notifications: the order one and the inbox one.
        assertEquals(2, shadowOf(notifications()).size());
        // Still two registrations, one from sign-in and one from the new token "t2".
        assertEquals(2, registrations());
    }

    /**
     * Counts recorded registernotificationhub replies: sign-in gives 1, the new token makes it 2.
     */
    private long registrations() {
        return broadcasts.stream().filter(b -> b.getAction().equals("registernotificationhub")).count();
    }

    @Test
    public void inAppPushShowsItsToastAndWithoutMessagePostsNoNotification() {
        // Signing in through ApiClient opens no screens, so the toast below can only come from the
        // push.
        listen("loginwithemailandpassword", "getuser");
        new ApiClient(null).loginWithEmailAndPassword("student@northridge.example", "Password1");
        await("loginwithemailandpassword");
        // The in-app text is given and no "message" key, so a toast is expected and no
        // notification.
        push("in-app", "Your order was refunded.", "error", "1", "command", "refunded", "orderid", "5001");
        await("getuser");
        assertEquals("Your order was refunded.", toast());
        assertEquals(0, shadowOf(notifications()).size());
    }

    // J38
    @Test
    public void queuedEventsReachTheServerInOneBatch() {
        // Listening starts before sign-in so the batch sent when the app stops is not missed.
        listen("trackappevents");
        HomeActivity home = signInByEmail();
        // Each menu action starts a screen; following it and going back records that screen's
        // event while returning to Home.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_invite, 0);
        back(follow(home));
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_support, 0);
        back(follow(home));
        // the user leaves the app: every screen stops
        while (!screens.isEmpty()) close(screens.get(0).get());
        await("trackappevents");
        // Exactly one trackappevents call and an empty pending queue mean all five events went in
        // one batch.
        assertEquals(1, broadcasts.stream().filter(b -> b.getAction().equals("trackappevents")).count());
        assertEquals(0, AppMediator.pendingEvents.size());
        List<String> names = new ArrayList<>();
        for (JsonObject event : server.store().events()) names.add(event.get("namekey").getAsString());
        assertEquals(Arrays.asList("session_start", "screen_home", "screen_invite_friend", "screen_support", "session_end"), names);
    }

    // J38: a signed-in start, with a newer version the app must have
    @Test
    public void signedInStartShowsTheUpdatePromptOnHome() {
        // The server's private seed is changed by reflection before sign-in, so the app reads a
        // minimum and current version of 1.2.0 when Home loads.
        JsonObject bundle = ((JsonObject) ReflectionHelpers.getField(server.store(), "seed")).getAsJsonObject("bundle");
        bundle.addProperty("android_version_minimum", "1.2.0");
        bundle.addProperty("android_version_current", "1.2.0");
        signedInHome();
        // The update dialog shows only after Home's data arrives, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("NEW VERSION REQUIRED", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }
}
