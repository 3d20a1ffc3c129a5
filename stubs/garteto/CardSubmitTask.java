// Stand-in for the card-tokenising call: checks the card locally, makes a one-time token and hands it to the backend's addcreditcard.
package garteto;

import android.app.Activity;
import android.content.Intent;

import com.stripe.android.model.Card;

import java.util.UUID;

public class CardSubmitTask {
    private final Activity activity;
    private final Card card;

    /**
     * The entered values are used when no Card is given. Month and year are the digits as typed
     * ("09", "27").
     */
    public CardSubmitTask(Activity activity, Card card, String number, String expMonth, String expYear, String cvc) {
        this.activity = activity;
        this.card = card != null ? card : new Card(number, Utilities.parseIntSafe(expMonth), Utilities.parseIntSafe(expYear), cvc);
    }

    /** Result: the "addcreditcard" broadcast from the backend call, or "addcreditcard_FAILED". */
    public void submit() {
        String error = null;
        if (!card.validateNumber()) {
            error = "Your card number is incorrect.";
        } else if (!card.validateExpiryDate()) {
            error = "Your card's expiration date is invalid.";
        } else if (!card.validateCVC()) {
            error = "Your card's security code is invalid.";
        }
        if (error != null) {
            Utilities.showErrorToast(error);
            Intent failed = new Intent("addcreditcard_FAILED");
            failed.putExtra("message", error);
            LocalBroadcast.getInstance(activity).sendBroadcast(failed);
            return;
        }
        String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
        // The card type is kept as the leading digits, which Utilities.getCardType reads.
        String number = card.getNumber();
        new ApiClient(activity).addCreditCard(token, card.getLast4(), number.substring(0, 6));
    }
}
