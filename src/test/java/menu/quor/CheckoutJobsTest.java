package menu.quor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import garteto.Utilities;
import menu.quor.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.order.process.OrderProcessActivity;

import com.touchnet.orderahead.R;

import org.junit.Test;

import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.checkout.pointsbreakdown.CheckoutPointsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15: check out and pay, promo codes, the order processing screen. */
public class CheckoutJobsTest extends SignedInJobs {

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
        assertEquals("Total " + Utilities.formatCents(total), shadowOf((View) checkout.findViewById(R.id.totalRelativeLayout)).innerText());

        enterPromo(checkout, "NOSUCHCODE");
        await("validatepromocodeonetime_FAILED");
        waitFor(() -> latestToast() != null && latestToast().contains("NOSUCHCODE"));
        broadcasts.clear();
        ShadowToast.reset();
        enterPromo(checkout, "WELCOME5");
        await("validatepromocodeonetime");
        await("calculatecart");
        waitForOnlyBanner("Promo Applied");
        assertEquals(total - 500, checkout.cart.grand_total);
        assertEquals("Total " + Utilities.formatCents(total - 500), text(checkout, R.id.totalTextView));

        // the points breakdown's rows add up to the points checkout offers
        aSecondLater();
        checkout.pointsLayout.performClick();
        CheckoutPointsActivity breakdown = next(checkout);
        ListView rows = breakdown.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        int sum = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            sum += Integer.parseInt(((TextView) rows.getChildAt(i).findViewById(R.id.pointsTextView)).getText().toString());
        }
        assertEquals("Earn " + sum + " Points", checkout.pointsText.getText().toString());

        pay(checkout);
        assertEquals(1, server.store().user("student@northridge.example").get("number_of_orders").getAsInt());
        assertEquals(total - 500, AppMediator.getInstance().getUser().last_order_placed.total);
    }

    @Test
    public void j14WithoutPaymentMethodCheckoutOpensPaymentMethods() {
        HomeActivity home = home("learner@lakeshore.example", 2);
        listen("calculatecart");
        CheckoutActivity checkout = checkout(home, "Laker Kitchen", "Veggie Burger");
        await("calculatecart");
        aSecondLater();
        click(checkout, R.id.payButton);
        waitForToast("Please add a payment method before making a purchase.");
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentMethodsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromCheckout", false));
    }

    @Test
    public void j15OrderProcessingToDone() {
        HomeActivity home = home("student@northridge.example", 1);
        OrderProcessActivity process = pay(checkout(home, "Ridge Grill", "Veggie Burger"));
        long orderid = AppMediator.getInstance().getUser().last_order_placed.orderid;
        assertEquals("ORDER RECEIVED", text(process, R.id.receivedTextView));
        assertEquals("#" + String.format("%03d", orderid % 1000), text(process, R.id.orderNumberTextView));
        assertTrue(text(process, R.id.pointsTextView).matches("You earned \\d+ Points"));

        click(process, R.id.doneButton);
        assertTrue(process.isFinishing());
        assertEquals(0, AppMediator.getInstance().getCurrentLocation().cart.items.size());
        HomeActivity after = next(process);
        assertTrue(after.homeFragment.statusHeaderView.isShown());
    }
}
