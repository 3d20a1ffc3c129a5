/*
 * Hosts the email registration and login screens as fragments, starting with
 * RegisterEmailFragment, under a toolbar whose title the fragments set through the listener
 * callbacks. Server results come back as local broadcasts received only while the screen is
 * resumed: registration success opens the details screen, login success opens home, and the two
 * password reset actions show toasts. Back first pops fragments and only then leaves the activity.
 * The FAQ row opens support, with a one-second guard against double taps.
 */
package menu.quor.register.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import menu.quor.home.HomeActivity;
import menu.quor.more.support.SupportHomeActivity;
import menu.quor.register.details.RegisterDetailsActivity;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.LoginFragment;
import garteto.RegisterEmailFragment;
import garteto.Utilities;
import garteto.ViewUtils;

import singletons.MyInstanceIDService;

public class RegisterHomeActivity extends BaseActivity implements RegisterEmailFragment.OnFragmentInteractionListener, LoginFragment.LoginFragmentListener {

    private RelativeLayout faqLayout;
    private boolean faqClickLocked;
    private TextView toolbarTitle;

    private final BroadcastReceiver registerEmailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from registeremail");
            openRegisterDetails();
        }
    };

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from LoginReceiver");
            openHome();
        }
    };

    private final BroadcastReceiver registerForgotSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mRegisterForgotSuccessReceiver");
            Utilities.showSuccessToast("If your email matches our records, you will receive a reset password link.");
        }
    };

    private final BroadcastReceiver registerForgotFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mRegisterForgotFailedReceiver");
            String message = intent.getStringExtra("message");
            if (message.equalsIgnoreCase("")) {
                message = "Sorry, the password was not reset. Please try again.";
            }
            Utilities.showErrorToast(message);
        }
    };

    @Override
    public void setToolbarTitle(String newtitle) {
        toolbarTitle.setText(newtitle.toUpperCase());
    }

    /**
     * Routes the platform's setTitle to the custom toolbar TextView, because the action bar's own
     * title is hidden in onCreate.
     */
    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    public void setupFaq() {
        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.requestFocusDelayed(toolbarTitle, this);
        AccessibilityUtils.setContentDescriptionText(faqLayout, "Frequently Asked Questions");
    }

    /**
     * Registers for push notifications, starts a token login, and opens home in a new task,
     * clearing this registration flow from the back stack.
     */
    public void openHome() {
        MyInstanceIDService.registerWithNotificationHubs(this);

        ApiClient mClient = new ApiClient(null);
        mClient.loginWithToken(true);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();

    }

    /**
     * Registers for push notifications before moving on to the details screen; this screen is
     * closed so Back does not return to email entry.
     */
    public void openRegisterDetails() {

        MyInstanceIDService.registerWithNotificationHubs(this);

        hideKeyboard();
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        startActivity(intent);
        finish();

    }

    private void openSupport() {
        Intent intent = new Intent(this, SupportHomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    private void hideKeyboard() {
        try {
            Utilities.vibrate(this, findViewById(R.id.mainParentRelativeLayout));
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {

        // Steps back through fragments added by the forms first; only with an empty back stack
        // does the activity close with the slide-out animation.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {

            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_home);

        Utilities.applyBrandColors(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setTitle("");

        ViewGroup someLayout = findViewById(android.R.id.content);
        ViewUtils.applyRootStyle(someLayout);

        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarText(toolbarTitle);


        faqLayout = findViewById(R.id.faqRelativeLayout);
        Drawable background = faqLayout.getBackground();
        background.setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        setToolbarTitle("Get Started");

        // Adds the first fragment only when the layout has a container. After recreation the
        // restored fragment is kept rather than added twice.
        if (findViewById(R.id.fragment_container) != null) {


            // Adds the first fragment only on a fresh start; after recreation the restored
            // fragment is kept. The activity's intent extras become its arguments.
            if (savedInstanceState == null) {
                Fragment firstFragment = new RegisterEmailFragment();
                firstFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit();
            }

        }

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

        setupFaq();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Removes the receivers from onResume, so results that arrive while the screen is in the
     * background are not handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(registerEmailReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(loginReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(registerForgotSuccessReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(registerForgotFailedReceiver);
    }

    /**
     * Registers the receivers again on every resume; the failure receiver listens for two actions.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter inboundFilter = new IntentFilter("registerwithemail");
        LocalBroadcast.getInstance(this).registerReceiver(registerEmailReceiver, inboundFilter);

        inboundFilter = new IntentFilter("loginwithemailandpassword");
        LocalBroadcast.getInstance(this).registerReceiver(loginReceiver, inboundFilter);

        inboundFilter = new IntentFilter("resetpassword");
        LocalBroadcast.getInstance(this).registerReceiver(registerForgotSuccessReceiver, inboundFilter);

        inboundFilter = new IntentFilter("resetpassword_FAILED");
        LocalBroadcast.getInstance(this).registerReceiver(registerForgotFailedReceiver, inboundFilter);
        // a refused registration shows the server's message the same way
        LocalBroadcast.getInstance(this).registerReceiver(registerForgotFailedReceiver, new IntentFilter("registerwithemail_FAILED"));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

}
