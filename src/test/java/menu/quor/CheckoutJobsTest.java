/*
 * Walks the checkout screens as a user would, using the SignedInJobs helpers to open screens, tap
 * rows and pay. Each amount is checked twice: against what the screen shows and against the order
 * the backend stores. harbour() and the helpers below it set up one location whose rules (campaign
 * credit, campus card discount, swipe tenders) the later tests share, so all their totals start
 * from the same $19.19.
 */
package menu.quor;

import android.content.Intent;
import android.view.View;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.StandIn;
import garteto.AppMediator;
import menu.quor.home.HomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.checkout.pointsbreakdown.CheckoutPointsActivity;
import menu.quor.order.details.OrderDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15: check out and pay, promo codes, the order processing screen. */
public class CheckoutJobsTest extends SignedInJobs {

    /**
     * The account that harbour() signs in with, and whose last stored order the tests read back.
     */
    private static final String DINER = "diner@lakeshore.example";

    @Test
    public void j14CheckoutTotalsPromoAndPay() {
        HomeActivity home = home("student@northridge.example", 1);
        listen("calculatecart", "validatepromocodeonetime_FAILED", "validatepromocodeonetime");
        CheckoutActivity checkout = checkout(home, "Ridge Grill", "Veggie Burger");
        await("calculatecart");
        // Two burgers at 849 cents each: 1698.
        assertEquals(2 * 849, checkout.cart.subtotal);
        int total = checkout.cart.grand_total;
        // The grand total comes back larger than the subtotal.
        assertTrue(total > checkout.cart.subtotal);
        assertEquals("Total " + Utilities.formatCents(total), shadowOf((View) checkout.findViewById(R.id.totalRelativeLayout)).innerText());

        enterPromo(checkout, "NOSUCHCODE");
        await("validatepromocodeonetime_FAILED");
        // The refusal is shown as a toast that names the code entered.
        waitFor(() -> latestToast() != null && latestToast().contains("NOSUCHCODE"));
        // Clearing the recorded broadcasts and toasts matters: await returns the first match, so
        // the earlier calculatecart would otherwise satisfy the wait below before the promo is
        // applied.
        broadcasts.clear();
        ShadowToast.reset();
        enterPromo(checkout, "WELCOME5");
        await("validatepromocodeonetime");
        await("calculatecart");
        waitForOnlyBanner("Promo Applied");
        // WELCOME5 takes 500 cents off: a total of 2000 would become 1500.
        assertEquals(total - 500, checkout.cart.grand_total);
        assertEquals("Total " + Utilities.formatCents(total - 500), text(checkout, R.id.totalTextView));

        // the points breakdown's rows add up to the points checkout offers
        aSecondLater();
        checkout.pointsLayout.performClick();
        CheckoutPointsActivity breakdown = next(checkout);
        ListView rows = breakdown.findViewById(R.id.list);
        // Makes the list build its rows so they can be read as children.
        shadowOf(rows).populateItems();
        int sum = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            sum += Integer.parseInt(((TextView) rows.getChildAt(i).findViewById(R.id.pointsTextView)).getText().toString());
        }
        // The points of all rows are summed and must equal the figure checkout offers.
        assertEquals("Earn " + sum + " Points", checkout.pointsText.getText().toString());

        pay(checkout);
        // The backend's count of the user's orders shows the payment went through.
        assertEquals(1, server.store().user("student@northridge.example").get("number_of_orders").getAsInt());
        // The promo's 500 cents is recorded on the order the app keeps as last placed.
        assertEquals(500, AppMediator.getInstance().getUser().last_order_placed.promo_credit_total);
    }

    @Test
    public void j14WithoutPaymentMethodCheckoutOpensPaymentMethods() {
        // This account has no payment method on file.
        HomeActivity home = home("learner@lakeshore.example", 2);
        listen("calculatecart");
        CheckoutActivity checkout = checkout(home, "Laker Kitchen", "Veggie Burger");
        await("calculatecart");
        aSecondLater();
        click(checkout, R.id.payButton);
        waitForToast("Please add a payment method before making a purchase.");
        // The pay tap starts the payment methods screen, flagged as opened from checkout.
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
        // The order number is the last three digits, zero-padded: order 1234 shows #234, and order
        // 7 shows #007.
        assertEquals("#" + String.format("%03d", orderid % 1000), text(process, R.id.orderNumberTextView));
        assertTrue(text(process, R.id.pointsTextView).matches("You earned \\d+ Points"));

        click(process, R.id.doneButton);
        assertTrue(process.isFinishing());
        // Done empties the current location's cart before going home.
        assertEquals(0, AppMediator.getInstance().getCurrentLocation().cart.items.size());
        HomeActivity after = next(process);
        assertTrue(after.homeFragment.statusHeaderView.isShown());
    }

    /**
     * Checkout of two veggie burgers (2 x $8.49, 13% tax: $19.19) at Harbour Market, which suggests a drink, runs a $1.50
     * campaign, shows a banner and takes 10% off the subtotal when the campus card pays; the diner pays by credit card.
     */
    private CheckoutActivity harbour() {
        HomeActivity home = home(DINER, 2);
        listen("calculatecart");
        CheckoutActivity checkout = checkout(home, "Harbour Market", "Veggie Burger");
        await("calculatecart");
        return checkout;
    }

    /** Picks the campus card on the payment methods screen that checkout opens, and comes back to checkout. */
    private void payByCampusCard(CheckoutActivity checkout) {
        aSecondLater();
        click(checkout, R.id.paymentMethodLayoutButton);
        PaymentMethodsActivity methods = next(checkout);
        // Picking the campus card and pressing back returns to checkout with it as the payment
        // method.
        tapRow(methods.findViewById(R.id.list), "Laker Card");
        methods.onBackPressed();
        backTo(checkout);
    }

    /** Taps a checkout row that opens a list dialog, and picks the entry with this text. */
    private void pick(CheckoutActivity checkout, int row, String entry) {
        aSecondLater();
        click(checkout, row);
        // The list dialog opened by the row is the latest dialog shown.
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), entry);
    }

    @Test
    public void j14SuggestedItemAddedThroughTheItemScreen() {
        CheckoutActivity checkout = harbour();
        assertEquals(View.VISIBLE, checkout.upsellLayout.getVisibility());
        assertEquals("Thirsty? Add a drink.", text(checkout, R.id.upsellHeadingTextView));
        assertEquals("Bottled Water", text(checkout, R.id.upsellItemNameView));

        click(checkout, R.id.upsellAddButton);
        OrderDetailsActivity details = next(checkout);
        click(details, R.id.nextButton);
        backTo(checkout);
        // The drink adds 199 cents: 1698 + 199 = 1897 once the cart is recalculated.
        waitFor(() -> checkout.cart.subtotal == 2 * 849 + 199);
        // The suggestion panel hides once the drink is in the cart.
        assertEquals(View.GONE, checkout.upsellLayout.getVisibility());

        // a cart line tapped opens that line's item, for changes
        aSecondLater();
        tapRow(checkout.listView, "Veggie Burger");
        OrderDetailsActivity change = next(checkout);
        assertEquals("VEGGIE BURGER", change.toolbarTitle.getText().toString());
        change.finish();
        backTo(checkout);

        pay(checkout);
        // The water is the third stored line and carries the suggestion's ids; the first line,
        // added the normal way, has upsell id 0.
        JsonArray lines = StandIn.lastOrder(server, DINER).getAsJsonArray("items");
        JsonObject water = lines.get(2).getAsJsonObject();
        assertEquals("Bottled Water", water.get("name").getAsString());
        assertEquals(1, water.get("upsell_upsellid").getAsInt());
        assertEquals(2, water.get("upsell_variantid").getAsInt());
        assertEquals(0, lines.get(0).getAsJsonObject().get("upsell_upsellid").getAsInt());
    }

    /** Harbour Market's checkout paid by the campus card with this swipe tender. */
    private CheckoutActivity swipes(String tender) {
        CheckoutActivity checkout = harbour();
        payByCampusCard(checkout);
        pick(checkout, R.id.tenderMethodLayoutButton, tender);
        return checkout;
    }

    /** Pays once the pay button reads this; returns the stored order, whose rest went to the first second tender, Laker Dollars. */
    private JsonObject paySwipes(CheckoutActivity checkout, String button, int rest) {
        // The button text names the chosen tender and the amount left for the second tender;
        // waiting on it lets the recalculation finish before paying.
        waitFor(() -> text(checkout, R.id.payButton).equals(button));
        pay(checkout);
        JsonObject order = StandIn.lastOrder(server, DINER);
        assertEquals(rest, order.get("secondary_tender_total").getAsInt());
        // Tender 21 is the first second tender, the one that takes the rest.
        assertEquals(21, order.get("secondary_tenderid").getAsInt());
        return order;
    }

    @Test
    public void j14CashEquivalentSwipesPayPartAndTheSecondTenderTheRest() {
        CheckoutActivity checkout = swipes("Laker Swipe");
        // $19.19 - $1.50 campaign - $1.70 discount = $15.99, so up to three $6.00 swipes
        waitFor(() -> checkout.cashEqSwipesLayout.getVisibility() == View.VISIBLE);
        // Two $6.00 swipes cover 1200 of 1599 cents, leaving 399, the $3.99 on the button.
        pick(checkout, R.id.cashEqSwipesLayoutButton, "2");
        JsonObject order = paySwipes(checkout, "Pay 2 Laker Swipe + $3.99", 399);
        assertEquals(2, order.get("mealplan_casheq_count").getAsInt());
        assertEquals(1200, order.get("mealplan_casheq_total").getAsInt());
    }

    @Test
    public void j14MealExchangePaysPartAndTheSecondTenderTheRest() {
        // one exchange is worth $8.00 at Harbour Market
        JsonObject order = paySwipes(swipes("Meal Exchange"), "Pay 1 Meal Exchange + $7.99", 799);
        // One exchange covers 800 of 1599 cents, leaving 799 for the second tender.
        assertEquals(1, order.get("mealplan_mealex_count").getAsInt());
        assertEquals(800, order.get("mealplan_mealex_total").getAsInt());
    }

    @Test
    public void j14CampusCardDiscountCampaignCreditAndBanner() {
        CheckoutActivity checkout = harbour();
        // The campus card discount is announced as a toast when checkout opens, before the card is
        // chosen.
        waitForToast("Laker Card orders save 10% at Harbour Market.");
        assertEquals("Harbour Market Opening", text(checkout, R.id.applyCampaignTextView));
        assertEquals(View.VISIBLE, checkout.campaignLayout.getVisibility());
        // The campaign credit is 150 cents: 1919 - 150 = 1769, the total shown.
        assertEquals("($1.50)", text(checkout, R.id.creditTextView));
        // The campus card is not paying yet, so there is no discount row.
        assertEquals(View.GONE, checkout.mealPlanDiscountLayout.getVisibility());
        assertEquals("Total $17.69", text(checkout, R.id.totalTextView));

        payByCampusCard(checkout);
        waitFor(() -> checkout.mealPlanDiscountLayout.getVisibility() == View.VISIBLE);
        // 10% of the 1698 subtotal is 169.8, shown as 170 cents: 1769 - 170 = 1599.
        assertEquals("($1.70)", text(checkout, R.id.mpdiscountTextView));
        assertEquals("Total $15.99", text(checkout, R.id.totalTextView));

        pay(checkout);
        JsonObject order = StandIn.lastOrder(server, DINER);
        // The stored order keeps the discount and the campaign credit as separate amounts: 1599 +
        // 170 + 150 = 1919.
        assertEquals(170, order.get("mealplan_discount_amount").getAsInt());
        assertEquals(150, order.get("campaign_credit_total").getAsInt());
        // the order's total is before the discount and credit, which its receipt takes off again
        assertEquals(1599 + 170 + 150, order.get("total").getAsInt());
    }
}
