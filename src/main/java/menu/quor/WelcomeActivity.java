/*
 * Shows the campus welcome screen and sends the user into one of several sign-up or login flows.
 * onCreate builds the screen from the campus held by AppMediator and from feature flags, which
 * decide which options (campus ID, email, Google, migration) appear and what their titles say.
 * Each button handler starts the next activity behind a one-second clickLocked debounce. Google
 * sign-in returns through onActivityResult to an API registration call. Later outcomes arrive as
 * local broadcasts, caught by receivers that onResume registers, which then open registration
 * details, a verification step or the home screen.
 */
package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Status;
import com.touchnet.orderahead.R;

import menu.quor.home.HomeActivity;
import menu.quor.home.customwebview.CustomWebViewActivity;
import menu.quor.register.details.RegisterDetailsActivity;
import menu.quor.register.home.RegisterCampusSSOActivity;
import menu.quor.register.home.RegisterHomeActivity;
import menu.quor.register.home.RegisterLDAPActivity;
import menu.quor.register.home.RegisterLoginActivity;

import garteto.ApiClient;
import garteto.ApiConfig;
import garteto.AccessibilityHelper;
import garteto.AppMediator;
import garteto.Auth;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.ConnectionResult;
import garteto.FeatureFlags;
import garteto.GoogleApiClient;
import garteto.GoogleSignInResult;
import garteto.ImageLoader;
import garteto.LocalBroadcast;
import garteto.ResultCallback;
import garteto.ThemeUtils;
import garteto.User;
import garteto.Utilities;

/**
 * Acts as its own click listener for the Google button and as the connection-failure listener for
 * the auto-managed Google client; the other buttons reach the public xxxClicked(View) methods,
 * whose View parameter lets them be bound as click handlers.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set in onCreate and never cleared here, so it points at the most recently created welcome
     * screen; checkAppVersion is handed this reference.
     */
    public static WelcomeActivity instance = null;

    public RelativeLayout backgroundLayout;
    public ImageView logoImage;
    public Button termsButton;
    public Button privacyButton;

    public GoogleApiClient googleApiClient;
    public LinearLayout regOptionsLayout;
    public RelativeLayout regEmailLayout;
    public RelativeLayout returningEmailLayout;
    public RelativeLayout regCampusIdLayout;
    public LinearLayout regCampusIdDivider;
    public TextView regCampusIdTitleText;
    public TextView regEmailTitleText;
    public TextView returningEmailTitleText;
    public RelativeLayout googleLayout;
    public RelativeLayout migrationLayout;
    public ImageView regCampusIdIcon;
    public ImageView regEmailIcon;
    public ImageView returningEmailIcon;
    public ImageView googleIcon;
    public SignInButton googleSignInButton;

    /**
     * Shared debounce flag for every navigation button: the first tap sets it, and a Runnable
     * posted one second later clears it, so a second tap within 1000 ms on any button does
     * nothing.
     */
    public boolean clickLocked = false;

    /**
     * Request code matched in onActivityResult so only the Google sign-in result is handled there.
     */
    private final static int RC_SIGN_IN = 9001;

    public static WelcomeActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utilities.logDebug("Welcome Activity on create called");
        // Assigned before anything below calls getInstance(), so the checkAppVersion call further
        // down receives this activity rather than null.
        instance = this;

        setContentView(R.layout.activity_welcome);

        // Theme and brand colours are applied before the views are looked up and individually
        // recoloured below, so the per-view settings that follow take precedence.
        ThemeUtils.applyTheme((android.view.ViewGroup)this.findViewById(android.R.id.content));
        Utilities.applyBrandColors(this);

        backgroundLayout = (RelativeLayout)findViewById(R.id.relativeLayoutBackground);
        logoImage = (ImageView)findViewById(R.id.logoImage);
        termsButton = (Button)findViewById(R.id.termsButton);
        privacyButton = (Button)findViewById(R.id.privacyButton);

        // Terms and privacy text colour depends on the campus welcome background: if that colour
        // counts as dark the brand colour is used, otherwise white; with no campus loaded the
        // white branch is taken.
        if (((AppMediator.getInstance().getCampus() != null) && (Utilities.isDarkColor(AppMediator.getInstance().getCampus().brand_hexcolor_welcome_background)))) {
            termsButton.setTextColor(ThemeUtils.getBrandColor());
            privacyButton.setTextColor(ThemeUtils.getBrandColor());
        }
        else {
            termsButton.setTextColor(Color.WHITE);
            privacyButton.setTextColor(Color.WHITE);
        }

        regOptionsLayout = (LinearLayout)findViewById(R.id.regOptionsLinearLayout);
        regEmailLayout = (RelativeLayout)findViewById(R.id.regEmailRelativeLayout);
        returningEmailLayout = (RelativeLayout)findViewById(R.id.returningEmailRelativeLayout);
        regEmailTitleText = (TextView)findViewById(R.id.regEmailTitleTextView);
        returningEmailTitleText = (TextView)findViewById(R.id.returningEmailTitleTextView);
        regCampusIdLayout = (RelativeLayout)findViewById(R.id.regCampusIDRelativeLayout);
        regCampusIdDivider = (LinearLayout)findViewById(R.id.regCampusIDLineDivider);
        regCampusIdTitleText = (TextView)findViewById(R.id.regCampusIDTitleTextView);
        googleLayout = (RelativeLayout)findViewById(R.id.googleRelativeLayout);
        migrationLayout = (RelativeLayout)findViewById(R.id.migrationRelativeLayout);
        regCampusIdIcon = (ImageView)findViewById(R.id.regCampusIDIconImageView);
        regEmailIcon = (ImageView)findViewById(R.id.regEmailIconImageView);
        returningEmailIcon = (ImageView)findViewById(R.id.returningEmailIconImageView);
        googleIcon = (ImageView)findViewById(R.id.googleIconImageView);
        ThemeUtils.setImageTint(regCampusIdIcon, ThemeUtils.getBrandColor());
        ThemeUtils.setImageTint(regEmailIcon, ThemeUtils.getBrandColor());
        ThemeUtils.setImageTint(returningEmailIcon, ThemeUtils.getBrandColor());

        // Requests an ID token for the configured client ID plus the email address, both read from
        // the account later in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestIdToken(ApiConfig.getGoogleClientId())
                                        .requestEmail()
                                        .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        googleSignInButton = (SignInButton)findViewById(R.id.googleButton);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        // Gives the button the same scopes the sign-in options request.
        googleSignInButton.setScopes(gso.getScopeArray());
        googleSignInButton.setOnClickListener(this);


        // Sets the background colour and logo; any high-contrast colours applied later in
        // updateWelcomeHeader overwrite this background.
        loadBrandImages();

        //get the affiliations, if there are any, when welcome screen inits.
        if (AppMediator.getInstance().getCampus()!=null) {
            // Started with a null listener; results are only observed through the
            // getaffiliationswithcampus broadcasts registered in onResume, whose receivers just
            // log them.
            ApiClient apiClient = new ApiClient(null);
            apiClient.getAffiliationsWithCampus(AppMediator.getInstance().getCampus().campusid);
        }

        if (AppMediator.getInstance().isRefreshing==true) {
            AppMediator.getInstance().checkAppVersion(getInstance());
        }

        // Seeds the last sync time with the current time the first time it is still zero; a
        // non-zero value is left untouched.
        if (AppMediator.getInstance().lastSyncTime==0) {
            AppMediator.getInstance().lastSyncTime = Utilities.currentMillis();
        }

        // In both branches the button is fully transparent (alpha 0); when shown it is VISIBLE, so
        // it can still receive taps that reach onClick, while only googleLayout decides whether
        // the area is displayed.
        if (FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_GOOGLESIGNIN")) {
            googleSignInButton.setAlpha(0);
            googleSignInButton.setVisibility(View.VISIBLE);
            googleLayout.setVisibility(View.VISIBLE);
        }
        else {
            googleSignInButton.setAlpha(0);
            googleSignInButton.setVisibility(View.GONE);
            googleLayout.setVisibility(View.GONE);
        }

        if (FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_CAMPUSSIGNIN")) {
            regCampusIdLayout.setVisibility(View.VISIBLE);

            String title;
            Campus c = AppMediator.getInstance().getCampus();
            // A campus title is used only when it is non-null and non-empty; otherwise the
            // built-in default applies. Email and returning-user titles below follow the same
            // rule.
            if ((c != null) && (c.login_sso_btn_title != null) && (c.login_sso_btn_title.length() > 0)) {
                title = c.login_sso_btn_title;
            }
            else {
                title = "Log In With Campus ID";
            }
            regCampusIdTitleText.setText(title);
        }
        else {
            regCampusIdLayout.setVisibility(View.GONE);
        }

        if (FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_EMAILSIGNIN")) {
            String title2;
            String title3;

            Campus c = AppMediator.getInstance().getCampus();
            if ((c != null) && (c.login_email_btn_title != null) && (c.login_email_btn_title.length() > 0)) {
                title2 = c.login_email_btn_title;
            }
            else {
                title2 = "Register With Email";
            }

            if ((c != null) && (c.login_returning_btn_title != null) && (c.login_returning_btn_title.length() > 0)) {
                title3 = c.login_returning_btn_title;
            }
            else {
                title3 = "I Already Have an Account";
            }
            
            regEmailTitleText.setText(title2);
            returningEmailTitleText.setText(title3);
            // The register and returning-user rows are always shown or hidden together under the
            // one email flag.
            regEmailLayout.setVisibility(View.VISIBLE);
            returningEmailLayout.setVisibility(View.VISIBLE);
        }
        else {
            regEmailLayout.setVisibility(View.GONE);
            returningEmailLayout.setVisibility(View.GONE);
        }

        // When campus ID is the only option left (email and Google rows both gone), its divider is
        // hidden so no separator is drawn beneath a single option.
        if ((FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_CAMPUSSIGNIN")) && (regEmailLayout.getVisibility() == View.GONE) && (googleLayout.getVisibility() == View.GONE)) {
            regCampusIdDivider.setVisibility(View.GONE);
        }

        //hide migration, it'll be turned on if need be by the below method.
        migrationLayout.setVisibility(View.GONE);
        // Must run after the flag-driven visibility above, because it can hide all those options
        // and reveal the migration row in their place.
        applyMigrationKillSwitch();
        updateWelcomeHeader();
    }

    /**
     * Applies only to two specific package names; for any other app, or when the kill-switch flag
     * is absent, the layout keeps the visibility set in onCreate.
     */
    public void applyMigrationKillSwitch() {
        if ((getPackageName().equals("com.hangry.queensdining")) || (getPackageName().equals("com.hangry.waterloo"))) {
            if (FeatureFlags.hasFeatureWithKey("FEA_BBMIGRATION_KILLSWITCH") == true) {
                regEmailLayout.setVisibility(View.GONE);
                returningEmailLayout.setVisibility(View.GONE);
                regCampusIdLayout.setVisibility(View.GONE);
                googleLayout.setVisibility(View.GONE);
                migrationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Brand colours are always applied; the focus request and spoken description only follow when
     * accessibility is active.
     */
    public void updateWelcomeHeader() {
        applyBrandColors();

        if (!AccessibilityHelper.isAccessibilityActive( getApplicationContext() ) ) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(logoImage, this);

        String welcomeName = "";

        if (AppMediator.getInstance().getCampus()!=null && AppMediator.getInstance().getCampus().name != null) {
            welcomeName = AppMediator.getInstance().getCampus().name;
        }

        // The campus name leads the description; with no campus or no name it falls back to an
        // empty string, giving just ". Select your login method below.".
        AccessibilityHelper.setContentDescriptionText(logoImage, welcomeName + ". Select your login method below.");
    }

    /**
     * Only in high-contrast or accessible mode does this change anything: it replaces the
     * background, logo tint and terms/privacy text colour; otherwise the colours set in onCreate
     * remain.
     */
    public void applyBrandColors() {
        if ( AccessibilityHelper.isHighContrastOrAccessible()) {
            int textColor = AccessibilityHelper.getInstance().getContrastTextColor();
            int bgColor = AccessibilityHelper.getInstance().getContrastBackgroundColor();

            backgroundLayout.setBackgroundColor(bgColor);

            ThemeUtils.setImageTint(logoImage, textColor );
            termsButton.setTextColor(textColor);
            privacyButton.setTextColor( textColor );

            return;
        }
    }

    public void loadBrandImages()
    {
        // With no campus loaded, background and logo are left as the layout defines them.
        Campus c = AppMediator.getInstance().getCampus();
        if (c==null)
            return;

        if (backgroundLayout!=null) {
            // Black is the fallback whenever the campus has no welcome background hex (null or
            // empty); otherwise ThemeUtils supplies the colour.
            int bgColor = Color.BLACK;
            if ((c.brand_hexcolor_welcome_background != null) && (!c.brand_hexcolor_welcome_background.equalsIgnoreCase("") ))
            {
                bgColor = ThemeUtils.getWelcomeBackgroundColor();
            }
            backgroundLayout.setBackgroundColor(bgColor);
        }

        String url = c.getLogoImageUrl();

        if (url != null)
        {
            // An empty URL loads nothing; any exception from the image loader is only logged,
            // leaving the logo view as it was.
            try {
                if (url.length() > 0)
                {
                    ImageLoader.getInstance().load(url).placeholder(R.drawable.empty_title_placeholder ).into(logoImage);
                }
            }
            catch (Exception e)
            {
                Utilities.logDebug(e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the row that openMarketListing backs, which is only made visible by
     * applyMigrationKillSwitch.
     */
    public void migrationRelativeLayoutClicked(View view) {
        openMarketListing();
    }

    public void campusSSOClicked(View view) {
        // The lock is checked before the campus, and a missing campus returns without locking, so
        // a later tap is not blocked.
        if (clickLocked==true)
            return;
        if (AppMediator.getInstance().getCampus() == null)
            return;

        clickLocked = true;
        Intent intent;
        // sso type 0 opens the campus SSO screen and type 1 the LDAP screen with from_reg "1"; any
        // other value starts nothing, yet the lock is still set and released after one second.
        if (AppMediator.getInstance().getCampus().mealplan_sso_type == 0) {
            intent = new Intent(WelcomeActivity.this, RegisterCampusSSOActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (AppMediator.getInstance().getCampus().mealplan_sso_type == 1) {
            intent = new Intent(WelcomeActivity.this, RegisterLDAPActivity.class);
            intent.putExtra("from_reg", "1");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Posting to the tapped view runs the unlock on the UI thread after 1000 ms, so the flag
        // is only touched from that thread.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * Opens the email registration screen under the same one-second click lock as the other
     * buttons.
     */
    public void emailClicked(View view) {
        if (clickLocked==true)
            return;

        clickLocked = true;
        Intent intent;
        intent = new Intent(WelcomeActivity.this, RegisterHomeActivity.class);
        startActivity(intent);
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }


    /**
     * Opens the login screen for existing email accounts, guarded by the same shared click lock.
     */
    public void returningEmailClicked(View view) {
        if (clickLocked==true)
            return;

        clickLocked = true;
        Intent intent;
        intent = new Intent(WelcomeActivity.this, RegisterLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    public void termsClicked(View view) {
        if (clickLocked==true)
            return;

        clickLocked = true;

        // Starts from the configured default terms URL and switches to the campus URL only if that
        // is non-null and non-empty.
        String url = ApiConfig.getTermsUrl();
        Campus c = AppMediator.getInstance().getCampus();
        if (c != null)
            if ((c.terms_url != null) && (c.terms_url.length()>0))
                url = c.terms_url;

        // The in-app web view is opened without back/forward controls and with its loading
        // indicator shown; privacyClicked uses the same extras with a different URL and title.
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("showBackForward", false);
        intent.putExtra("url", url);
        intent.putExtra("title", "Terms of Use");
        intent.putExtra("showHud", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }


    public void privacyClicked(View view) {
        if (clickLocked==true)
            return;

        clickLocked = true;

        // Same pattern as termsClicked: the configured privacy URL unless the campus supplies a
        // non-empty one.
        String url = ApiConfig.getPrivacyPolicyUrl();
        Campus c = AppMediator.getInstance().getCampus();
        if (c != null)
            if ((c.privacy_url != null) && (c.privacy_url.length()>0))
                url = c.privacy_url;

        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("showBackForward", false);
        intent.putExtra("url", url);
        intent.putExtra("title", "Privacy Policy");
        intent.putExtra("showHud", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // The Google client is signed out before the lock check, so every tap, even one ignored by
        // the debounce, issues a sign-out; only an unlocked tap launches the sign-in intent.
        if (view.getId() == R.id.googleButton) {
            try {
                // Any exception from the sign-out call is logged and the sign-in still proceeds.
                trySilentSignIn();
            }
            catch (Exception e) {
                Utilities.logException(e);
            }

            if (clickLocked==true)
                return;

            clickLocked = true;
            startGoogleSignIn();

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 1000);
        }
    }

    /**
     * Connection failures of the auto-managed client are only logged; the screen stays as it is.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Utilities.logDebug("onConnectionFailed:" + connectionResult);
    }


    /**
     * Drops four of the five receivers while paused; mRegisterWithGoogleReceiver stays registered
     * until onResume or onDestroy removes it.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            LocalBroadcast.getInstance(this).unregisterReceiver(mSSOLoginReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mGetAffiliationsWithCampusFailureReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mGetAffiliationsWithCampusSuccessReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mBundleUpdatedReceiver);
        }
        catch (Exception e) {}
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters all five receivers, ignoring any exception, so none stays attached after the
        // activity is destroyed.
        try {
            LocalBroadcast.getInstance(this).unregisterReceiver(mRegisterWithGoogleReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mSSOLoginReceiver);

            LocalBroadcast.getInstance(this).unregisterReceiver(mGetAffiliationsWithCampusFailureReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mGetAffiliationsWithCampusSuccessReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mBundleUpdatedReceiver);
        }
        catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        Utilities.logDebug("on resume called welcome view");

        try {
            // mRegisterWithGoogleReceiver is not removed in onPause, so it is unregistered here
            // before re-registering to keep one registration per resume cycle; the other four were
            // removed in onPause.
            LocalBroadcast.getInstance(this).unregisterReceiver(mRegisterWithGoogleReceiver);
            // Each receiver listens for one action string: Google registration done, returning
            // user signed in, affiliations loaded or failed, and bundle updated.
            LocalBroadcast.getInstance(this).registerReceiver(mRegisterWithGoogleReceiver, new IntentFilter("registerwithgoogle"));
            LocalBroadcast.getInstance(this).registerReceiver(mSSOLoginReceiver, new IntentFilter("notification_returning_user"));

            LocalBroadcast.getInstance(this).registerReceiver(mGetAffiliationsWithCampusSuccessReceiver, new IntentFilter("getaffiliationswithcampus"));
            LocalBroadcast.getInstance(this).registerReceiver(mGetAffiliationsWithCampusFailureReceiver, new IntentFilter("getaffiliationswithcampus_FAILED"));
            LocalBroadcast.getInstance(this).registerReceiver(mBundleUpdatedReceiver, new IntentFilter("notification_bundle_updated"));
        }
        catch (Exception e) {}

        // Settings are reloaded on every resume, after the receivers are in place.
        Utilities.loadSettings(getApplicationContext());
    }

    /**
     * Sends the user to the store page of another app: one package by default, a different one
     * when running as the Waterloo-named package.
     */
    public final void openMarketListing() {
        //Open the relevant market listing to get the correct package.
        String package_name = "com.blackboard.mobileorder";
        if (getPackageName().equals("com.hangry.waterloo"))
            package_name = "com.hangry.mobileorder";

        try {
            // Tries the market: scheme first; if no installed app handles it,
            // ActivityNotFoundException falls back to the same listing over https in any browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * Despite its name, this only signs the Google client out; the callback ignores the result, so
     * the call is fire-and-forget and a fresh account choice can follow in startGoogleSignIn.
     */
    public final void trySilentSignIn() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback( new ResultCallback<Status>() {
            @Override
            public void onResult(Status t) {
                // Nothing to do once the request completes.
            }
        });
    }

    /**
     * The result returns to onActivityResult tagged with RC_SIGN_IN.
     */
    public final void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps results for other request codes flowing to the base class;
        // only RC_SIGN_IN is parsed here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }


    /**
     * On success the account's name, ID and email feed registerWithGoogle; the outcome is not
     * returned here but comes back later through the broadcasts handled by the receivers below. A
     * failed result is only logged.
     */
    public final void handleSignInResult(GoogleSignInResult result) {
        Utilities.logDebug("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            final String family_name = acct.getFamilyName();
            final String given_name = acct.getGivenName();
            final String socialId = acct.getId();
            final String email = acct.getEmail();

            if (acct.getPhotoUrl()!=null) {
                acct.getPhotoUrl().toString();
            }

            // Zero is sent as the campus ID when no campus is loaded.
            int campusId = 0;

            if (AppMediator.getInstance().getCampus()!=null)
                campusId = AppMediator.getInstance().getCampus().campusid;

            //open API call to register.
            ApiClient apiClient = new ApiClient(this);
            // The fifth argument is always an empty string, and this ApiClient gets this activity
            // as its context, unlike the null-listener clients used elsewhere.
            apiClient.registerWithGoogle(given_name, email, socialId, family_name, "", campusId);
        } else {
            Utilities.logDebug("Sign in Failed. " + result.isSuccess());
        }
    }


    /**
     * Starts a token login with a null listener, then opens home with NEW_TASK and CLEAR_TASK so
     * the back stack is wiped and Back cannot return to the welcome or registration screens.
     */
    public void openHomeActivity() {

        AppMediator.getInstance().getUser();

        ApiClient api = new ApiClient(null);
        api.loginWithToken(true);

        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }

    /**
     * Moves on to the registration details screen and finishes this one, so Back does not return
     * to welcome.
     */
    public final void openRegisterDetails()
    {
        Intent intent = new Intent(getBaseContext(), RegisterDetailsActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Opens registration details with frag "phone" to land on phone verification, and closes this
     * screen.
     */
    public final void openPhoneVerification()
    {
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag","phone");
        startActivity(intent);
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

        finish();
    }

    /**
     * Opens registration details with frag "emailverify" to land on email verification, and closes
     * this screen.
     */
    public final void openEmailVerification()
    {
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "emailverify");
        startActivity(intent);
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

        finish();
    }

    /**
     * Fires on the registerwithgoogle broadcast after Google registration and always continues to
     * registration details, ignoring the intent contents.
     */
    public final BroadcastReceiver mRegisterWithGoogleReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context intentContext, Intent intentResponse)
        {
            Utilities.logDebug("received callback from reg ggle");

            openRegisterDetails();
        }
    };
    /**
     * Routes a returning user by verification state: both verified goes home; an unverified phone
     * is handled first even when email is also unverified, so phone false and email false opens
     * phone verification; only phone true and email false opens email verification.
     */
    public final BroadcastReceiver mSSOLoginReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context intentContext, Intent intentResponse)
        {
            Utilities.logDebug("received callback for returning user welcome view");

            boolean phoneVerified;
            boolean emailVerified;
            User profile = AppMediator.getInstance().getUser();
            // Without a loaded user profile the broadcast is ignored and the screen stays put.
            if (profile == null)
                return;

            phoneVerified = (profile.isPhoneVerified());
            emailVerified = profile.isEmailVerified();

            if (((phoneVerified==true)) && (emailVerified==true)) {
                openHomeActivity();
            } else if (phoneVerified==false) {
                openPhoneVerification();
            } else if (emailVerified==false) {
                openEmailVerification();
            }
        }
    };
    /**
     * Only logs a failed affiliations fetch; the screen does not change.
     */
    public final BroadcastReceiver mGetAffiliationsWithCampusFailureReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context intentContext, Intent intentResponse)
        {
            Utilities.logDebug("received callback from mGetAffiliationsWithCampusFailureReceiver");
        }
    };
    /**
     * Only logs a successful affiliations fetch; nothing on screen uses the result here.
     */
    public final BroadcastReceiver mGetAffiliationsWithCampusSuccessReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context intentContext, Intent intentResponse)
        {
            Utilities.logDebug("received callback from mGetAffiliationsWithCampusSuccessReceiver");
        }
    };
    /**
     * A bundle update re-runs the app version check with this activity, as onCreate does while a
     * refresh is in progress.
     */
    public final BroadcastReceiver mBundleUpdatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context intentContext, Intent intentResponse)
        {
            AppMediator.getInstance().checkAppVersion(getInstance());
            return;
        }
    };
}
