/*
 * Runs the screen where a user types a card number, expiry and CVC, formats each field as it is
 * typed, checks the values and hands them to CardSubmitTask together with a Stripe public key.
 * onCreate binds the views, styles them and installs the watchers. The add button or the keyboard
 * send action calls submitCard, which runs validateInputs to fill the cached strings and then
 * starts the task. While the screen is resumed, a local broadcast named "addcreditcard" triggers
 * cardAddedReceiver, which shows success, closes the screen and, for a user's first card, asks for
 * a second step back. onPause unregisters the receivers and onResume registers them again.
 */
package menu.quor.more.paymentmethodsadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.stripe.android.model.Card;
import com.touchnet.orderahead.R;

import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.AccessibilityHelper;
import garteto.BaseActivity;
import garteto.CardSubmitTask;
import garteto.CheckoutAnalytics;
import garteto.LocalBroadcast;
import garteto.Location2;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewTintHelper;
import garteto.ViewUtils;

import singletons.MyApplication;

public class AddCreditCardActivity extends BaseActivity {

    /*
     * dependencies
     */
    public Card card;
    public EditText cardNumberEditText;
    public EditText expiryEditText;
    public EditText cvcEditText;

    /*
     * cache
     */
    public User userInfo;
    /**
     * Digits only, with the grouping spaces removed; set only by validateInputs and reset to null
     * by clearFields.
     */
    public String cardNumber;
    /**
     * Always the first two characters of the expiry once the slash is removed, as set by
     * validateInputs.
     */
    public String expiryMonth;
    /**
     * Everything after the month in the slash-free expiry; this can be one digit when the field
     * held only four characters such as "12/3".
     */
    public String expiryYear;
    public String cvc;

    /*
     * UI
     */
    public TextView cardLabel;
    public TextView expiryLabel;
    public TextView cvcLabel;
    public TextView toolbarTitle;
    public Button addCardButton;

    /*
     * listeners
     */
    public final BroadcastReceiver cardFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs; fields and flags stay as they are, so the user can correct the input and
            // submit again.
            Utilities.logDebug("received callback from mCardAddedFailed failed");
        }
    };

    /*
     * flags
     */
    public boolean isSubmitting = false;
    /**
     * Set once in onCreate when the user has no meal plan card and neither credit card slot is
     * filled; read only by cardAddedReceiver.
     */
    public boolean isFirstCard = false;

    public final BroadcastReceiver cardAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from apicardadded success");
            // Order matters: the success toast and session refresh run first, then clearFields and
            // the slide-out run through onBackPressed.
            onCardAdded();
            hideKeyboard();
            onBackPressed();
            // go back one more screen when this was the first card
            try {
                if (isFirstCard) {
                    // The second step back is posted 300 ms later as a separate broadcast, after
                    // this screen has started closing.
                    new Handler().postDelayed(() -> {
                        Intent startMainIntent = new Intent("notification_go_back_twice");
                        LocalBroadcast.getInstance(MyApplication.getAppContext())
                                .sendBroadcast(startMainIntent);
                    }, 300);
                }
            } catch (Exception e) {
            }
        }
    };

    public final void submitCard() {

        // validateInputs also fills cardNumber, expiryMonth, expiryYear and cvc, so nothing is
        // submitted until those cached values are current.
        if (!validateInputs()) {
            return;
        }

        String publicKey = AppMediator.getInstance().getStripePublicKey();

        // With no usable key the keys are requested again and this attempt stops; the user has to
        // tap once more after they arrive.
        if (publicKey == null || publicKey.trim().equalsIgnoreCase("")) {
            new ApiClient(this).getPaymentKeys();
            Utilities.showErrorToast("Please try again.");
            return;
        }

        // clear to prevent bad ux
        cardNumberEditText.clearFocus();
        cvcEditText.clearFocus();
        expiryEditText.clearFocus();

        // The card field and the cached strings from validateInputs are passed as they are when
        // this line runs.
        new CardSubmitTask(this, card, cardNumber, expiryMonth, expiryYear, cvc).submit();
    }

    public void setupLabels() {
        // Every step below runs only when accessibility is on; otherwise the visible hints stay.
        if (!AccessibilityHelper.isEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityHelper.focus(toolbarTitle, this);
        AccessibilityHelper.setDescription(toolbarTitle, "Add Credit Card. Enter your credit card details below");

        AccessibilityHelper.setDescription(cardLabel, "Enter your credit card number in the box below. Usually it will be 16 digits.");
        AccessibilityHelper.setDescription(expiryLabel, "Enter your credit card expiry data in MM YY format. There should be 2 digits for the month and 2 digits for the year. ");
        AccessibilityHelper.setDescription(cvcLabel, "Enter CVC on the back of the card. It should be 3 or 4 digits.");

        // Hints are emptied here, so the descriptions set above are the only text attached to the
        // labels.
        cardNumberEditText.setHint("");
        expiryEditText.setHint("");
        cvcEditText.setHint("");
    }

    public final void clearFields() {
        // Setting text fires the watchers, but empty text passes through each of them without side
        // effects.
        cardNumberEditText.setText("");
        cvcEditText.setText("");
        expiryEditText.setText("");

        // The cached card values are dropped as well, so a later submit must run validateInputs
        // again to refill them.
        cvc = null;
        expiryMonth = null;
        expiryYear = null;
        cardNumber = null;
    }

    public final void setupTextWatchers() {
        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            private boolean deletedSpace;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the text about to be removed is a single space, so
                // afterTextChanged knows a grouping space was deleted.
                String str = s.subSequence(start, start + count).toString();
                deletedSpace = " ".equals(str);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed while setText runs, or the new text would fire
                // afterTextChanged again and repeat the formatting.
                cardNumberEditText.removeTextChangedListener(this);

                int cursorPosition = cardNumberEditText.getSelectionStart();
                String withSpaces = formatCardNumber(s);
                cardNumberEditText.setText(withSpaces);
                // The cursor moves by the number of spaces the grouping added or removed; typing
                // the fifth digit turns "12345" with the cursor at 5 into "1234 5", so the cursor
                // goes to 6.
                cardNumberEditText.setSelection(cursorPosition + (withSpaces.length() - s.length()));

                // Deleting a space gives "12345" with the cursor at 4, and grouping puts the space
                // back as "1234 5" with the cursor at 5; stepping back one returns it to 4, so the
                // deleted space leaves no visible change.
                if (deletedSpace) {
                    cardNumberEditText.setSelection(cardNumberEditText.getSelectionStart() - 1);
                    deletedSpace = false;
                }

                cardNumberEditText.addTextChangedListener(this);

                // 19 is 16 digits in groups of four plus three spaces; a leading 3 uses 18, which
                // is 15 digits grouped 4, 4, 4 and 3 plus three spaces.
                int m = 19;
                if (cardNumberEditText.getText().toString().length() > 0 && cardNumberEditText.getText().toString().substring(0, 1).equalsIgnoreCase("3")) { // American express
                    m = 18;
                }

                if (m == s.length()) {
                    if (!AccessibilityHelper.isEnabled(getApplicationContext())) { // no auto-advance when accessibility is on
                        expiryEditText.setFocusable(true);
                        expiryEditText.requestFocus();
                    }
                }
            }

            // Drops every non-digit and puts a space before each fourth digit after the first, so
            // "1234567890" becomes "1234 5678 90".
            private String formatCardNumber(CharSequence s) {
                StringBuilder builder = new StringBuilder();
                int count = 0;

                for (int i = 0; i < s.length(); i++) {
                    if (Character.isDigit(s.charAt(i))) {
                        if (count % 4 == 0 && count > 0) {
                            builder.append(" ");
                        }

                        builder.append(s.charAt(i));
                        count++;
                    }
                }

                return builder.toString();
            }
        });

        expiryEditText.addTextChangedListener(new TextWatcher() {
            private boolean deletedSlash;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the removed text is exactly one slash, so the next
                // afterTextChanged can treat it as a backspace over the slash.
                String str = s.subSequence(start, start + count).toString();
                deletedSlash = "/".equals(str);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five characters is the full MM/YY form, so the watcher moves on to the CVC and
                // skips the slash handling.
                if (s.length() == 5) {
                    if (!AccessibilityHelper.isEnabled(getApplicationContext())) { // no auto-advance when accessibility is on
                        cvcEditText.setFocusable(true);
                        cvcEditText.requestFocus();
                    }
                    return;
                }

                String string = expiryEditText.getText().toString();

                if (deletedSlash) {
                    deletedSlash = false;

                    // After a backspace over the slash, such as "12/" becoming "12", only the
                    // first character is kept, so the second month digit goes as well and the user
                    // sees "1".
                    expiryEditText.setText(string.substring(0, 1));
                    expiryEditText.setSelection(expiryEditText.getText().length());
                    return;
                }

                if (s.length() == 2) {
                    // Two characters without a slash get one appended, so "12" becomes "12/" with
                    // the cursor at the end; the nested watcher call for "12/" changes nothing,
                    // because its length is neither 2 nor 5.
                    if (!string.endsWith("/")) {
                        string = new StringBuilder(string).insert(string.length(), "/").toString();
                        expiryEditText.setText(string);
                        expiryEditText.setSelection(expiryEditText.getText().length());
                    }
                }
            }
        });

        cvcEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (cvcEditText.getText().toString().length() > 0) {
                    if (cvcEditText.getText().toString().substring(0, 1).equalsIgnoreCase("3")) {
                    }
                }

                if (s.length() == 3) {
                    // expected when adding cvc
                } else if (s.length() == 4) {
                    // expected when adding cvc
                }
            }
        });

        cardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Each focus listener recolors only its own label: accent while the field has
                // focus, label color otherwise.
                if (cardLabel == null) {
                    return;
                }

                if (hasFocus) {
                    cardLabel.setTextColor(ViewUtils.getAccentColor());
                } else {
                    cardLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        expiryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (expiryLabel == null) {
                    return;
                }

                if (hasFocus) {
                    expiryLabel.setTextColor(ViewUtils.getAccentColor());
                } else {
                    expiryLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        cvcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (cvcLabel == null) {
                    return;
                }

                if (hasFocus) {
                    cvcLabel.setTextColor(ViewUtils.getAccentColor());
                } else {
                    cvcLabel.setTextColor(ViewUtils.getLabelColor());
                }

            }
        });
    }

    public final void onCardAdded() {
        CheckoutAnalytics.refreshSession("added_creditcard", this);

        // The device location is refreshed only when it exists and reports that it needs a
        // refresh.
        if (AppMediator.getInstance().getDeviceLocation() != null && AppMediator.getInstance().getDeviceLocation().needsRefresh()) {
            AppMediator.getInstance().getDeviceLocation().refresh();
        }

        Utilities.showSuccessToast("Card Securely Added");
    }

    public final boolean validateInputs() {

        // 18 characters is the grouped length of the shortest accepted number, 15 digits; a 16
        // digit number is 19 characters long.
        if (cardNumberEditText.getText().toString().length() < 18) {
            Utilities.showErrorToast("Please enter the entire card number.");
            cardNumberEditText.setFocusable(true);
            cardNumberEditText.requestFocus();
            return false;
        }

        // expiry needs at least 4 characters
        if (expiryEditText.getText().toString().length() < 4) {
            // Returning false also moves focus to the field that failed, and later checks do not
            // run, so only one error is shown at a time.
            Utilities.showErrorToast("Please enter the month and year as it appears on your card. e.g. 09/19");
            expiryEditText.setFocusable(true);
            expiryEditText.requestFocus();
            return false;
        }

        // check cvc digits 3 or 4
        if (cvcEditText.getText().toString().length() < 3) {
            Utilities.showErrorToast("CVC must be 3 or 4 digits. Check the back of your card.");
            cvcEditText.setFocusable(true);
            cvcEditText.requestFocus();
            return false;
        }

        // All good, now collect submitted values that need prep
        cardNumber = cardNumberEditText.getText().toString().replaceAll("\\s+", "");
        // Removing the slash turns text like "1234" or "12/34" into "1234", giving a month of "12"
        // and a year of "34".
        expiryMonth = (expiryEditText.getText().toString().replace("/", "")).substring(0, 2);
        expiryYear = (expiryEditText.getText().toString().replace("/", "")).substring(2);
        cvc = cvcEditText.getText().toString();

        // ensure expiry can be cast to int
        try {
            // Only checks that the strings parse; the parsed numbers are not kept and no range is
            // checked.
            Integer.parseInt(expiryMonth);
            Integer.parseInt(expiryYear);
        } catch (Exception e) {
            Utilities.reportException(e);
            Utilities.showErrorToast("Expiry invalid. Please enter the month and year as it appears on your card. e.g. 05/19");
            return false;
        }

        // The cached values are already set at this point even when this check fails and returns
        // false.
        if (!ApiClient.isNetworkAvailable()) {
            Utilities.showErrorToast("Error validating your card details. Please ensure you entered the correct information.");
            return false;
        }

        return true;
    }

    public final void hideKeyboard() {
        try {
            // Calls Utilities.vibrate on the main layout, and any exception from the lookup or the
            // call is swallowed.
            RelativeLayout main_parent = findViewById(R.id.mainParentRelativeLayout);
            Utilities.vibrate(this, main_parent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path through back, including the one after a successful add, empties the
        // fields and cached values first.
        clearFields();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        Utilities.applyBrandColors(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is cleared; the visible title is the custom toolbar text view set
        // below.
        setTitle("");

        // register content
        userInfo = AppMediator.getInstance().getUser();

        // toolbar color logic
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitle);

        toolbarTitle.setText("Add Card".toUpperCase());

        ViewGroup contentView = findViewById(android.R.id.content);
        ViewUtils.applyTheme(contentView);

        // edit texts
        cardNumberEditText = findViewById(R.id.cardEditText);
        expiryEditText = findViewById(R.id.expEditText);
        cvcEditText = findViewById(R.id.cvcEditText);

        // labels
        cardLabel = findViewById(R.id.ccTextView);
        expiryLabel = findViewById(R.id.expTextView);
        cvcLabel = (TextView) findViewById(R.id.cvcTextView);

        // addCardButton
        addCardButton = findViewById(R.id.addCardButton);
        ViewUtils.styleButton(addCardButton);

        /*
         * same for all tints
         */
        ViewTintHelper.applyStyle(cardNumberEditText);
        ViewTintHelper.applyStyle(expiryEditText);
        ViewTintHelper.applyStyle(cvcEditText);

        // Each edit text starts with the accent tint, while only the card label is given the
        // accent color below, because the card field takes focus first.
        ViewTintHelper.setTintColor(cardNumberEditText, ViewUtils.getAccentColor());
        ViewTintHelper.setTintColor(expiryEditText, ViewUtils.getAccentColor());
        ViewTintHelper.setTintColor(cvcEditText, ViewUtils.getAccentColor());

        /*
         * onclicklisteners
         */
        addCardButton.setOnClickListener(v -> {

            // Blocks repeat taps for one second after each tap, whether or not the submit
            // succeeded; the keyboard send action below does not check this flag.
            if (isSubmitting) {
                return;
            } else {
                isSubmitting = true;
            }

            submitCard();

            // allow another tap after a second
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSubmitting = false;
                }
            }, 1000);
        });

        // action id 4 is the keyboard's send action
        cvcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean res = false;

                if (actionId == 4) {
                    res = true;
                    Utilities.logDebug("add card triggered from kb");
                    submitCard();
                }

                return res;
            }
        });

        // The watchers are attached only after all edit texts and labels have been looked up,
        // because their callbacks use those fields.
        setupTextWatchers();

        cardLabel.setTextColor(ViewUtils.getAccentColor());

        // add tracking logic after init setup
        CheckoutAnalytics.refreshSession("viewed_creditcard", this);

        setupLabels();

        AccessibilityHelper.setup(this);

        // The three flags must all be zero, and with no user loaded the screen is never treated as
        // the first card.
        if (userInfo != null && (userInfo.has_mealplancard == 0) && userInfo.has_creditcard_1 == 0 && userInfo.has_creditcard_2 == 0) {
            isFirstCard = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the typed card data when the activity is destroyed, including when no back press
        // came first.
        clearFields();
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();

        // Unregistering here pairs with registering in onResume, so the receivers only run while
        // the screen is in the foreground.
        LocalBroadcast.getInstance(this)
                .unregisterReceiver(cardAddedReceiver);

        LocalBroadcast.getInstance(this)
                .unregisterReceiver(cardFailedReceiver);

        // Closes the ADD_CARD_SCREEN tracking that onResume started.
        AnalyticsTracker.complete(TrackingConstants.ADD_CARD_SCREEN);
    }

    public void onResume() {
        super.onResume();

        // The focus request here happens only without accessibility, but the try block below
        // focuses the card field and shows the keyboard in both cases.
        if (!AccessibilityHelper.isEnabled(getApplicationContext())) {
            cardNumberEditText.setFocusable(true);
            cardNumberEditText.requestFocus();
        } else {
            AccessibilityHelper.announce("");
        }

        // register receiver after on resume
        LocalBroadcast.getInstance(this)
                .registerReceiver(cardAddedReceiver, new IntentFilter("addcreditcard"));

        // register receiver after on resume
        LocalBroadcast.getInstance(this)
                .registerReceiver(cardFailedReceiver, new IntentFilter("addcreditcard_FAILED"));

        // analytics call
        Location2 currentLocation = AppMediator.getInstance().getCurrentLocation();

        if (currentLocation != null) {
            // With a known current location, the start call also carries the tr_location ordinal
            // and that location's id.
            AnalyticsTracker.start(TrackingConstants.ADD_CARD_SCREEN, TrackingConstants.TrackingLocation.tr_location.ordinal(), currentLocation.locationid, "");
        } else {
            AnalyticsTracker.start(TrackingConstants.ADD_CARD_SCREEN);
        }

        try {
            if (cardNumberEditText != null) {
                cardNumberEditText.setFocusable(true);
                cardNumberEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the soft keyboard without forcing it; any failure here is
                // ignored, so the screen still opens.
                imm.showSoftInput(cardNumberEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the superclass state is saved; the cached card strings and flags are not put in the
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
    }
}
