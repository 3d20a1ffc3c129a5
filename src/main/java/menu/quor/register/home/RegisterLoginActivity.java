/*
 * Hosts the email-and-password login form as a LoginFragment and routes the user once a login
 * succeeds. setToolbarTitle implements LoginFragmentListener, so the title can be set through that
 * interface. Success arrives as a "loginwithemailandpassword" local broadcast, which is listened
 * for only while the activity is resumed. On success, the signed-in user's phone and email
 * verification choose between home, phone verification and email verification, each reached by
 * clearing the task. A toolbar FAQ button opens support and is debounced for one second through
 * the busy flag.
 */
package menu.quor.register.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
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

import garteto.ApiClient;
import garteto.AccessibilityHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.LoginFragment;
import garteto.ThemeUtils;
import garteto.User;
import garteto.Utilities;

import singletons.MyInstanceIDService;

public class RegisterLoginActivity extends BaseActivity implements LoginFragment.LoginFragmentListener {

    public RelativeLayout faqLayout;
    public TextView toolbarText;

    /**
     * True for one second after an FAQ tap, so repeated taps within that second are ignored.
     */
    public boolean busy = false;

    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from LoginReceiver");
            handleLoginSuccess();
        }
    };




    @Override
    public void setToolbarTitle(String text) {
        // Titles set through this method are shown upper-cased.
        toolbarText.setText(text.toUpperCase());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_home);
        Utilities.applyBrandColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("");

        toolbarText = (TextView)findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(toolbarText);
        setToolbarTitle("LOGIN");

        faqLayout = (RelativeLayout)findViewById(R.id.faqRelativeLayout);

        //change faq toolbar button color to match theme
        faqLayout.getBackground().setColorFilter(ThemeUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);


        // Nothing is added when the layout has no fragment container.
        if (findViewById(R.id.fragment_container) != null) {
            // After recreation, the fragment manager restores the existing LoginFragment, so
            // adding another would stack a duplicate.
            if (savedInstanceState == null) {
                Fragment newFragment = new LoginFragment();
                // The fragment receives this activity's intent extras as its arguments.
                newFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, newFragment).commit();
            }

        }

        faqLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // ignore repeated taps for one second
                if (busy) return;
                busy = true;

                openSupport();
                final Runnable r = new Runnable() {
                    public void run() {
                        busy = false;
                    }
                };
                view.postDelayed(r, 1000);
            }
        });

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        ThemeUtils.applyTheme(container);
        applyLabels();
    }

    public void applyLabels() {
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(toolbarText, this);
        AccessibilityHelper.setContentDescriptionText(faqLayout, "Frequently Asked Questions");
    }

    public final void openEmailVerify() {
        Utilities.logDebug("reglogin activity -- emailNotConfirmedUser");
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "emailverify");
        // Clearing the task leaves the verification screen as the only one in the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final void openPhoneVerify() {
        Utilities.logDebug("reglogin activity -- phoneNotConfirmedUser");
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "phone");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void handleLoginSuccess() {
        // Notification registration runs before the user check, so it happens even when no user is
        // stored.
        MyInstanceIDService.registerWithNotificationHubs(this);

        User user = AppMediator.getInstance().getUser();
        if (user == null) {
            return;
        }

        Utilities.logDebug("loginSuccess reglogin activity");

        boolean isPhoneConfirmed = user.isPhoneVerified();
        boolean isEmailConfirmed = user.isEmailVerified();

        // Both verified goes home. An unverified phone opens phone verification whatever the email
        // state, so phone false with email false opens phone verification. Only a verified phone
        // with an unverified email opens email verification.
        if (isPhoneConfirmed && isEmailConfirmed) {
            goHome();

        } else if (!isPhoneConfirmed) {
            openPhoneVerify();

        } else {
            openEmailVerify();
        }
    }


    public final void openSupport() {
        Intent intent = new Intent(this, SupportHomeActivity.class);
        startActivity(intent);
        // Opens support with the hold-and-fade transitions; this activity stays in the stack
        // beneath it.
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back first pops fragments on the back stack. Only when none are left does the activity
        // close with the slide animation.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so login success is handled only while this
        // screen is resumed.
        LocalBroadcast.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("loginwithemailandpassword"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public final void goHome() {
        // Starts token login without an activity context before clearing the task for home.
        new ApiClient(null).loginWithToken(true);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }



}
