/*
 * Collects a username and password for a campus meal plan account and submits them through
 * ApiClient.addMealPlanDirectAuth. The result comes back as local broadcasts. onResume registers
 * receivers for "addmealplandirectauth" and "addmealplandirectauth_FAILED", and onPause
 * unregisters them, so a result is only received while the screen is in the foreground. On
 * success, onMealplanAdded records analytics, invalidates a valid private device location and
 * shows a toast, then the screen closes. Both input fields are cleared on back navigation and on
 * destroy.
 */
package menu.quor.more.paymentmethodsadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.CheckoutAnalytics;
import garteto.Location2;
import garteto.LocalBroadcast;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewTintHelper;
import garteto.ViewUtils;

public class AddMealplanDirectAuthActivity extends BaseActivity {

    /**
     * Debounce for the add button: set on a click and cleared 1000 ms later. The keyboard send
     * action does not check it.
     */
    public boolean clickLocked = false;

    public EditText passwordField;
    public EditText usernameField;

    public TextView userLabel;
    public TextView passwordLabel;


    public Button addCardButton;

    /**
     * Both are read in onCreate. If either is null, onCreate binds no views and wires no
     * listeners.
     */
    public User campusCardInfo;
    public Campus mealplanConfig;
    public TextView titleTextView;

    /**
     * On success this runs onMealplanAdded, then onBackPressed, which also clears both fields.
     */
    public final BroadcastReceiver cardAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from apicardadded success");
            AddMealplanDirectAuthActivity.completeAddFrom(AddMealplanDirectAuthActivity.this);
            onBackPressed();
        }
    };

    /**
     * Only logs. The screen stays open, so the entered values remain for another try.
     */
    public final BroadcastReceiver cardAddFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCardAddedFailed failed");
        }
    };


    /**
     * Static wrappers let the anonymous listeners and receivers call the final instance methods
     * through the outer activity.
     */
    public static void completeAddFrom(AddMealplanDirectAuthActivity addMealplanDirectAuthActivity) {
        addMealplanDirectAuthActivity.onMealplanAdded();
    }

    public static void submitCredentialsFrom(AddMealplanDirectAuthActivity addMealplanDirectAuthActivity) {
        addMealplanDirectAuthActivity.submitCredentials();
    }

    /**
     * Sends nothing unless validateInputs passes. Focus is cleared from both fields before the
     * request, and the outcome arrives later through the broadcast receivers.
     */
    public final void submitCredentials(){

        if (!validateInputs()) {
            return;
        }


        usernameField.clearFocus();
        passwordField.clearFocus();

        ApiClient mClient = new ApiClient(this);
        mClient.addMealPlanDirectAuth(usernameField.getText().toString(), passwordField.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_add_mealplan_directauth);


        ViewGroup v1 = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyRootStyle(v1);

        Utilities.applyBrandColors(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setTitle("");

        campusCardInfo = AppMediator.getInstance().getUser();
        mealplanConfig = AppMediator.getInstance().getCampus();

        if ((campusCardInfo != null) && (mealplanConfig != null)) {
            titleTextView = (TextView) findViewById(R.id.toolbarTextView);
            ViewUtils.applyTitleStyle(titleTextView);
            // String concatenation with "" turns the uppercased meal plan name into the title
            // text.
            titleTextView.setText("" + mealplanConfig.mealplan_name.toUpperCase());

            LinearLayout accountTypeLayout = (LinearLayout) findViewById(R.id.accountTypeLinearLayout);
            if(accountTypeLayout != null){
                accountTypeLayout.setVisibility(View.GONE);
            }

            usernameField = (EditText) findViewById(R.id.usernameEditText);
            passwordField = (EditText) findViewById(R.id.passwordEditText);
            userLabel = (TextView) findViewById(R.id.userTextView);
            passwordLabel = (TextView) findViewById(R.id.passTextView);

            String userLabelStr = "User ID";

            // A non-empty placeholder from the campus config replaces "User ID". The same text
            // serves as both label and hint.
            if (mealplanConfig != null && mealplanConfig.mealplan_ldap_placeholder != null && mealplanConfig.mealplan_ldap_placeholder.length() > 0) {
                userLabelStr = mealplanConfig.mealplan_ldap_placeholder;
            }

            userLabel.setText(userLabelStr);
            usernameField.setHint(userLabelStr);
            passwordField.setHint("Password");
            passwordLabel.setText("Password");

            addCardButton = (Button) findViewById(R.id.addCardButton);
            addCardButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ViewUtils.styleButton(addCardButton);

            ViewTintHelper.styleEditText(usernameField);
            ViewTintHelper.styleEditText(passwordField);
            ViewTintHelper.setCursorColor(usernameField, ViewUtils.getPrimaryColor());
            ViewTintHelper.setCursorColor(passwordField, ViewUtils.getPrimaryColor());

            addCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (clickLocked) {
                        return;
                    }

                    clickLocked = true;
                    AddMealplanDirectAuthActivity.submitCredentialsFrom(AddMealplanDirectAuthActivity.this);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            });

            // The keyboard's send action submits as well, so the form can be sent from the
            // password field without tapping the button.
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        Utilities.logDebug("add card triggered from kb");
                        AddMealplanDirectAuthActivity.submitCredentialsFrom(AddMealplanDirectAuthActivity.this);
                        return true;
                    }
                    return false;
                }
            });

            CheckoutAnalytics.refreshSession("viewed_mealplan", this);

            applyCampusLabels();
        }
    }

    /**
     * Does nothing unless accessibility is active. Then it moves focus to the title and sets
     * spoken descriptions for the title and both labels.
     */
    public void applyCampusLabels() {

        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(titleTextView, this);

        AccessibilityHelper.setContentDescriptionText(titleTextView, "Add Campus Card. Enter your username and password details below.");
        AccessibilityHelper.setContentDescriptionText(userLabel, "Enter your username or email address in the box below.");
        AccessibilityHelper.setContentDescriptionText(passwordLabel, "Enter your password in the box below.");
    }


    public final void clearFields() {
        usernameField.setText("");
        passwordField.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so broadcasts that arrive while paused are not
        // delivered here.
        LocalBroadcast.getInstance(this).unregisterReceiver(cardAddedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(cardAddFailedReceiver);
        AnalyticsTracker.complete(TrackingConstants.MEALPLAN_EVENT);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without accessibility, the username field takes focus for typing. With accessibility, an
        // empty announcement is made instead.
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            if (usernameField != null) {
                usernameField.setFocusable(true);
                usernameField.requestFocus();
            }
        } else {
            AccessibilityHelper.announceMessage("");
        }

        LocalBroadcast.getInstance(this).registerReceiver(cardAddedReceiver, new IntentFilter("addmealplandirectauth"));
        LocalBroadcast.getInstance(this).registerReceiver(cardAddFailedReceiver, new IntentFilter("addmealplandirectauth_FAILED"));
        // Analytics tracking starts with the current location's id when one exists. Otherwise only
        // the event is started.
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location != null) {
            AnalyticsTracker.start(TrackingConstants.MEALPLAN_EVENT, ((TrackingConstants.TrackingLocation) null).tr_location.ordinal(), location.locationid, "");
        } else {
            AnalyticsTracker.start(TrackingConstants.MEALPLAN_EVENT);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the entered credentials before the activity is torn down.
        clearFields();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        clearFields();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Requires at least 2 characters of username and 4 of password, checking the username first.
     * For example, "ab" with "abc" passes the username check, fails the password check, shows that
     * toast and focuses the password field.
     */
    public final boolean validateInputs() {

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (username.length() < 2) {
            Utilities.showErrorToast("Please enter your username or email address.");
            usernameField.setFocusable(true);
            usernameField.requestFocus();
            return false;
        }

        if (password.length() < 4) {
            Utilities.showErrorToast("Please enter your account password.");
            passwordField.setFocusable(true);
            passwordField.requestFocus();
            return false;
        }

        return true;
    }

    public final void onMealplanAdded() {

        CheckoutAnalytics.refreshSession("added_mealplan", this);

        // The private device location is invalidated only when it exists and is currently valid.
        if (AppMediator.getInstance().getPrivateDeviceLocation() != null && AppMediator.getInstance().getPrivateDeviceLocation().isValid()) {
            AppMediator.getInstance().getPrivateDeviceLocation().invalidate();
        }

        String msg = mealplanConfig.mealplan_name + " Added Successfully";
        Utilities.showShortSuccessToast(msg);

    }

}
