/*
 * Robolectric tests of ordering from a location's menu, built on the sign-in and screen helpers of
 * SignedInJobs. Each test starts from menu(), which signs in, waits for Home's location list, taps
 * a row and returns the next screen once its menu adapter has rows. The tests then tap rows,
 * options and dialogs, and check toasts, list text and the cart and order state held by
 * AppMediator's current location and user. Every action that fetches the menu again is preceded by
 * listen("getmenu") and followed by await("getmenu"). The broadcasts list is cleared and
 * aSecondLater() called before the next such action.
 */
package menu.quor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import garteto.Cart;
import garteto.Location2;
import garteto.OptionValuesFragment;
import garteto.OrderInfo;
import garteto.TimeSlotDialog;

import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import menu.quor.order.details.OrderDetailsActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.menu.OrderMenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering: a location's menu, items with options and combos, pickup or delivery, date and time (J12, J13). */
public class OrderingJobsTest extends SignedInJobs {

    /** Signs in, taps the location on Home and returns its menu screen. */
    OrderMenuActivity menu(String email, int campusid, String location) {
        HomeActivity home = home(email, campusid);
        // Waits until Home's fragment holds at least one location, so tapRow has a row to find by
        // its text.
        waitFor(() -> home.homeFragment.listItems != null && home.homeFragment.listItems.size() > 0);
        tapRow((ListView) home.findViewById(R.id.list), location);
        OrderMenuActivity menu = next(home);
        // Waits for the menu adapter to have rows, so callers can read or tap the list right away.
        waitFor(() -> menu.menuAdapter != null && menu.menuAdapter.getCount() > 0);
        return menu;
    }

    /**
     * Lays out every row through the shadow and returns the whole list's text as one string,
     * section headers included, so a test can match the full menu with one regex or equals.
     */
    static String shown(ListView list) {
        shadowOf(list).populateItems();
        return shadowOf(list).innerText();
    }

    @Test
    public void j12_menuShowsSectionsAsTabsAndSearchFilters() {
        OrderMenuActivity menu = menu("student@northridge.example", 1, "Ridge Grill");
        TabLayout tabs = menu.findViewById(R.id.tab_layout);
        // Three sections give three tabs, so index 2 is the last one, DRINKS.
        assertEquals(3, tabs.getTabCount());
        assertEquals("DRINKS", shadowOf(tabs.getTabAt(2).getCustomView()).innerText());
        // an unselected tab's title is not faded out with its background
        assertEquals(1f, ((View) tabs.getTabAt(2).getCustomView().findViewById(R.id.titleTextView).getParent()).getAlpha(), 0f);
        ListView list = menu.findViewById(R.id.mainMenuListView);
        // The regex fixes the order of sections and rows, and checks that the out-of-stock row
        // shows that wording in place of a price.
        assertTrue(shown(list).matches("BURGERS Classic Burger .* \\$8\\.99 .*SIDES .*Onion Rings Beer-battered\\. Out of stock .*DRINKS .*Fountain Soda \\$2\\.49"));

        type(menu, R.id.searchFilterEditText, "fries");
        // equals, not contains: the filter must leave exactly one section header and one row.
        waitFor(() -> shown(list).equals("SIDES Fries Skin-on fries. $3.49"));

        // an item out of stock is refused with the location's stock wording
        type(menu, R.id.searchFilterEditText, "rings");
        waitFor(() -> shown(list).startsWith("SIDES Onion Rings"));
        tapRow(list, "Onion Rings");
        assertEquals("Onion Rings is currently out of stock.", latestToast());
        // No activity is queued after the tap, so the refused item never opens its details screen.
        assertTrue(shadowOf(menu).peekNextStartedActivity() == null);
    }

    /** Taps a value on the page of the option with this name. */
    static void choose(OrderDetailsActivity details, String option, String value, SignedInJobs test) {
        // Only OptionValuesFragment pages are checked, and the label is compared ignoring case.
        // The first match is tapped and the method returns.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof OptionValuesFragment && ((OptionValuesFragment) f).nameLabel.getText().toString().equalsIgnoreCase(option)) {
                test.tapRow(((OptionValuesFragment) f).listView, value);
                return;
            }
        }
        // Reached only when no option page has this label, which fails the calling test.
        throw new AssertionError("no option " + option);
    }

    @Test
    public void j13_requiredChoiceThenComboAddedToCart() {
        OrderMenuActivity menu = menu("student@northridge.example", 1, "Ridge Grill");
        tapRow((ListView) menu.findViewById(R.id.mainMenuListView), "Burger Combo");
        OrderDetailsActivity details = next(menu);
        // Next is pressed once before the side is chosen.
        details.nextButton.performClick();
        // a combo side with options of its own opens as its own item, added to the combo
        choose(details, "Choose your side", "Fries", this);
        // Choosing this side opens a second details screen, flagged as a combo item.
        OrderDetailsActivity side = next(details);
        assertTrue(side.isComboItem);
        side.nextButton.performClick();
        // Two presses of Next on the side screen finish it with a toast and close it, returning to
        // the combo.
        side.nextButton.performClick();
        assertEquals("Fries Customized", latestToast());
        assertTrue(side.isFinishing());

        details.nextButton.performClick();
        details.nextButton.performClick();
        // With no drink chosen, two presses of Next stop on the required choice.
        assertEquals("Please make a selection.", latestToast());
        choose(details, "Drink", "Cola", this);
        details.nextButton.performClick();
        assertEquals("Burger Combo Added To Cart", latestToast());
        Cart cart = AppMediator.getInstance().getCurrentLocation().cart;
        // The whole combo lands in the current location's cart as one item, with item id 5003.
        assertEquals(1, cart.items.size());
        assertEquals(5003, cart.items.get(0).itemid);

        // once closed, the item screen no longer redraws on a later combo side's refresh
        destroy(details);
        // -1 is set after the screen is destroyed. sendBroadcastSync delivers the broadcast before
        // it returns, so if a receiver still redrew the screen the value would change by the next
        // line.
        details.runningPrice = -1;
        LocalBroadcastManager.getInstance(context()).sendBroadcastSync(new Intent("notification_refresh_order_details"));
        assertEquals(-1, details.runningPrice);
    }

    @Test
    public void j13_deliveryAndDateAndTimeFetchTheMenuAgain() {
        OrderMenuActivity menu = menu("learner@lakeshore.example", 2, "Laker Kitchen");
        Location2 kitchen = AppMediator.getInstance().getCurrentLocation();
        listen("getmenu");
        click(menu, R.id.pickupDeliveryRelativeLayout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await("getmenu");
        assertEquals(1, AppMediator.getInstance().getRetrievalType());

        broadcasts.clear();
        aSecondLater();
        click(menu, R.id.dateSelectRelativeLayout);
        ListView dates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The date list's last entry is taken here, and it must read "Tomorrow".
        int last = dates.getAdapter().getCount() - 1;
        assertEquals("Tomorrow", String.valueOf(dates.getAdapter().getItem(last)));
        dates.performItemClick(null, last, last);
        await("getmenu");
        // LocalDate.toString gives ISO yyyy-MM-dd, the format the cart's target date must have.
        // "Tomorrow" is counted in the Toronto zone, not the test machine's.
        assertEquals(LocalDate.now(ZoneId.of("America/Toronto")).plusDays(1).toString(), kitchen.cart.getTargetDate());
        assertEquals("Tomorrow", text(menu, R.id.dateSelectTextView));

        broadcasts.clear();
        aSecondLater();
        click(menu, R.id.timeSelectRelativeLayout);
        TimeSlotDialog times = (TimeSlotDialog) ShadowDialog.getLatestDialog();
        times.findViewById(R.id.btnOrderAhead).performClick();
        await("getmenu");
        assertFalse(kitchen.cart.getTargetTime().isEmpty());
        // The order-ahead button sets the target time to the end of the location's first menu time
        // slot.
        assertEquals(kitchen.menu_time_slots.get(0).end_time, kitchen.cart.getTargetTime());
    }

    @Test
    public void j13_dateAndTimeChosenOnTheMenuAreTheOrders() {
        OrderMenuActivity menu = menu("student@northridge.example", 1, "Ridge Grill");
        Location2 grill = AppMediator.getInstance().getCurrentLocation();
        listen("getmenu");
        click(menu, R.id.dateSelectRelativeLayout);
        ListView dates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // At this location "Tomorrow" is the entry at index 1.
        assertEquals("Tomorrow", String.valueOf(dates.getAdapter().getItem(1)));
        dates.performItemClick(null, 1, 1);
        await("getmenu");
        broadcasts.clear();
        aSecondLater();
        click(menu, R.id.timeSelectRelativeLayout);
        ((TimeSlotDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnOrderAhead).performClick();
        await("getmenu");
        String tomorrow = LocalDate.now(ZoneId.of("America/Toronto")).plusDays(1).toString();
        // The time chosen on the menu is recorded here, to compare after checkout.
        String time = grill.cart.getTargetTime();

        aSecondLater();
        tapRow(menu.findViewById(R.id.mainMenuListView), "Veggie Burger");
        // Next on the item's details screen adds the item to the cart with the date and time
        // already set.
        click(next(menu), R.id.nextButton);
        aSecondLater();
        click(menu, R.id.checkoutButtonLinearLayout);
        CheckoutActivity checkout = next(menu);
        assertEquals("Tomorrow", text(checkout, R.id.dateSelectTextView));
        assertEquals(tomorrow, grill.cart.getTargetDate());
        // Checkout keeps the date and time chosen on the menu and does not reset them.
        assertEquals(time, grill.cart.getTargetTime());

        pay(checkout);
        OrderInfo order = AppMediator.getInstance().getUser().last_order_placed;
        assertEquals(1, order.future_day);
        // An order for tomorrow is placed with future_day 1 and asap 0.
        assertEquals(0, order.asap);
    }
}
