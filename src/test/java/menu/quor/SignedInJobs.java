package menu.quor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.touchnet.orderahead.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.Campus;
import menu.quor.home.HomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.details.OrderDetailsActivity;
import menu.quor.order.menu.OrderMenuActivity;
import menu.quor.order.process.OrderProcessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs in through the app's own calls, then drives the screens from the launcher. */
public abstract class SignedInJobs extends AppTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes every screen the test opened, so none of their receivers outlives the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished screens may already be paused or destroyed
            }
        }
        screens.clear();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signs in as this account, launches the app and returns the home screen it opens. */
    protected HomeActivity home(String email, int campusid) {
        listen("getcampuseswithbundlename", "loginwithemailandpassword");
        new ApiClient(null).getCampusesWithBundleName(context().getPackageName());
        await("getcampuseswithbundlename");
        for (Campus campus : AppMediator.getInstance().getCampuses()) {
            if (campus.campusid == campusid) {
                AppMediator.getInstance().setCampus(campus);
            }
        }
        new ApiClient(null).loginWithEmailAndPassword(email, "Password1");
        await("loginwithemailandpassword");
        return (HomeActivity) next(open(AppStartActivity.class, null));
    }

    /** Waits for the screen this one starts and opens it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The controller of a screen this test opened. */
    private ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError("not open: " + screen);
    }

    /** Comes back to a screen opened earlier: it pauses and resumes, as when the one above it closes. */
    protected void backTo(Activity screen) {
        controllerOf(screen).pause().resume();
    }

    /** The platform destroys a screen after it finishes. */
    protected void destroy(Activity screen) {
        controllerOf(screen).pause().stop().destroy();
    }

    /** Turns the phone: the platform makes the screen anew from the state it saved. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T turn(T screen) {
        return (T) controllerOf(screen).recreate().get();
    }

    /** Picks a drawer item on the home screen and opens the screen it starts. */
    protected <T extends Activity> T drawer(HomeActivity home, int item) {
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(item));
        return next(home);
    }

    /** Taps the first row of a list whose row text contains this text. */
    protected void tapRow(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shadowOf(list.getChildAt(i)).innerText().contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + shadowOf(list).innerText());
    }

    protected void type(Activity on, int id, String text) {
        ((EditText) on.findViewById(id)).setText(text);
    }

    protected void click(Activity on, int id) {
        on.findViewById(id).performClick();
    }

    protected String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    protected void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(latestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", latest \"" + latestToast() + "\"");
        }
    }

    /** Waits for this banner and checks it is the only one since ShadowToast.reset() (the app shows a banner as two toasts). */
    protected void waitForOnlyBanner(String text) {
        waitForToast(text);
        assertEquals("banners shown", 2, ShadowToast.shownToastCount());
    }

    /** Lets a second pass, so the screens' double-tap locks open again. */
    protected void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** From home: opens the location's menu, adds the item twice and opens checkout. */
    protected CheckoutActivity checkout(HomeActivity home, String location, String item) {
        tapRow(home.homeFragment.listView, location);
        OrderMenuActivity menu = next(home);
        for (int i = 0; i < 2; i++) {
            waitFor(() -> shadowOf((ListView) menu.findViewById(R.id.mainMenuListView)).innerText().contains(item));
            aSecondLater();
            tapRow(menu.findViewById(R.id.mainMenuListView), item);
            OrderDetailsActivity details = next(menu);
            // one page per option, then the item goes to the cart
            for (int page = 0; page < 3 && !details.isFinishing(); page++) click(details, R.id.nextButton);
            assertTrue(details.isFinishing());
            aSecondLater();
        }
        click(menu, R.id.checkoutButtonLinearLayout);
        return next(menu);
    }

    /** Taps the dialog's positive button. */
    protected void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Enters a promo code at checkout, from its footer row scrolled into view as a person would. */
    protected void enterPromo(CheckoutActivity checkout, String code) {
        shadowOf(checkout.listView).populateItems();
        aSecondLater();
        click(checkout, R.id.applyPromoLayoutButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pays at checkout and confirms; returns the processing screen once the order is received. */
    protected OrderProcessActivity pay(CheckoutActivity checkout) {
        // as a person would, once the totals show: before that, Pay only asks for them
        waitFor(() -> checkout.cart.pickup_time_min != 0 || checkout.cart.pickup_time_max != 0);
        aSecondLater();
        click(checkout, R.id.payButton);
        confirm();
        OrderProcessActivity process = next(checkout);
        waitFor(() -> process.orderPlaced);
        return process;
    }
}
