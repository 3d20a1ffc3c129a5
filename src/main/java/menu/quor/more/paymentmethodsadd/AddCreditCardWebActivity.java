/*
 * Lets the user add a credit card on a processor's web page shown in a WebView, then reads the
 * result back out of that page. onCreate reads the campus processor name, picks the URL substrings
 * that mark a success or failure page, sets up the WebView with caching off and cookies cleared,
 * and loads the payment content held by AppMediator. When a finished page's URL matches,
 * readPageResponses runs two JavaScript lookups. Their callbacks fill successResponse and
 * errorResponse, then call handleSuccessResponse and handleErrorMessage. On success the screen
 * refreshes the user, closes, and may broadcast "notification_go_back_twice" so the screen beneath
 * closes as well.
 */
package menu.quor.more.paymentmethodsadd;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;
import com.wang.avi.AVLoadingIndicatorView;

import menu.quor.more.support.SupportHomeActivity;

import garteto.ApiClient;
import garteto.AccessibilityHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.LocalBroadcast;
import garteto.User;
import garteto.Utilities;
import garteto.ViewTintHelper;
import garteto.ViewUtils;

import singletons.MyApplication;

public class AddCreditCardWebActivity extends BaseActivity {


    public AVLoadingIndicatorView loadingIndicator;
    public RelativeLayout faqLayout;
    /**
     * Debounce flag for the FAQ button: set on a click and cleared 1000 ms later, so a second tap
     * within that second opens nothing.
     */
    public boolean clickLocked = false;
    /**
     * These defaults hold unless the processor matches one of the three names checked in onCreate.
     * Both are matched case-insensitively as substrings of the page URL.
     */
    public String successKeyword = "paymentexpresssuccess";
    public String failureKeyword = "paymentexpressfailed";
    /**
     * Both responses hold a page field's value with every double quote removed. An empty value or
     * "0" means the page reported nothing for that field.
     */
    public String successResponse = "";
    public String errorResponse = "";

    /**
     * Read once in onCreate. Its creditcard_processor string chooses both the keywords and whether
     * the content is loaded as a URL or as HTML.
     */
    public Campus processorConfig;


    public TextView toolbarTextView;
    public TextView loadingTextView;


    public WebView webView;

    public String pendingUrl = "";

    /**
     * Set in onCreate when the user has no meal plan card and neither credit card slot is filled.
     * Only handleSuccessResponse reads it.
     */
    public boolean shouldGoBackTwice = false;

    /**
     * Static wrapper so the anonymous click listener can reach the instance method through the
     * outer activity.
     */
    public static void startSupportScreen(AddCreditCardWebActivity addCreditCardWebActivity) {
        addCreditCardWebActivity.openSupportHome();
    }

    public final void openSupportHome() {
        Intent support = new Intent(this, SupportHomeActivity.class);
        startActivity(support);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card_web);


        Utilities.applyBrandColors(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Utilities.applyBrandColors(this);

        setTitle("");

        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.applyTitleStyle(toolbarTextView);


        webView = (WebView) findViewById(R.id.webview);
        toolbarTextView.setText("ADD CREDIT CARD".toUpperCase());
        ViewGroup v1 = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyRootStyle(v1);
        faqLayout = (RelativeLayout) findViewById(R.id.faqRelativeLayout);
        faqLayout.getBackground().setColorFilter(ViewUtils.getAccentColor(),PorterDuff.Mode.SRC_ATOP);
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(clickLocked){
                    return;
                }
                clickLocked = true;

                // The support screen opens with a hold-with-alpha transition, so this screen stays
                // visible underneath while it fades in.
                AddCreditCardWebActivity.startSupportScreen(AddCreditCardWebActivity.this);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });


        processorConfig = AppMediator.getInstance().getCampus();

        // Computed once here and reused for both the keyword choice and the load choice further
        // down.
        boolean isFreedom = processorConfig.creditcard_processor.equalsIgnoreCase("FreedomPay");


        if (processorConfig.creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway")) {
            this.successKeyword = "touchnetpaymentgatewaysuccess";
            this.failureKeyword = "touchnetpaymentgatewayfailed";
        } else if (processorConfig.creditcard_processor.equalsIgnoreCase("Moneris")) {
            this.successKeyword = "moneriscallbacksuccess";
            this.failureKeyword = "moneriscallbackfailed";

        }else if (isFreedom) {
            this.successKeyword =  "freedompaycallback";
            this.failureKeyword = "freedompaycallback";

        }


        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingPacmanView);
        ViewTintHelper.setIndicatorPrimary(loadingIndicator);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingTextView = (TextView) findViewById(R.id.textLoading);
        loadingTextView.setText("");
        loadingTextView.setVisibility(View.GONE);


        // JavaScript must be on for evaluateJavascript in readPageResponses to return field
        // values. Turning off and clearing the cache and removing cookies means a new load does
        // not reuse stored pages or cookies from an earlier visit.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        clearCookies();


        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                Utilities.logDebug("page started");
                super.onPageStarted(view, url, favicon);


                // The indicator is shown on every page start and hidden again in onPageFinished or
                // onReceivedError.
                loadingIndicator.setVisibility(View.VISIBLE);

                // These branches only log. The response is read in onPageFinished, once the page's
                // fields exist.
                if(url.toLowerCase().contains(successKeyword.toLowerCase())){

                    Utilities.logDebug("started loading success url");
                }else if(url.toLowerCase().contains(failureKeyword.toLowerCase())){
                    Utilities.logDebug("started loading failed url");

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIndicator.setVisibility(View.GONE);

                // Guards against a missing campus config or processor name before any string
                // comparison.
                if (processorConfig != null && processorConfig.creditcard_processor != null) {
                    boolean isFreedom = processorConfig.creditcard_processor.equalsIgnoreCase("FreedomPay");
                    // FreedomPay reports an approved card through "status=a" in the URL
                    boolean isFreedomApproved = view.getUrl().toLowerCase().contains("status=a");

                    // Example for the isFreedom processor: a URL with the shared keyword and
                    // "status=a" takes this branch. The same URL without "status=a" fails here but
                    // contains the failure keyword, so it goes to the else-if. Other processors
                    // need only the success keyword.
                    if ((view.getUrl().toLowerCase().contains(successKeyword.toLowerCase()) && !isFreedom) || (isFreedom && isFreedomApproved)) {
                        readPageResponses(webView);
                        Utilities.logDebug("at the successURL...");

                    } else if (view.getUrl().toLowerCase().contains(failureKeyword.toLowerCase())) {
                        Utilities.logDebug("at the failedURL...");

                        // Both branches read the same two fields. The final outcome is decided by
                        // their values, not by which branch ran.
                        readPageResponses(webView);
                    }
                }
            }

            // Starts two independent asynchronous JavaScript evaluations. Each one's callback runs
            // on the UI thread when its result arrives and drives its own handler, so success and
            // error handling are not ordered against each other.
            public void readPageResponses(@NonNull final WebView webview) {
                webview.evaluateJavascript("(function() { return (document.getElementById('success').value);})();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // evaluateJavascript returns the value JSON-encoded, so a string
                                // comes back wrapped in quotes. For example "\"1\"" becomes 1
                                // after replaceAll.
                                successResponse = s.replaceAll("\"", "");
                                Utilities.logDebug("successResp = " + successResponse);
                                handleSuccessResponse();
                            }
                        });


                webview.evaluateJavascript("(function() { return (document.getElementById('error_message').value);})();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                errorResponse = s.replaceAll("\"", "");
                                Utilities.logDebug("errorMessageResp = " + errorResponse);
                                handleErrorMessage();
                            }
                        });
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utilities.logDebug("page override dep - " + url);
                return false;
            }


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Utilities.logDebug("shouldOverrideUrlLoading- ");
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                loadingIndicator.setVisibility(View.GONE);
                // Forwards to the older overload, so both error paths end in the same handling.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadingIndicator.setVisibility(View.GONE);
                Utilities.logDebug("page error");
            }
        });

        // Focus, and the touch listener below, let input fields inside the web page receive the
        // keyboard. Returning false from onTouch leaves the touch for the WebView to handle as
        // usual.
        webView.requestFocus(View.FOCUS_DOWN);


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

        // The payment URL carries the add-card content. For PaymentExpress, FreedomPay and
        // Moneris it is a URL. For TouchNetPaymentGateway it is an HTML document passed to
        // loadData. Any other processor loads nothing. A null or empty value shows a toast and
        // leaves the screen.
        String urlString = AppMediator.getInstance().getPaymentUrl();
        if ((urlString != null) && (urlString.length() != 0)) {
            if (processorConfig.creditcard_processor.equalsIgnoreCase("PaymentExpress") || isFreedom || processorConfig.creditcard_processor.equalsIgnoreCase("Moneris")) {
                webView.loadUrl(urlString);
            } else if (processorConfig.creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway")) {
                // Here the stored value is the HTML page itself, not an address.
                webView.loadData(urlString, "text/html", "UTF-8");
            }

            User mPhone = AppMediator.getInstance().getUser();

            if(mPhone != null){
                // Example: has_mealplancard, has_creditcard_1 and has_creditcard_2 all 0 means
                // this card is the user's first payment method, so shouldGoBackTwice becomes true.
                if(mPhone.has_mealplancard == 0 && mPhone.has_creditcard_1 == 0 && mPhone.has_creditcard_2 == 0){
                    shouldGoBackTwice = true;
                }

            }

            applyToolbarStyle();

        } else {
            Utilities.showErrorToast("Add Card Link failed to load.");
            // With no content to show, the screen closes at once.
            onBackPressed();
        }

    }

    /**
     * Acts only when accessibility is active: it moves accessibility focus to the toolbar title
     * after a delay. It changes no styling.
     */
    public void applyToolbarStyle() {

        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(toolbarTextView, this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
            Utilities.logDebug("on resume called register add cc web");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores an empty value or "0". Any other text is shown as an error toast, and the screen
     * closes.
     */
    public void handleErrorMessage(){
        if(errorResponse != null){
            if(errorResponse.length() != 0 && !errorResponse.equalsIgnoreCase("0")){
                Utilities.showErrorToast(errorResponse);
                onBackPressed();
            }
        }

    }



    /**
     * Only the exact value "1" counts as success. Any other non-empty value apart from "0" is
     * ignored here. On success a fresh user fetch is started and the screen closes. When
     * shouldGoBackTwice is set, the broadcast is posted 300 ms later so the screen beneath can
     * close too.
     */
    public void handleSuccessResponse(){

        if(successResponse != null){
            if(successResponse.length() != 0 && !successResponse.equalsIgnoreCase("0")){
                if(successResponse.equalsIgnoreCase("1")){
                    Utilities.showSuccessToast("Card Securely Added");
                    ApiClient mClient = new ApiClient(null);
                    mClient.getUser();
                    onBackPressed();

                    try {
                        if(shouldGoBackTwice){
                            // A Handler built here posts to the looper of the UI thread, which
                            // runs this callback.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    Intent imageIntent = new Intent("notification_go_back_twice");
                                    LocalBroadcast.getInstance(MyApplication.getAppContext()).sendBroadcast(imageIntent);

                                }
                            }, 300);

                        }
                    }catch (Exception e) {

                    }
                }
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // The slide transition is applied only if the back navigation did not throw.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {

        }
    }


    public void clearCookies() {

        // Passing null means no callback for completion. flush then writes the cookie store's
        // current state to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }


}
