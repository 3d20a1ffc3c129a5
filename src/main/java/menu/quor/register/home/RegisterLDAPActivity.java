/*
 * Collects a campus user ID and password, with an optional account type, and submits them as a
 * directory login for the campus held in AppMediator. Outcomes arrive as local broadcasts. The
 * receivers for them are registered in onResume and removed in onPause. After an "ldaplogin"
 * broadcast, fromReg picks the next step: "0" shows a linked toast and goes back, and "1" starts
 * campus SSO registration. Its "registerwithcampussso" broadcast then opens the registration
 * details screen. A "notification_returning_user" broadcast instead routes to home or to phone
 * verification. The spinner position, fromReg and the busy flag are state shared with the submit
 * path.
 */
package menu.quor.register.home;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.HomeActivity;
import menu.quor.register.details.RegisterDetailsActivity;

import garteto.ApiClient;
import garteto.AccessibilityHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.CheckoutAnalytics;
import garteto.LocalBroadcast;
import garteto.ThemeUtils;
import garteto.Utilities;
import garteto.ViewTintHelper;

public class RegisterLDAPActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {


    public Button loginButton;

    public EditText usernameField;
    public EditText passwordField;

    public TextView userLabel;
    public TextView passwordLabel;
    public TextView toolbarText;

    public Spinner accountTypeSpinner;

    public LinearLayout accountTypeLayout;
    public LinearLayout spinnerDivider;

    public Campus account;

    /**
     * Set while a login tap is being debounced. The tap handler ignores clicks while it is true,
     * and a delayed runnable clears it one second later.
     */
    public boolean busy = false;

    /**
     * Created only when the dropdown names split into two or more account types; otherwise it
     * stays null and the spinner row is hidden.
     */
    public ArrayAdapter<String> spinnerAdapter = null;

    /**
     * Zero-based spinner position sent with the login request. It stays 0 when the spinner is
     * hidden or nothing has been chosen, so the first account type is the default.
     */
    public int selectedAccountIndex = 0;

    /**
     * Decides what follows a successful login: "0" links a meal plan and returns, and "1"
     * continues into SSO registration. With any other value the success receiver does nothing.
     * Starts as "1" and is replaced by the from_reg extra in onCreate when extras are present.
     */
    public String fromReg = "1";

    //broadcast receiver that advises of successful LDAP login
    public final BroadcastReceiver ldapSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from ldap success");
            if(fromReg.equalsIgnoreCase("0")){
                Utilities.showShortSuccessToast(AppMediator.getInstance().getCampus().mealplan_name + " successfully linked.");
                // Goes through the overridden onBackPressed, so both fields are cleared and the
                // slide-out animation plays.
                onBackPressed();
            }else if(fromReg.equalsIgnoreCase("1")){
                // Registration path: ssoSuccessReceiver and ssoFailedReceiver handle the
                // broadcasts that follow.
                startLdapLogin();
            }
        }};

    public final BroadcastReceiver ldapFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mLDAPFailed failed");
            // The error text shown is the broadcast's "message" extra.
            Utilities.showErrorToast(intent.getStringExtra("message"));
        }};

    public final BroadcastReceiver ssoSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from RegisterSSO success");
            openRegisterDetails();
        }};

    /**
     * Routes an existing account: a phone_verified value of 1 goes home, and any other value opens
     * phone verification. With no user in AppMediator the broadcast is ignored.
     */
    public final BroadcastReceiver returningUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback for returning user ldap view");

            if (AppMediator.getInstance().getUser() == null) {
                return;
            }

            if (AppMediator.getInstance().getUser().phone_verified == 1) {
                goHome();

            } else {
                openPhoneVerify();
            }
        }};

    /**
     * Only logs, so a failed SSO registration leaves the user on this screen.
     */
    public final BroadcastReceiver ssoFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from RegisterSSO failed");
        }};



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_mealplan_directauth);

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        ThemeUtils.applyTheme(container);

        Utilities.applyBrandColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        account = AppMediator.getInstance().getCampus();

        // Without a campus, onCreate stops here, before any views are looked up or listeners
        // attached.
        if (account == null) {
            return;
        }

        toolbarText = (TextView)findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(toolbarText);

        // Uses the campus SSO button title when it is non-empty, otherwise a default, and shows it
        // upper-cased.
        String textString = (account != null && account.login_sso_btn_title != null && account.login_sso_btn_title.length() > 0) ? account.login_sso_btn_title : "LOG IN WITH CAMPUS ID";
        toolbarText.setText("" + textString.toUpperCase());

        //define views for accountType spinner
        accountTypeLayout = (LinearLayout) findViewById(R.id.accountTypeLinearLayout);
        spinnerDivider = (LinearLayout) findViewById(R.id.spinnerLinearDivider);

        // account types are separated by "||"
        String[] accountTypes = account.mealplan_ldap_dropdown_names.split("\\|\\|");

        Utilities.logDebug(accountTypes.toString());
        Utilities.logDebug(account.mealplan_ldap_dropdown_names);

        // The spinner is shown only for two or more types. For example, "Student||Staff" splits
        // into two entries and shows it, while "Student" splits into one and hides the spinner row
        // and its divider.
        if(account.mealplan_ldap_dropdown_names.length() > 0 && accountTypes.length > 1) {

            accountTypeSpinner = (Spinner) findViewById(R.id.accountTypeSpinner);
            // This activity receives the selection callbacks, which update selectedAccountIndex.
            accountTypeSpinner.setOnItemSelectedListener(this);
            List<String> accountTypesList = new ArrayList<String>();

            for (int i = 0; i < accountTypes.length; i++) {
                accountTypesList.add(accountTypes[i]);
            }

            spinnerAdapter = new ArrayAdapter<String>(this, R.layout.content_add_mealplan_directauth_spinner_item, accountTypesList);
            spinnerAdapter.setDropDownViewResource(R.layout.content_add_mealplan_directauth_spinner_dropdown_item);
            accountTypeSpinner.setAdapter(spinnerAdapter);
            accountTypeSpinner.setPrompt("Account Type");

        }else{
            accountTypeLayout.setVisibility(LinearLayout.GONE);
            spinnerDivider.setVisibility(LinearLayout.GONE);
        }

        usernameField = (EditText) findViewById(R.id.usernameEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        userLabel = (TextView) findViewById(R.id.userTextView);
        passwordLabel = (TextView) findViewById(R.id.passTextView);

        // The campus placeholder, when non-empty, is both the label and the hint of the user
        // field; otherwise "User ID" is used.
        String userText = (account != null && account.mealplan_ldap_placeholder != null && account.mealplan_ldap_placeholder.length() > 0) ? account.mealplan_ldap_placeholder : "User ID";
        userLabel.setText(userText);
        usernameField.setHint(userText);

        passwordField.setHint("Password");
        passwordLabel.setText("Password");

        loginButton = (Button)findViewById(R.id.addCardButton);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        loginButton.setText("LOG IN");

        ThemeUtils.styleButton(loginButton);
        ViewTintHelper.styleEditText(usernameField);
        ViewTintHelper.styleEditText(passwordField);
        ViewTintHelper.setTintColor(usernameField, ThemeUtils.getAccentColor());
        ViewTintHelper.setTintColor(passwordField, ThemeUtils.getAccentColor());

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // ignore repeated taps for one second
                if (busy) return;
                busy = true;

                // Credentials are submitted before the one-second reset is scheduled, so busy
                // stays set for that second even when validation fails.
                submitCredentials();
                final Runnable r = new Runnable() {
                    public void run() {
                        busy = false;
                    }
                };
                view.postDelayed(r, 1000);
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard Send action submits, and this path neither checks nor sets the
                // busy flag. Other actions return false so that default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Utilities.logDebug("add card triggered from kb");
                    submitCredentials();
                    return true;
                }
                return false;
            }
        });



        CheckoutAnalytics.refreshSession("viewed_mealplan", this);

        setIntent(getIntent());
        Bundle b = getIntent().getExtras();

        if(b != null) {
            fromReg = b.getString("from_reg");
        }

        applyLabels();
    }

    public void applyLabels() {
        // Content descriptions and delayed focus are applied only when accessibility is active.
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(toolbarText, this);
        AccessibilityHelper.setContentDescriptionText(toolbarText, "Add Campus Card. Enter your username and password details below.");
        AccessibilityHelper.setContentDescriptionText(userLabel, "Enter your user id in the box below.");
        AccessibilityHelper.setContentDescriptionText(passwordLabel, "Enter your password in the box below.");
    }

    public final void startLdapLogin() {
        // An empty or missing email is only logged; the registration request is still sent.
        if (AppMediator.getInstance().email == null || AppMediator.getInstance().email.length() == 0) {
            Utilities.logDebug("ldapEmail empty");
        }

        // Registration uses the identity values held in AppMediator and the current campus id, not
        // the text typed on this screen.
        new ApiClient(this).registerWithCampusSso(AppMediator.getInstance().email,AppMediator.getInstance().cardId,AppMediator.getInstance().firstName, AppMediator.getInstance().lastName,AppMediator.getInstance().getCampus().campusid,AppMediator.getInstance().extra1,AppMediator.getInstance().extra2);
    }

    @Override
    public void onDestroy() {
        clearFields();
        super.onDestroy();
    }

    /**
     * Called on back and on destroy so the typed user ID and password do not stay in the views.
     */
    public final void clearFields() {
        usernameField.setText("");
        passwordField.setText("");
    }

    public final void openRegisterDetails() {
        Intent intent = new Intent(getBaseContext(), RegisterDetailsActivity.class);
        startActivity(intent);
        // finish removes this screen, so back from the details screen does not return to the login
        // form.
        finish();
    }

    public final void goHome() {
        AppMediator.getInstance().getUser();

        new ApiClient(null).loginWithToken(true);

        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task makes home the root, so back cannot return to the registration
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final void submitCredentials() {

        if (!validateInput()) {
            return;
        } else{

            usernameField.clearFocus();
            passwordField.clearFocus();

            ApiClient api = new ApiClient(this);
            // Sends the spinner index, the raw field text, the campus id and fromReg. The
            // "ldaplogin" and "ldaplogin_FAILED" receivers handle the outcome broadcasts.
            api.loginWithLdap(selectedAccountIndex, usernameField.getText().toString(),passwordField.getText().toString(),account.campusid, fromReg);

        }
    }

    public final boolean validateInput() {
        // Minimum lengths are 2 characters for the user ID and 4 for the password. For example,
        // "a" fails with the user ID message, while "ab" with password "abc" fails on the
        // password. Only the first failing field is reported and focused.
        if (usernameField.getText().toString().length() < 2) {
            Utilities.showErrorToast("Please enter your User ID.");
            usernameField.setFocusable(true);
            usernameField.requestFocus();
            return false;
        }
        else if (passwordField.getText().toString().length() < 4) {
            Utilities.showErrorToast("Please enter your Password.");
            passwordField.setFocusable(true);
            passwordField.requestFocus();
            return false;
        }

        return true;
    }

    public final void openPhoneVerify () {
        // Opens the details screen on its phone fragment. Unlike goHome, it does not clear the
        // task.
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "phone");
        startActivity(intent);
        finish();
    }




    @Override
    public void onResume() {
        super.onResume();

        // Without accessibility the user field takes focus for typing; with it, the helper is
        // asked to make an announcement instead.
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())) {
            if (usernameField != null) {
                usernameField.setFocusable(true);
                usernameField.requestFocus();
            }
        }
        else {
            AccessibilityHelper.announceMessage("");
        }

        // Each receiver is active only between onResume and onPause, where a matching unregister
        // call removes it.
        LocalBroadcast.getInstance(this).registerReceiver(ldapSuccessReceiver, new IntentFilter("ldaplogin"));
        LocalBroadcast.getInstance(this).registerReceiver(ldapFailedReceiver, new IntentFilter("ldaplogin_FAILED"));
        LocalBroadcast.getInstance(this).registerReceiver(ssoSuccessReceiver, new IntentFilter("registerwithcampussso"));
        LocalBroadcast.getInstance(this).registerReceiver(returningUserReceiver, new IntentFilter("notification_returning_user"));
        LocalBroadcast.getInstance(this).registerReceiver(ssoFailedReceiver, new IntentFilter("registerwithcampussso_FAILED"));

    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcast.getInstance(this).unregisterReceiver(ldapSuccessReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(ldapFailedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(ssoSuccessReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(returningUserReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(ssoFailedReceiver);
    }

    @Override
    public void onBackPressed() {
        clearFields();
        super.onBackPressed();
        // Replaces the default exit transition with the slide animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The position is zero-based and matches the order of the split dropdown names.
        selectedAccountIndex = position;
    }
    @Override

    public void onNothingSelected(AdapterView<?> parent) {
    }

}
