package menu.quor;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.StandIn;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.CafeteriaLookup;
import garteto.Cart;
import garteto.CartOrderItem;
import garteto.FeatureFlags2;
import garteto.HomeOrderFragment;
import garteto.Location2;
import menu.quor.home.HomeActivity;
import menu.quor.home.customwebview.CustomWebViewActivity;
import menu.quor.order.menu.OrderMenuActivity;
import menu.quor.order.scanqrcode.ScannedBarcodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: locations, starting an order, order status and check-in, custom links (J10, J11, J16, J37). */
public class HomeJobsTest extends SignedInJobs {

    static final String STUDENT = "student@northridge.example";

    /**
     * Waits until the home fragment holds list items, so every test reads or taps the location
     * list only after the locations have arrived.
     */
    HomeActivity home() {
        HomeActivity home = home(STUDENT, 1);
        waitFor(() -> home.homeFragment.listItems != null && home.homeFragment.listItems.size() > 0);
        return home;
    }

    /** What the list shows, row after row. */
    static String shown(ListView list) {
        // Robolectric does not lay out list rows by itself; populateItems builds the child views
        // so innerText has row text to read.
        shadowOf(list).populateItems();
        return shadowOf(list).innerText();
    }

    @Test
    public void j10_homeListsLocationsByCafeteriaWithStatusAndRefreshes() throws Exception {
        HomeActivity home = home();
        // The (?s) flag below lets . cross row breaks, so the pattern fixes only the order:
        // Commons Hall, Ridge Grill with Open until, then Science Atrium, Night Owl Pizza and
        // Closed Today.
        String shown = shown((ListView) home.findViewById(R.id.list));
        // each cafeteria heads its own locations, with the open/closed status the server computed;
        // the campus sorts by open status, so the cafeteria with an open location comes first
        assertTrue(shown, shown.matches("(?s).*Commons Hall\\s+Ridge Grill\\s+Open until.*Science Atrium\\s+Night Owl Pizza\\s+Closed Today.*"));

        listen("getcampuslocations");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // screen's refresh listener is read from the private mListener field and called directly,
        // as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await("getcampuslocations");
        // Passes only once the screen has turned the spinner off after the reloaded locations
        // arrive.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void j11_openLocationOpensItsMenuClosedOneShowsWhy() {
        HomeActivity home = home();
        ListView list = home.findViewById(R.id.list);
        listen("getmenu");
        // Night Owl Pizza is closed, so its status text comes back as a toast, yet the menu screen
        // is still started.
        tapRow(list, "Night Owl Pizza");
        assertEquals("Closed Today.", latestToast());
        // its menu still loads (the menu screen shows it closed)
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(OrderMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Time passes before the second tap so it is not taken as a repeat of the first one.
        aSecondLater();
        tapRow(list, "Ridge Grill");
        // The menu is stored on the current location asynchronously; waiting for it makes the
        // location id and the started screen safe to check.
        waitFor(() -> AppMediator.getInstance().getCurrentLocation().menu != null);
        assertEquals(101, AppMediator.getInstance().getCurrentLocation().locationid);
        assertTrue(next(home) instanceof OrderMenuActivity);
    }

    @Test
    public void tenderSelectLocationAsksForTenderThenFetchesMenuWithIt() {
        HomeActivity home = home();
        // The tender-select flag is added only to the app's own copy of location 101, so the
        // server data stays unchanged.
        FeatureFlags2 tenderSelect = new FeatureFlags2();
        tenderSelect.featurekey = "FEA_LOC_MENU_SHOW_TENDER_SELECT";
        CafeteriaLookup.findLocationById(101).features.add(tenderSelect);
        listen("getmenu");
        tapRow((ListView) home.findViewById(R.id.list), "Ridge Grill");
        await("getmenu");
        // the menu arrived: the tender dialog lists the campus tenders with their bonus points
        ListView tenders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Dining Dollars (+20 pts)", String.valueOf(tenders.getAdapter().getItem(0)));
        broadcasts.clear();
        // broadcasts was cleared just before, so the await below waits for the second getmenu,
        // fetched with the chosen tender, not the first one.
        tenders.performItemClick(null, 0, 0);
        await("getmenu");
        // The tender picked in the dialog is now what the app resolves for location 101.
        assertEquals(11, AppMediator.getInstance().resolveTenderCtId(101));
        assertTrue(next(home) instanceof OrderMenuActivity);
    }

    /** Places an ASAP order of the veggie burger at Ridge Grill through the stand-in. */
    private void placeOrder() {
        // Listening for both success and failure lets the wait end either way; the assert below
        // then fails plainly instead of by timeout.
        listen("getmenu", "processorder", "processorder_FAILED");
        Location2 grill = CafeteriaLookup.findLocationById(101);
        new ApiClient(null).getMenuWithDefaultPayment(grill);
        await("getmenu");
        // A freshly loaded location may have no cart yet.
        if (grill.cart == null) grill.cart = new Cart();
        // Item 1 of the first menu section is added without options.
        grill.cart.items.add(CartOrderItem.setupCartItem(grill.menu.sections_1.get(0).items.get(1), false, null));
        new ApiClient(null).submitOrder(grill);
        waitFor(() -> received("processorder") != null || received("processorder_FAILED") != null);
        assertNotNull(received("processorder"));
    }

    @Test
    public void j16_orderStatusShowsOnHomeAndCheckInChangesIt() {
        // The feature is added on the server before home(), so the locations the app loads already
        // carry it.
        StandIn.addLocationFeature(server, 101, "FEA_LOC_USER_CHECKIN_REQUIRED");
        HomeActivity home = home();
        placeOrder();
        HomeOrderFragment frag = home.homeFragment;
        // showingCampusHeader turns false once the fragment swaps the campus header for the order
        // status.
        waitFor(() -> !frag.showingCampusHeader);
        assertEquals("CHECK IN REQUIRED", frag.timeText.getText().toString());
        assertEquals(View.VISIBLE, frag.statusCheckinLayout.getVisibility());

        listen("checkinorder");
        frag.statusCheckinLayout.performClick();
        await("checkinorder");
        assertFalse(StandIn.lastOrder(server, STUDENT).get("checkin_datetime").getAsString().isEmpty());
        waitFor(() -> frag.statusCheckinLayout.getVisibility() == View.GONE);
        assertFalse("CHECK IN REQUIRED".equals(frag.timeText.getText().toString()));
    }

    @Test
    public void cameraCheckInHandsTheCodeToCheckInAndShowsRefusal() {
        StandIn.addLocationFeature(server, 101, "FEA_LOC_USER_CHECKIN_REQUIRED");
        // With the camera-scan feature as well, tapping check-in opens the scanner screen instead
        // of checking in at once.
        StandIn.addLocationFeature(server, 101, "FEA_LOC_USER_CHECKIN_REQUIRED_CAMERASCAN");
        HomeActivity home = home();
        placeOrder();
        waitFor(() -> !home.homeFragment.showingCampusHeader);
        home.homeFragment.statusCheckinLayout.performClick();
        ScannedBarcodeActivity scanner = next(home);
        // The code is typed into the field, as a person would when the camera is not used.
        type(scanner, R.id.codeEditText, "TABLE-7");
        listen("checkinorder", "checkinorder_FAILED");
        click(scanner, R.id.checkinButton);
        await("checkinorder");
        // The typed code reaches the server as the order's _checkin_message.
        assertEquals("TABLE-7", StandIn.lastOrder(server, STUDENT).get("_checkin_message").getAsString());
        assertTrue(scanner.isFinishing());

        // checking in again is refused with the server's message
        aSecondLater();
        home.homeFragment.statusCheckinLayout.performClick();
        ScannedBarcodeActivity again = next(home);
        type(again, R.id.codeEditText, "TABLE-7");
        click(again, R.id.checkinButton);
        await("checkinorder_FAILED");
        assertEquals("You have already checked in for this order.", latestToast());
        // After a refusal the button is enabled again, so another code can be tried.
        assertTrue(again.checkinButton.isEnabled());
    }

    @Test
    @Config(shadows = BrowserShadow.class)
    public void j37_customLinkOpensWebViewWithItsUrl() {
        HomeActivity home = home();
        home.homeFragment.campusHeaderView.findViewById(R.id.campusCustomCellRelativeLayout1).performClick();
        CustomWebViewActivity web = next(home);
        assertEquals("Dining Hours", text(web, R.id.toolbarTextView));
        WebView view = findWebView(web.getWindow().getDecorView());
        // The expected URL swaps the API path for the pages path with this campus's id, e.g. base
        // ".../api/" becomes ".../pages/hours?campusid=1".
        assertEquals(server.baseUrl().replace("api/", "pages/hours?campusid=1"), shadowOf(view).getLastLoadedUrl());
        // the hours of this campus's locations only
        String page = ((BrowserShadow) Shadow.extract(view)).html;
        assertTrue(page, page.contains("Ridge Grill") && !page.contains("Laker Kitchen"));
    }

    /**
     * Depth-first search of the view tree; returns the first WebView met, or null when none is
     * found.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
