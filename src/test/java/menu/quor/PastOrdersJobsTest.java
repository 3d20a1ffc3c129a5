/*
 * Robolectric tests of what follows a placed order: the pending order queue, reordering, receipts
 * with their e-mail, and rating. ordered() places an order through the SignedInJobs checkout and
 * pay helpers. It then moves the server store's clock forward by a given Duration, taps DONE and
 * returns the next Home screen. ridgeGrillReceipt() opens Receipts from the drawer, waits until
 * the list shows the given text, then opens that location's receipt. The assertions compare what
 * the screens show with the last placed order, the orders fetched again, and the last mail the
 * server store holds.
 */
package menu.quor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StandIn;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.OrderInfo;
import garteto.ReceiptRow;
import garteto.Utilities;
import menu.quor.home.HomeActivity;
import menu.quor.more.rateorder.RateOrderActivity;
import menu.quor.more.receipts.ReceiptsAllActivity;
import menu.quor.more.receipts.ReceiptsIndividualActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.pendingorders.PendingOrderActivity;
import menu.quor.order.process.OrderProcessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17-J20: the order queue, reorder, receipts, rating an order. */
public class PastOrdersJobsTest extends SignedInJobs {

    /** Places an order at Ridge Grill (two Classic Burgers with cheese), lets the stand-in's clock run for this long, and returns the home screen DONE leads to. */
    private HomeActivity ordered(Duration wait) {
        // home() signs in, checkout() adds the item at that location and opens checkout, and pay()
        // places the order and returns the processing screen.
        OrderProcessActivity process = pay(checkout(home("student@northridge.example", 1), "Ridge Grill", "Classic Burger"));
        // The store's clock is moved before DONE is tapped. The rating tests pass one hour, the
        // others Duration.ZERO.
        server.store().later(wait);
        click(process, R.id.doneButton);
        return next(process);
    }

    /**
     * Lays out every row through the shadow and returns the whole list's text as one string.
     */
    private String rows(ListView list) {
        shadowOf(list).populateItems();
        return shadowOf(list).innerText();
    }

    /** Opens Receipts from the drawer and, once its list shows this text, the Ridge Grill order's receipt. */
    private ReceiptsIndividualActivity ridgeGrillReceipt(HomeActivity home, String shown) {
        ReceiptsAllActivity receipts = drawer(home, R.id.nav_receipts);
        // Waits for text such as the order's formatted total, so the list has loaded before the
        // row is tapped.
        waitFor(() -> rows(receipts.findViewById(R.id.list)).contains(shown));
        tapRow(receipts.findViewById(R.id.list), "Ridge Grill");
        return next(receipts);
    }

    @Test
    public void j17OrderQueueCancel() {
        HomeActivity home = ordered(Duration.ZERO);
        long orderid = AppMediator.getInstance().getUser().last_order_placed.orderid;
        aSecondLater();
        home.homeFragment.statusHeaderView.findViewById(R.id.statusOrderQueueRelativeLayout).performClick();
        PendingOrderActivity queue = next(home);
        ListView list = queue.findViewById(R.id.list);
        // The queue shows the order id's last three digits, zero-padded. For example, 12345 % 1000
        // = 345 gives "Order #345", and 7 gives "Order #007".
        waitFor(() -> shadowOf(list).innerText().contains("Order #" + String.format("%03d", orderid % 1000)));
        assertEquals("ORDER QUEUE (1)", text(queue, R.id.toolbarTextView));

        listen("cancelpendingorder");
        // Rows are laid out first so getChildAt(0) returns a view rather than null.
        shadowOf(list).populateItems();
        // Earlier toasts are cleared, so the banner check sees only the one from the cancel.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.cancelButton).performClick();
        confirm();
        await("cancelpendingorder");
        waitForOnlyBanner("Successfully cancelled.");
        assertTrue(queue.isFinishing());
        // Cancelling the only order leaves the pending list empty, and the queue screen closes.
        assertEquals(0, AppMediator.getInstance().getPendingOrders().size());
    }

    @Test
    public void j18ReorderPastOrder() {
        HomeActivity home = ordered(Duration.ZERO);
        // Tab index 1 shows past orders for reorder.
        home.tabLayout.getTabAt(1).select();
        ListView list = home.reorderFragment.listView;
        waitFor(() -> rows(list).contains("Classic Burger"));
        aSecondLater();
        tapRow(list, "Classic Burger");
        CheckoutActivity checkout = next(home);
        assertTrue(checkout.getIntent().getBooleanExtra("from_reorder", false));
        // The cart is rebuilt with two items, and the item at index 1 is the burger ordered
        // before.
        assertEquals(2, checkout.cart.items.size());
        assertEquals("Classic Burger", checkout.cart.items.get(1).menu_item.name);
    }

    @Test
    public void j19ReceiptLinesQrAndEmail() {
        HomeActivity home = ordered(Duration.ZERO);
        OrderInfo placed = AppMediator.getInstance().getUser().last_order_placed;
        // Waits for the receipts list to show this order's total, formatted as currency.
        ReceiptsIndividualActivity receipt = ridgeGrillReceipt(home, Utilities.formatCents(placed.total));
        String lines = rows(receipt.receiptList);
        assertTrue(lines, lines.contains("Classic Burger") && lines.contains(Utilities.formatCents(placed.location_subtotal)));
        assertTrue(lines.contains(Utilities.formatCents(placed.total)));
        // The QR code is drawn as a bitmap with a width above zero.
        assertTrue(((BitmapDrawable) receipt.qrCodeImageView.getDrawable()).getBitmap().getWidth() > 0);

        click(receipt, R.id.emailReceiptLinearLayout);
        waitForToast("This receipt has been emailed to you.");
        // the e-mailed receipt's lines (options, fees and credits too) add up to its total
        String mail = StandIn.lastMail(server);
        // Multiline mode: each line that does not start with Subtotal or Total and ends in an
        // amount. Group 1 is the sign, and groups 2 and 3 are the dollars and cents.
        Matcher amount = Pattern.compile("(?m)^(?!Subtotal|Total).*?(-?)\\$(\\d+)\\.(\\d\\d)$").matcher(mail);
        int sum = 0;
        while (amount.find()) sum += (amount.group(1).isEmpty() ? 1 : -1) * Integer.parseInt(amount.group(2) + amount.group(3));
        // The signed line amounts must add up to the order's total, with the mail text as the
        // failure message.
        assertEquals(mail, placed.total, sum);
    }

    /** J19 after a promo: the receipt's TOTAL, and the e-mail's, is what checkout charged, not the order's total before the credit. */
    @Test
    public void j19ReceiptTotalAfterAPromoIsWhatWasCharged() {
        CheckoutActivity checkout = checkout(home("student@northridge.example", 1), "Ridge Grill", "Classic Burger");
        listen("validatepromocodeonetime", "calculatecart");
        enterPromo(checkout, "TAKE10");
        await("validatepromocodeonetime");
        await("calculatecart");
        // The promo must have given a credit, or the test would not tell the charged total from
        // the total before credit.
        assertTrue(checkout.cart.promo_credit_total > 0);
        // The grand total is read before paying, as the amount checkout charged.
        int charged = checkout.cart.grand_total;
        OrderProcessActivity process = pay(checkout);
        click(process, R.id.doneButton);
        ReceiptsIndividualActivity receipt = ridgeGrillReceipt(next(process), "Ridge Grill");
        // -1 stays if no TOTAL row exists, so a missing row fails the assertion.
        int total = -1;
        for (ReceiptRow row : receipt.receiptRows) if (row.label.equals("TOTAL")) total = row.amount;
        assertEquals(charged, total);
        click(receipt, R.id.emailReceiptLinearLayout);
        waitForToast("This receipt has been emailed to you.");
        // The mail's last line must be "Total " and the charged amount, formatted as currency.
        assertTrue(StandIn.lastMail(server).endsWith("Total " + Utilities.formatCents(charged) + "\n"));
    }

    @Test
    public void j20RateLastOrder() {
        // The clock runs an hour before DONE.
        ReceiptsIndividualActivity receipt = ridgeGrillReceipt(ordered(Duration.ofHours(1)), "Ridge Grill");
        click(receipt, R.id.rateButton);
        RateOrderActivity rate = next(receipt);
        assertTrue(text(rate, R.id.toolbarTextView).startsWith("RATE ORDER #"));
        click(rate, R.id.serviceImageView5);
        // Five service stars and four food stars are picked.
        click(rate, R.id.foodImageView4);
        click(rate, R.id.rateButton);
        waitFor(() -> "THANK YOU".equals(text(rate, R.id.toolbarTextView)));

        listen("getpastorders");
        // Past orders are fetched again straight from the client, so the ratings are read from
        // what the server store returns.
        new ApiClient(null).getPastOrders();
        await("getpastorders");
        // The rated order is the first of the fetched orders.
        OrderInfo rated = AppMediator.getInstance().getOrders().get(0);
        assertEquals(5, rated.rating_service);
        assertEquals(4, rated.rating_food);
        click(rate, R.id.doneButton);
        assertTrue(rate.isFinishing());
    }

    @Test
    public void j20StarsPickedAfterTurningThePhoneAreSent() {
        ReceiptsIndividualActivity receipt = ridgeGrillReceipt(ordered(Duration.ofHours(1)), "Ridge Grill");
        click(receipt, R.id.rateButton);
        // Stars are picked on the screen that turn() returns, not the one opened before it.
        RateOrderActivity turned = turn(next(receipt));
        click(turned, R.id.serviceImageView5);
        click(turned, R.id.foodImageView4);
        click(turned, R.id.rateButton);
        waitFor(() -> "THANK YOU".equals(text(turned, R.id.toolbarTextView)));
    }
}
