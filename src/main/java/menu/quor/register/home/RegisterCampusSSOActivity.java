/*
 * Runs the campus-card sign-in for the current campus inside a WebView and turns its outcome into
 * an account link or a registration. onCreate builds the start URL from the campus settings,
 * clears cookies and cache, and loads it unless the signed-in user already has a meal plan card.
 * When a page finishes, the WebViewClient either reads seven form fields from a success page or
 * pulls a token from a provider-specific validator URL, and both paths send one request guarded by
 * requestSent. The results come back as local broadcasts, whose receivers exist only between
 * onResume and onPause and decide which screen opens next.
 */
package menu.quor.register.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.net.URI;
import java.util.List;

import menu.quor.home.HomeActivity;
import menu.quor.more.support.SupportHomeActivity;
import menu.quor.register.details.RegisterDetailsActivity;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppSession;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.ColorUtils;
import garteto.DefaultUrls;
import garteto.LocalBroadcast;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

public class RegisterCampusSSOActivity extends BaseActivity {


    /**
     * Campus read from the session in onCreate; its signup URL, success URL and provider code
     * steer both the start URL and the page-finished checks.
     */
    private Campus campus;
    private WebView webView;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView loadingText;

    /**
     * Set for one second after a tap on the FAQ row so a quick double tap opens the support screen
     * only once.
     */
    private boolean faqClickLocked = false;

    private RelativeLayout faqLayout;


    private TextView toolbarTitle;

    /**
     * Fires on the "registerwithcampussso" broadcast, which follows the registration request sent
     * from linkMealplanAccount when from_reg is "1".
     */
    private final BroadcastReceiver campusSsoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from reg campus sso");
            openRegisterDetails();
        }
    };

    /**
     * Picks the next screen for a returning user from the session's verification flags. Phone is
     * checked before email, so a user with neither verified goes to phone verification; only both
     * verified leads home.
     */
    private final BroadcastReceiver returningUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback for returning user welcome view");
            User user = AppSession.getInstance().getUser();
            if (user == null) {
                return;
            }
            boolean phoneVerified = user.isPhoneVerified();
            boolean emailVerified = user.isEmailVerified();

            if (phoneVerified && emailVerified) {
                openHome();
            } else if (!phoneVerified) {
                openPhoneVerify();
            } else {
                openEmailVerify();
            }
        }
    };

    /**
     * Fires on "addmealplantoken", the broadcast that follows submitToken; it confirms the link
     * with the campus meal plan name and closes this screen.
     */
    private final BroadcastReceiver addMealplanTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback for mAddMealplanTokenReceiver");
            Utilities.showShortSuccessToast("Successfully linked " + AppSession.getInstance().getCampus().mealplan_name);
            finish();
        }
    };

    /**
     * Only acts when accessibility is active, moving focus to the toolbar title so the screen's
     * heading is announced first.
     */
    public void setupFaqLink() {

        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.requestFocusDelayed(toolbarTitle, this);

    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_campussso);

        Utilities.applyBrandColors(this);
        ViewGroup someLayout = findViewById(android.R.id.content);
        ViewUtils.applyRootStyle(someLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);


        setTitle("");
        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarText(toolbarTitle);
        webView = findViewById(R.id.webview);
        campus = AppSession.getInstance().getCampus();
        String title = "LOG IN WITH CAMPUS ID";
        // Falls back to the default title when the campus has no button title or an empty one;
        // either way it is shown upper-cased.
        if (campus != null && campus.login_sso_btn_title != null && campus.login_sso_btn_title.length() > 0) {
            title = campus.login_sso_btn_title;
        }
        toolbarTitle.setText(title.toUpperCase());


        faqLayout = findViewById(R.id.faqRelativeLayout);
        Drawable background = faqLayout.getBackground();
        // Tints the FAQ row's background with the brand primary colour, keeping its shape and only
        // replacing its colour.
        background.setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faqClickLocked) {
                    return;
                }
                faqClickLocked = true;

                openSupport();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faqClickLocked = false;
                    }
                }, 1000);

            }
        });

        loadingIndicator = findViewById(R.id.loadingPacmanView);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingText = findViewById(R.id.textLoading);

        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("Connecting to " + campus.mealplan_name + ".\nPlease Wait...");

        ColorUtils.setIndicatorPrimary(loadingIndicator);

        // JavaScript stays on because readFormFields reads the success page's inputs through
        // evaluateJavascript; caching is off and cleared so each sign-in fetches fresh pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        // Removes all WebView cookies so an earlier campus session cannot sign the user in
        // silently.
        clearWebCookies();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Utilities.logDebug("shouldOverrideUrlLoading- " );
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utilities.logDebug("page override dep - " + url);
                return false;
            }

            // Parses the URL's query string and hands the value of the first parameter whose name
            // contains "token" to submitToken; "login_token" would match too, since this is a
            // substring test. A URI that cannot be parsed is only logged.
            public void extractTokenFromUrl(String url) {
                try {
                    List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                    for (NameValuePair param : params) {
                        if (param.getName().contains("token")) {
                            String token = param.getValue();
                            Utilities.logDebug("token received");
                            submitToken(token);
                            break;
                        }
                    }

                } catch (Exception e) {
                    Utilities.logDebug("failed to get cbord token from url");
                }
            }

            public void readFormFields(WebView webView) {
                webView.evaluateJavascript("(function() { return (document.getElementById('email').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formEmail = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('cardid').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formCardId = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('first_name').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formFirstName = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('last_name').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formLastName = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('extra1').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formExtra1 = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('extra2').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formExtra2 = s.replaceAll("\"", "");
                        linkMealplanAccount();
                    }
                });

                webView.evaluateJavascript("(function() { return (document.getElementById('from_reg').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        formFromReg = s.replaceAll("\"", "");
                        Utilities.logDebug("from_reg = " + formFromReg);
                        linkMealplanAccount();
                    }
                });
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Utilities.logDebug("page started");

                super.onPageStarted(view, url, favicon);

                loadingIndicator.setVisibility(View.VISIBLE);


                // Only logs whether the signup or success page is loading; the decisions
                // themselves are made in onPageFinished.
                if (!url.toLowerCase().contains(campus.mealplan_signup_url.toLowerCase())) {

                    if (campus.mealplan_success_url == null || !url.toLowerCase().contains(campus.mealplan_success_url.toLowerCase())) {
                        return;
                    }
                    Utilities.logDebug("loading success url");
                    return;
                }
                Utilities.logDebug("loeading signup url");
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                loadingIndicator.setVisibility(View.GONE);
                return;
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {

                loadingIndicator.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);

                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIndicator.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);

                if (campus == null) {
                    return;
                }
                if (campus.mealplan_success_url == null) {
                    return;
                }
                // An empty success URL ends here for every provider except "G", which does not use
                // that URL.
                if (campus.mealplan_success_url.length() <= 0) {

                    if (!(campus.mealplan_provider != null && campus.mealplan_provider.equalsIgnoreCase("G")))
                    {
                        return;
                    }
                }

                String targetURL = "";

                // For providers other than "G", a case-insensitive match of the current URL
                // against the success URL means the sign-in finished, and the form on that page
                // carries the account data.
                if (!(campus.mealplan_provider != null && campus.mealplan_provider.equalsIgnoreCase("G"))) {
                    targetURL = campus.mealplan_success_url.toLowerCase();
                    if (view.getUrl().toLowerCase().contains(targetURL)) {

                        Utilities.logDebug("at the success url...");

                        readFormFields(webView);

                        return;
                    }
                }

                // For provider "G", success is a page whose URL contains the validator script name
                // together with "?token="; this comparison is case-sensitive, unlike the one
                // above.
                if (campus.mealplan_provider != null && campus.mealplan_provider.equalsIgnoreCase("G")) {
                    targetURL = "mobileapp_login_validator.php";

                    if (view.getUrl().contains(targetURL) && view.getUrl().contains("?token=")) {

                        Utilities.logDebug("cbord success url...");

                        extractTokenFromUrl(view.getUrl());

                        return;
                    }
                }
            }
        });

        webView.requestFocus(View.FOCUS_DOWN);
        // Gives the WebView focus on touch down or up if it lacks it; returning false leaves the
        // touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });


        String sso = campus.mealplan_signup_url;
        // With no signup URL there is nothing to load, so the screen shows an error and closes.
        if (sso == null || sso.equalsIgnoreCase("")) {
            Utilities.showErrorToast("Campus card is not currently available for this campus.");
            onBackPressed();
            return;
        }

        // For every provider other than "G", the campus path is appended to the SAML server that
        // matches the current API base. For example, server S and path P give
        // "SP?api_key=K&campusid=C", and "&login_token=T" is added when a user is signed in.
        // Provider "G" loads the signup URL unchanged.
        if (campus.mealplan_provider == null || !campus.mealplan_provider.equalsIgnoreCase("G")) // saml sso only
        {
            sso = getSamlServerUrl() + sso + "?api_key=" + DefaultUrls.getApiKey() + "&campusid=" + campus.campusid;
        }

        if (AppSession.getInstance().getUser() != null) {
            if (!(campus.mealplan_provider != null && campus.mealplan_provider.equalsIgnoreCase("G"))) // saml sso only
            {
                sso = sso + "&login_token=" + AppSession.getInstance().getUser().getLoginToken();
            }
        }


        final User user = AppSession.getInstance().getUser();
        if (user != null) {
            // A user who already has a meal plan card gets no page load, and the accessibility
            // focus below is skipped too.
            if (user.has_mealplancard == 1) {
                return;
            }
        }

        webView.loadUrl(sso);

        setupFaqLink();
    }


    public void clearWebCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Values read from the success page's form, filled asynchronously by readFormFields; empty
     * means not yet received.
     */
    private String formEmail = "";
    private String formCardId = "";
    private String formFirstName = "";
    private String formLastName = "";
    private String formExtra1 = "";
    private String formExtra2 = "";
    private String formFromReg = "";

    /**
     * Shared by submitToken and linkMealplanAccount so that at most one link or registration
     * request is sent per screen instance, even though linkMealplanAccount runs once per field
     * callback.
     */
    private boolean requestSent = false;
    private String openedUrl = "";

    /**
     * Sends the token from the provider "G" flow to be added as a meal plan token; the outcome
     * arrives as the "addmealplantoken" broadcast.
     */
    private void submitToken(String token) {
        if (requestSent) {
            return;
        }
        requestSent = true;

        ApiClient mClient = new ApiClient(this);
        mClient.addMealPlanToken(token);

    }

    /**
     * Continues only once every form field is non-null and non-empty, so the first six of the
     * seven callbacks return early. For example, if from_reg arrives last, that final call is the
     * one that sends the request.
     */
    private void linkMealplanAccount() {
        if (formEmail == null || formCardId == null || formFirstName == null || formLastName == null || formExtra1 == null || formExtra2 == null || formFromReg == null) {
            return;
        }

        if (formEmail.length() == 0 || formCardId.length() == 0 || formFirstName.length() == 0 || formLastName.length() == 0 || formExtra1.length() == 0 || formExtra2.length() == 0 || formFromReg.length() == 0) {
            return;
        }


        if (requestSent) {
            return;
        }
        requestSent = true;

        String email = "" + formEmail;
        String cardid = "" + formCardId;
        String firstname = "" + formFirstName;
        String lastname = "" + formLastName;
        String extra1 = "" + formExtra1;
        String extra2 = "" + formExtra2;

        // from_reg "1" means the page was reached from registration, so a new account is created
        // from the form data. Any other value links the card to the existing user, refreshes the
        // user from the server and closes the screen.
        if (("" + formFromReg).equalsIgnoreCase("1")) {
            ApiClient mClient = new ApiClient(this);
            mClient.registerWithCampusSso(email, cardid, firstname, lastname, campus.campusid, extra1, extra2);
        } else {
            if (AppSession.getInstance().getCampus() != null) {
                Utilities.showSuccessToast("Successfully Linked " + AppSession.getInstance().getCampus().mealplan_name);
            }

            ApiClient mClient = new ApiClient(null);
            mClient.getUser();

            finish();
        }
    }

    /**
     * Receivers are removed when the screen pauses, so broadcasts that arrive in the background
     * are missed. The try block keeps a receiver that is not registered from ending the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcast.getInstance(this).unregisterReceiver(campusSsoReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(addMealplanTokenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the three receivers each time the screen resumes, pairing with the removal in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utilities.logDebug("on resume called register campus SSO");

        IntentFilter inboundFilter = new IntentFilter("registerwithcampussso");
        LocalBroadcast.getInstance(this).registerReceiver(campusSsoReceiver, inboundFilter);

        inboundFilter = new IntentFilter("notification_returning_user");
        LocalBroadcast.getInstance(this).registerReceiver(returningUserReceiver, inboundFilter);

        inboundFilter = new IntentFilter("addmealplantoken");
        LocalBroadcast.getInstance(this).registerReceiver(addMealplanTokenReceiver, inboundFilter);
    }

    /**
     * Repeats the removal from onPause inside a try block, so receivers that are already gone
     * cause no error.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcast.getInstance(this).unregisterReceiver(campusSsoReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(addMealplanTokenReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Maps the active API base URL to the SAML server of the same environment. A base that matches
     * none of the three known ones is returned unchanged and used directly as the SAML server.
     */
    private String getSamlServerUrl() {
        String api_url = DefaultUrls.getApiUserUrl();
        if (api_url.equalsIgnoreCase(DefaultUrls.getMainApiBaseUrl())) {
            api_url = DefaultUrls.getMainSamlServerUrl();
        } else if (api_url.equalsIgnoreCase(DefaultUrls.getSecondaryApiBaseUrl())) {
            api_url = DefaultUrls.getSecondarySamlServerUrl();
        } else if (api_url.equalsIgnoreCase(DefaultUrls.getTertiaryApiBaseUrl())) {
            api_url = DefaultUrls.getTertiarySamlServerUrl();
        }

        Utilities.logDebug("saml server url = " + api_url);

        return api_url;
    }

    /**
     * Opens the registration details screen on its email verification step and removes this screen
     * from the back stack.
     */
    private void openEmailVerify() {
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "emailverify");
        startActivity(intent);
        finish();
    }


    /**
     * Opens the registration details screen on its phone verification step and removes this screen
     * from the back stack.
     */
    private void openPhoneVerify() {
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "phone");
        startActivity(intent);
        finish();
    }

    private void openRegisterDetails() {
        Intent intent = new Intent(getBaseContext(), RegisterDetailsActivity.class);
        startActivity(intent);
        finish();
    }

    private void openSupport() {
        Intent intent = new Intent(this, SupportHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Starts a token login and opens home in a new task. The clear-task flag removes the whole
     * registration flow, so Back cannot return to it.
     */
    private void openHome() {

        AppSession.getInstance().getUser();

        ApiClient mClient = new ApiClient(null);
        mClient.loginWithToken(true);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

}
