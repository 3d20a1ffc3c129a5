/*
 * Robolectric tests of the payment methods screen opened from the drawer. The UI rows are checked
 * against the account record the server store holds for the signed-in user. rows() lays out the
 * list and returns its text. remove() enters edit mode, taps delete on each row whose text
 * matches, and confirms the latest dialog. The first test adds a card through the native form,
 * makes it the default, removes it, and unlinks and relinks the campus card. The second test runs
 * the web card form once for each card processor through BrowserShadow, resetting the account
 * after each pass.
 */
package menu.quor;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.touchnet.orderahead.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandIn;
import garteto.Utilities;
import menu.quor.home.HomeActivity;
import menu.quor.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.more.paymentmethodsadd.AddCreditCardActivity;
import menu.quor.more.paymentmethodsadd.AddCreditCardWebActivity;
import menu.quor.register.home.RegisterLDAPActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: payment methods from the drawer. */
public class PaymentJobsTest extends SignedInJobs {

    /**
     * The user's account record in the server store, read fresh on each call so waits see later
     * changes.
     */
    private JsonObject account() {
        return server.store().user("student@northridge.example");
    }

    private String rows(PaymentMethodsActivity methods) {
        ListView list = methods.findViewById(R.id.list);
        shadowOf(list).populateItems();
        return shadowOf(list).innerText();
    }

    private void remove(PaymentMethodsActivity methods, String row) {
        click(methods, R.id.editRelativeLayout);
        ListView list = methods.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // Every matching row gets its delete tapped. Only the latest dialog is confirmed
        // afterwards, so this expects one match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shadowOf(list.getChildAt(i)).innerText().contains(row)) {
                list.getChildAt(i).findViewById(R.id.deleteRelativeLayout).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void j28ManagePaymentMethods() {
        HomeActivity home = home("student@northridge.example", 1);
        PaymentMethodsActivity methods = drawer(home, R.id.nav_payment);
        assertTrue(rows(methods), rows(methods).contains("Ridge Card"));
        assertTrue(rows(methods).contains("VISA ****4242"));

        tapRow(methods.findViewById(R.id.list), "Add Credit Card");
        AddCreditCardActivity add = next(methods);
        type(add, R.id.cardEditText, "5555 5555 5555 4444");
        type(add, R.id.expEditText, "1/2/");
        type(add, R.id.cvcEditText, "123");
        click(add, R.id.addCardButton);
        // An expiry of "1/2/" is refused by the app before anything is sent.
        waitForToast("Expiry invalid. Please enter the month and year as it appears on your card. e.g. 05/19");

        type(add, R.id.expEditText, "09/39");
        aSecondLater();
        // Earlier toasts are cleared, so the banner check sees only the one from this add.
        ShadowToast.reset();
        click(add, R.id.addCardButton);
        waitForOnlyBanner("Card Securely Added");
        assertTrue(add.isFinishing());
        // The new card is stored as the account's second credit card.
        assertEquals("4444", account().get("creditcard_2_last4").getAsString());
        waitFor(() -> rows(methods).contains("****4444"));

        tapRow(methods.findViewById(R.id.list), "****4444");
        // Tapping the card's row makes it the default, stored as method 2.
        waitFor(() -> account().get("payment_method_default").getAsInt() == 2);
        ShadowToast.reset();
        remove(methods, "****4444");
        waitFor(() -> account().get("has_creditcard_2").getAsInt() == 0);
        waitForOnlyBanner("Card Removed");
        assertFalse(rows(methods).contains("****4444"));

        // the campus card is linked again with the campus ID and password
        remove(methods, "Ridge Card");
        // Removing the campus card clears its flag, and the list then offers to add it.
        waitFor(() -> account().get("has_mealplancard").getAsInt() == 0);
        waitFor(() -> rows(methods).contains("Add Ridge Card"));
        aSecondLater();
        tapRow(methods.findViewById(R.id.list), "Add Ridge Card");
        RegisterLDAPActivity ldap = next(methods);
        type(ldap, R.id.usernameEditText, "jdoe");
        type(ldap, R.id.passwordEditText, "wrong-pass");
        click(ldap, R.id.addCardButton);
        waitForToast("Your User ID or Password is incorrect.");
        // A wrong password leaves the card unlinked in the account.
        assertEquals(0, account().get("has_mealplancard").getAsInt());
        type(ldap, R.id.passwordEditText, "Ridge2024");
        aSecondLater();
        click(ldap, R.id.addCardButton);
        waitForToast("Ridge Card successfully linked.");
        assertEquals(1, account().get("has_mealplancard").getAsInt());
        // Both checks are needed: the linked row must appear and the add row must go.
        waitFor(() -> rows(methods).contains("Ridge Card") && !rows(methods).contains("Add Ridge Card"));
    }

    /** Opens the processor's card form from "Add Credit Card" and fills it in. */
    private AddCreditCardWebActivity submitWebForm(PaymentMethodsActivity methods, String number) throws Exception {
        aSecondLater();
        tapRow(methods.findViewById(R.id.list), "Add Credit Card");
        AddCreditCardWebActivity add = next(methods);
        // The shadow fills the web view's form fields with these name and value pairs and submits
        // it.
        Shadow.<BrowserShadow>extract(add.webView).submit("number", number, "expiry", "09/39", "cvc", "123");
        return add;
    }

    @Test
    @Config(shadows = BrowserShadow.class)
    public void j28AddCardThroughEachProcessorsWebForm() throws Exception {
        // Each pair is a processor name and a card number that processor accepts.
        String[][] cards = {{"PaymentExpress", "4111111111111111"}, {"Moneris", "5555555555554444"},
                {"FreedomPay", "378282246310005"}, {"TouchNetPaymentGateway", "4012888888881881"}};
        for (String[] card : cards) {
            // Sets campus 1's card processor, so the web form for that processor opens.
            StandIn.setCardProcessor(server, 1, card[0]);
            broadcasts.clear();
            PaymentMethodsActivity methods = drawer(home("student@northridge.example", 1), R.id.nav_payment);
            // a refused card ends on the processor's failure page, whose error shows
            AddCreditCardWebActivity add = submitWebForm(methods, "4111111111111112");
            waitForToast("Please enter the entire card number.");
            assertTrue(card[0], add.isFinishing());

            add = submitWebForm(methods, card[1]);
            waitForToast("Card Securely Added");
            assertTrue(card[0], add.isFinishing());
            // The last four digits. For example, "4111111111111111" gives "1111".
            String last4 = card[1].substring(card[1].length() - 4);
            assertEquals(last4, account().get("creditcard_2_last4").getAsString());
            // shown with the brand the app reads from the card's leading digits
            waitFor(() -> rows(methods).contains(Utilities.getCardType(card[1]) + " ****" + last4));
            // Drops the second card from the store and closes every screen, so the next processor
            // starts with no second card and a fresh Home.
            StandIn.dropSecondCard(server, "student@northridge.example");
            closeScreens();
        }
    }
}
