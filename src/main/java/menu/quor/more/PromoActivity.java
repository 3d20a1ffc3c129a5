/*
 * Takes a promo or referral code, checks it locally and passes it to ApiClient, then waits for a
 * local broadcast to report the result. The apply button and the keyboard action both call
 * applyPromo, which sends the text only if it is 4 to 15 characters long. The screen closes only
 * when promoReceiver gets an intent carrying "promo_message", which it shows as a toast before it
 * refreshes the analytics session and finishes with the fade animation. The receiver is registered
 * in onResume and removed in onPause, so this screen only hears a result while it is in the
 * foreground.
 */
package menu.quor.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.AccessibilityHelper;
import garteto.ApiClient;
import garteto.BaseActivity;
import garteto.CheckoutAnalytics;
import garteto.LocalBroadcast;
import garteto.ThemeUtils;
import garteto.Utilities;
import garteto.ViewTintHelper;

public class PromoActivity extends BaseActivity {
    public EditText promoEditText;
    public Button promoButton;
    public TextView promoLabel;
    public TextView toolbarTitle;

    /**
     * Starts as "" in onCreate and is replaced by the "prefilled_promo" extra when one is present.
     */
    public String prefilledPromo;

    public final BroadcastReceiver promoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without "promo_message" is ignored, so the screen stays open and the user
            // can try again.
            String promoMessage = intent.getStringExtra("promo_message");
            if (promoMessage == null) {
                return;
            }
            // Finishing here, not in applyPromo, is what closes the screen after a successful
            // apply.
            Utilities.showSuccessToast(promoMessage);
            notifyPromoAdded();
            Utilities.logDebug("received callback from apply promo in promo fragment");
            finishWithAnimation();
        }
    };

    /**
     * Set for 1000 ms after each button tap; the keyboard action path does not check it.
     */
    public boolean clickInProgress = false;
    /**
     * Holds the last text sent to ApiClient and stays "" until a code passes validation.
     */
    public String appliedPromo = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
        Utilities.applyBrandColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarFont(toolbarTitle);
        toolbarTitle.setText("Apply Promo".toUpperCase());
        ThemeUtils.applyFontRecursively((ViewGroup) this.findViewById(android.R.id.content));

        promoEditText = (EditText) findViewById(R.id.promoEditText);
        setupEditorActionListener();

        promoButton = (Button) findViewById(R.id.promoButton);

        promoLabel = (TextView) findViewById(R.id.promoLabel);
        Utilities.setTextSizeDefault(promoLabel);

        setupFocusListener();
        ViewTintHelper.styleEditText(promoEditText);
        ViewTintHelper.setCursorColor(promoEditText, ThemeUtils.getAccentColor());


        //styles
        ThemeUtils.applyButtonStyle(promoButton);

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within one second of an accepted tap return early, so one press cannot send
                // the same code twice.
                if (clickInProgress) {
                    return;
                }
                clickInProgress = true;
                applyPromo();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickInProgress = false;
                    }
                }, 1000);

            }
        });

        prefilledPromo = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString() returns null if key is not present
            String promo = extras.getString("prefilled_promo");
            if (promo != null) {
                prefilledPromo = promo;
                promoEditText.setText(prefilledPromo);
            }
        }


        // Upper-case input, at most 15 characters
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.AllCaps();
        filters[1] = new InputFilter.LengthFilter(15);

        promoEditText.setFilters(filters);
        styleViews();
        AccessibilityHelper.applySoftInputMode(this);
    }

    /**
     * The traversal order is always set, but the toolbar title only takes focus when accessibility
     * is active.
     */
    public void styleViews() {
        AccessibilityHelper.setTraversalBefore(promoLabel, promoEditText);
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) return;
        AccessibilityHelper.requestFocusDelayed(toolbarTitle, this);
    }

    /**
     * Colours the label with the accent colour while the field is focused and with the normal text
     * colour otherwise.
     */
    public final void setupFocusListener() {
        promoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    promoLabel.setTextColor(ThemeUtils.getAccentColor());
                } else {
                    promoLabel.setTextColor(ThemeUtils.getTextColor());
                }
            }
        });

        // Clearing and then requesting focus makes the field start focused, so the listener above
        // colours the label with the accent colour from the start.
        promoEditText.clearFocus();
        promoEditText.setFocusable(true);
        promoEditText.requestFocus();
    }

    public final void setupEditorActionListener() {
        promoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 4 applies the code and consumes the event; returning false
                // for any other id leaves default handling in place.
                if (actionId == 4) {
                    Utilities.logDebug("done promo clicked");
                    applyPromo();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //register
        LocalBroadcast.getInstance(this).registerReceiver(promoReceiver, new IntentFilter("applypromoregistration"));

        //show soft input
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(promoEditText, InputMethodManager.SHOW_IMPLICIT);
        // Focus is moved to the field only when accessibility is off, so the delayed focus on the
        // toolbar title from styleViews is not taken away from a screen reader.
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            promoEditText.clearFocus();
            promoEditText.setFocusable(true);
            promoEditText.requestFocus();
        }

    }

    @Override
    public void onPause() {
        // Unregistering in onPause pairs with the registration in onResume, so each registration
        // is removed exactly once.
        LocalBroadcast.getInstance(this).unregisterReceiver(promoReceiver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns without a request when validation fails; validatePromoCode has already shown the
     * error toast.
     */
    public final void applyPromo() {
        if (!validatePromoCode()) {
            return;
        }
        appliedPromo = promoEditText.getText().toString();
        new ApiClient(this).applyPromoRegistration(appliedPromo);
    }

    public final void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    public final boolean validatePromoCode() {

        // An empty field gets its own message before the length rule is checked.
        if (promoEditText.getText().toString().equalsIgnoreCase("")) {
            Utilities.showErrorToast("Enter a promo code or referral code.");
            return false;
        }

        // For example, "AB1" has length 3 and is rejected, while "SAVE10" has length 6 and passes.
        if (promoEditText.length() < 4 | promoEditText.length() > 15) {
            Utilities.showErrorToast("Promo code must be at least 4 characters");
            return false;
        }
        return true;
    }

    /**
     * Records the "added_promo" event when the receiver reports a result.
     */
    public final void notifyPromoAdded() {
        CheckoutAnalytics.refreshSession("added_promo", this);
    }
}
