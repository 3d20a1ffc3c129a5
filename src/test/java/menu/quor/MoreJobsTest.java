package menu.quor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import garteto.AppMediator;
import garteto.InboxFragment;
import menu.quor.home.HomeActivity;
import menu.quor.home.inboxfragment.HomeInboxMessageActivity;
import menu.quor.more.PromoActivity;
import menu.quor.more.map.CampusMapActivity;
import menu.quor.more.pushmessages.PushMessageHistoryActivity;
import menu.quor.more.support.SupportFAQActivity;
import menu.quor.more.support.SupportHomeActivity;
import menu.quor.order.menu.OrderMenuActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More screens from Home: promo code, invite a friend, support FAQ, inbox, push history, campus map. */
public class MoreJobsTest extends ScreenTest {

    /**
     * performIdentifierAction runs the drawer item as if it were chosen; follow then opens the
     * screen home started.
     */
    private Activity drawer(HomeActivity home, int item) {
        home.navigationView.getMenu().performIdentifierAction(item, 0);
        return follow(home);
    }

    /**
     * The row view is built from the adapter and passed with its position and id, as a tap would,
     * so the row need not be on screen.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * Joins the text of every TextView in the tree depth-first, each followed by "|"; a group
     * holding "A" and "B" gives "A|B|". Hidden views are included.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    /**
     * The promo screen is reopened through the drawer on each call; it is returned so the caller
     * can check whether it finished.
     */
    private PromoActivity applyPromo(HomeActivity home, String code) {
        PromoActivity promo = (PromoActivity) drawer(home, R.id.nav_promo);
        ((EditText) promo.findViewById(R.id.promoEditText)).setText(code);
        promo.findViewById(R.id.promoButton).performClick();
        return promo;
    }

    // J30
    @Test
    public void registrationPromoIsAcceptedOnceThenRefused() {
        HomeActivity home = signedInHome();
        listen("applypromoregistration", "notification_show_errortoast");
        // The code is first sent in lower case and later in upper case, so the refusal shows that
        // case does not make it a new code.
        PromoActivity promo = applyPromo(home, "freshstart");
        await("applypromoregistration");
        assertEquals("$3.00 credit added to your account", toast());
        assertTrue(promo.isFinishing());
        // 300 is the $3.00 from the toast, counted in cents.
        assertEquals(300, server.store().user("student@northridge.example").get("balance").getAsInt());
        // The finished promo screen is closed before the drawer opens a new one.
        close(promo);

        broadcasts.clear();
        promo = applyPromo(home, "FRESHSTART");
        await("notification_show_errortoast");
        assertEquals("You have already used promo code FRESHSTART.", toast());
        assertFalse(promo.isFinishing());
        assertEquals(300, server.store().user("student@northridge.example").get("balance").getAsInt());
    }

    @Test
    public void promoCodeLengthIsCheckedBeforeAnyRequest() {
        HomeActivity home = signedInHome();
        listen("applypromoregistration");
        applyPromo(home, "");
        assertEquals("Enter a promo code or referral code.", toast());
        applyPromo(home, "ABC");
        assertEquals("Promo code must be at least 4 characters", toast());
        // Running the main looper's pending work makes sure any request the screen had posted
        // would have been sent before the check that none arrived.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(received("applypromoregistration"));
    }

    // J31
    @Test
    public void inviteAFriendShowsTheOfferAndSharesTheCode() {
        HomeActivity home = signedInHome();
        Activity invite = drawer(home, R.id.nav_invite);
        // The three texts are read with the "|" separator text() adds after each TextView.
        assertEquals("EARN 200 POINTS|Invite a friend & you'll get a kickback of 200 Points when they place their first order.|SAMS1|",
                text(invite.findViewById(R.id.titleTextView)) + text(invite.findViewById(R.id.instructionsTextView)) + text(invite.findViewById(R.id.codeTextView)));
        invite.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser; the send intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The app link is the server base with "api/" replaced by "app".
        assertEquals("Download Mobile Order and use promo SAMS1 to earn 100 Points when you place your first order! " + server.baseUrl().replace("api/", "app"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J32; the second visit fetches the FAQs again and must not duplicate the pages
    @Test
    public void supportFaqSectionsOpenOnTheirPageAndMailSupport() {
        listen("getfaqs");
        HomeActivity home = signedInHome();
        for (int visit = 0; visit < 2; visit++) {
            SupportHomeActivity support = (SupportHomeActivity) drawer(home, R.id.nav_support);
            // Each visit fetches the FAQs again; clearing after the await lets the second visit
            // wait for a fresh reply.
            await("getfaqs");
            broadcasts.clear();
            // 3 sections, each followed by its FAQs; row 2 is the second FAQ of "Ordering"
            assertEquals(7, support.adapter.getCount());
            clickRow(support.listView, 2);
            SupportFAQActivity page = (SupportFAQActivity) follow(support);
            assertEquals("ORDERING", page.toolbarTitle.getText().toString());
            // Row 2 opens the pager on index 1, its second page, with one dot per page.
            assertEquals(1, page.viewPager.getCurrentItem());
            assertEquals(4, ((LinearLayout) page.findViewById(R.id.viewPagerCountDots)).getChildCount());
            // a swipe back to the first page turns Prev off
            page.viewPager.setCurrentItem(0);
            assertFalse(page.prevButton.isEnabled());
            // Backing out of both screens returns to home, so the next drawer call starts from
            // there.
            back(page);
            back(support);
        }
        SupportHomeActivity support = (SupportHomeActivity) drawer(home, R.id.nav_support);
        support.findViewById(R.id.contactLinearLayout).performClick();
        // The support mail also goes through a chooser, so the mail intent is read from
        // EXTRA_INTENT.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"dining@northridge.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("App Support - id: 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // J33
    @Test
    public void inboxUnreadCountDropsWhenAMessageIsOpened() {
        listen("getinboxmessages", "openinboxmessage");
        HomeActivity home = signedInHome();
        // The last tab is the inbox; selecting it loads the messages.
        home.tabLayout.getTabAt(home.tabLayout.getTabCount() - 1).select();
        await("getinboxmessages");
        InboxFragment inbox = home.inboxFragment;
        assertEquals(2, inbox.listView.getAdapter().getCount());
        assertEquals("2", home.inboxIndicatorTextView.getText().toString());

        clickRow(inbox.listView, 0);
        HomeInboxMessageActivity message = (HomeInboxMessageActivity) follow(home);
        assertEquals("Welcome to mobile ordering", message.titleTextView.getText().toString());
        // The unread count drops as soon as the message screen opens, before the server's reply to
        // openinboxmessage.
        assertEquals("1", home.inboxIndicatorTextView.getText().toString());
        await("openinboxmessage");
        // reading a message with points pays points_open_message
        assertEquals(260, AppMediator.getInstance().getUser().points);
        // The server's reply does not lower the count a second time.
        assertEquals("1", home.inboxIndicatorTextView.getText().toString());
    }

    // J34
    @Test
    public void bellShowsThePushHistory() {
        listen("getpushmessages");
        HomeActivity home = signedInHome();
        home.findViewById(R.id.pushMessageHistoryButtonLinearLayout).performClick();
        PushMessageHistoryActivity history = (PushMessageHistoryActivity) follow(home);
        await("getpushmessages");
        assertEquals(1, history.listView.getAdapter().getCount());
        // startsWith is used because the row shows more text after the title and body.
        assertTrue(text(history.listView.getAdapter().getView(0, null, history.listView))
                .startsWith("Exam fuel|Coffee is 20% off at Bean There Cafe this week.|"));
    }

    // J36
    @Test
    public void mapMarkerPerCafeteriaLeadsToOrdering() {
        HomeActivity home = signedInHome();
        // The map tile is shown only after the home data loads, so the test waits before tapping
        // it.
        waitFor(() -> home.homeFragment.campusMapLayout != null);
        // Location permission is granted before the tap, so the map screen starts with it already
        // held.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.homeFragment.campusMapLayout.performClick();
        CampusMapActivity map = (CampusMapActivity) follow(home);
        // The map object is set asynchronously, so markers are checked only once it exists.
        waitFor(() -> map.googleMap != null);
        assertEquals(2, map.googleMap.markers.size());

        map.googleMap.tapMarker(map.googleMap.markers.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.tableLayout);
        // The dialog for the first marker lists that cafeteria's locations, one row each.
        assertEquals("Ridge Grill|Bean There Cafe|", text(rows));
        // Tapping the first row, Ridge Grill, makes it the current location and opens its menu.
        rows.getChildAt(0).performClick();
        assertTrue(follow(map) instanceof OrderMenuActivity);
        assertEquals(101, AppMediator.getInstance().getCurrentLocation().locationid);
    }
}
