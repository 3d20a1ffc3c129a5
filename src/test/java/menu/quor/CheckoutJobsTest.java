package menu.quor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import garteto.Utilities;
import menu.quor.order.process.OrderProcessActivity;

import com.touchnet.orderahead.R;

import org.junit.Test;

import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.details.OrderDetailsActivity;
import menu.quor.order.menu.OrderMenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15, J17: check out, promo codes, the order queue. */
public class CheckoutJobsTest extends SignedInJobs {

    /** From home: opens the location's menu, adds the item twice and opens checkout. */
    private CheckoutActivity checkout(HomeActivity home, String location, String item) {
        tapRow(home.homeFragment.listView, location);
        OrderMenuActivity menu = next(home);
        for (int i = 0; i < 2; i++) {
            waitFor(() -> shadowOf((ListView) menu.findViewById(R.id.mainMenuListView)).innerText().contains(item));
            aSecondLater();
            tapRow(menu.findViewById(R.id.mainMenuListView), item);
            OrderDetailsActivity details = next(menu);
            click(details, R.id.nextButton);
            assertTrue(details.isFinishing());
            aSecondLater();
        }
        click(menu, R.id.checkoutButtonLinearLayout);
        return next(menu);
    }

    private void enterPromo(CheckoutActivity checkout, String code) {
        aSecondLater();
        click(checkout, R.id.applyPromoLayoutButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void j14CheckoutTotalsPromoAndPay() {
        HomeActivity home = home("student@northridge.example", 1);
        listen("calculatecart", "validatepromocodeonetime_FAILED", "validatepromocodeonetime");
        CheckoutActivity checkout = checkout(home, "Ridge Grill", "Veggie Burger");
        await("calculatecart");
        assertEquals(2 * 849, checkout.cart.subtotal);
        int total = checkout.cart.grand_total;
        assertTrue(total > checkout.cart.subtotal);
        assertEquals("Total " + Utilities.formatCents(total), text(checkout, R.id.totalTextView));

        enterPromo(checkout, "NOSUCHCODE");
        await("validatepromocodeonetime_FAILED");
        waitFor(() -> latestToast() != null && latestToast().contains("NOSUCHCODE"));
        broadcasts.clear();
        enterPromo(checkout, "WELCOME5");
        await("validatepromocodeonetime");
        await("calculatecart");
        assertEquals(total - 500, checkout.cart.grand_total);
        assertEquals("Total " + Utilities.formatCents(total - 500), text(checkout, R.id.totalTextView));

        aSecondLater();
        click(checkout, R.id.payButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderProcessActivity process = next(checkout);
        assertNotNull(process.findViewById(R.id.doneButton));
    }
}
