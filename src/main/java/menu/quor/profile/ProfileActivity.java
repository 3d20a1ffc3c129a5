/*
 * Profile screen host built around one container. ProfileHomeFragment sits at the base, and each
 * row callback swaps in a page through showPage, which puts it on the back stack so back returns
 * to the home page. Name and password changes finish through local broadcasts that toast and pop
 * the page, and one receiver handles all three failure actions. A campus change takes two
 * onProceed calls, tied together by changingCampus: the first sends changeCampus, the second
 * returns to HomeActivity. All receivers are live only between onResume and onPause.
 */
package menu.quor.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.CampusSelectFragment;
import garteto.ChangePasswordFragment;
import garteto.ProfileHomeFragment;
import garteto.ProfileLegalFragment;
import garteto.ProfileNameFragment;
import garteto.ThemeUtils;
import garteto.Utilities;

import menu.quor.StartSelectCampusActivity;
import menu.quor.home.HomeActivity;

/**
 * Profile screen. Starts on ProfileHomeFragment; its rows open the name, password, campus and
 * legal pages on the back stack. Extras: fromCheckout and shouldSlideBack pick the closing
 * animation.
 */
public class ProfileActivity extends BaseActivity implements ProfileHomeFragment.ProfileHomeListener,
        ProfileNameFragment.NameFragmentListener, ChangePasswordFragment.OnFragmentInteractionListener,
        ProfileLegalFragment.Listener, CampusSelectFragment.CampusFragmentListener {

    public Toolbar toolbar;
    public TextView toolbarText;
    /**
     * True when either "shouldSlideBack" or "fromCheckout" was passed; it picks the slide exit
     * over the fade in onBackPressed.
     */
    public boolean slideBack = false;
    /**
     * Set once changeCampus is sent: CampusSelectFragment calls onProceed again when its
     * "changecampus" answer arrives.
     */
    public boolean changingCampus = false;

    public final BroadcastReceiver nameChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Name Updated");
            // Pops the name page so the user lands back on the profile home page.
            getSupportFragmentManager().popBackStack();
        }
    };

    public final BroadcastReceiver passwordChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Password Updated");
            getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Opting in or out of loyalty adds or removes Home's rewards tab, so Home rebuilds its tabs
     * when it shows again.
     */
    public final BroadcastReceiver loyaltyOptInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMediator.getInstance().isDirty = true;
        }
    };

    /**
     * Shared by the failed name, password and campus changes: shows the server's message.
     */
    public final BroadcastReceiver changeFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag makes the next Next press start a fresh change instead of being
            // taken as the server's answer.
            changingCampus = false;
            String message = intent.getStringExtra("message");
            // A missing or empty server message is replaced by the default text.
            if (message == null || message.equalsIgnoreCase("")) {
                message = "Your change could not be saved. Please try again.";
            }
            Utilities.showErrorToast(message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        slideBack = getIntent().getBooleanExtra("shouldSlideBack", false)
                || getIntent().getBooleanExtra("fromCheckout", false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbarText = findViewById(R.id.toolbarTextView);
        setupToolbar();

        ViewGroup root = findViewById(android.R.id.content);
        ThemeUtils.applyRootPadding(root);

        // On recreation the fragment manager restores the current page and its back stack, so the
        // home page is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ProfileHomeFragment())
                    .commit();
        }
        // Asks for the user again on every creation, including after recreation.
        new ApiClient(null).getUser();
    }

    /**
     * Re-applies the campus colours; ProfileHomeFragment calls it after the contrast mode changes.
     */
    public void setupToolbar() {
        Utilities.applyBrandColors(this);
        ThemeUtils.styleToolbarText(toolbarText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first means no receiver can end up registered twice.
        unregisterReceivers();
        LocalBroadcastManager.getInstance(this).registerReceiver(nameChangedReceiver, new IntentFilter("changename"));
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordChangedReceiver, new IntentFilter("changepassword"));
        LocalBroadcastManager.getInstance(this).registerReceiver(loyaltyOptInReceiver, new IntentFilter("changeloyaltyoptin"));
        // A single filter with three actions sends name, password and campus failures to the same
        // receiver.
        IntentFilter failed = new IntentFilter("changename_FAILED");
        failed.addAction("changepassword_FAILED");
        failed.addAction("changecampus_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(changeFailedReceiver, failed);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nameChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loyaltyOptInReceiver);
    }

    @Override
    public void onBackPressed() {
        // While a page is on the back stack, back only pops it and the screen stays open; only the
        // home page closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
        // The screen slides out when flagged; otherwise the holdwithalpha pair fades it.
        if (slideBack) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    public final void showPage(Fragment fragment) {
        // The pop uses the last two animations, so returning slides in from the left and reverses
        // the forward slide. addToBackStack is what lets onBackPressed pop the page.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    // ProfileHomeFragment, ProfileNameFragment, ChangePasswordFragment and ProfileLegalFragment
    @Override
    public void setTitle2(String title2) {
        toolbarText.setText(title2);
    }

    @Override
    public void onNameClicked() {
        showPage(new ProfileNameFragment());
    }

    /**
     * The e-mail address is the account's login and has no change screen or server call.
     */
    @Override
    public void onEmailClicked() {
    }

    @Override
    public void onPasswordClicked() {
        showPage(new ChangePasswordFragment());
    }

    @Override
    public void onCampusClicked() {
        // Resetting the flag and the shared selection makes a new campus page start at the first
        // onProceed step, with no earlier pick carried over.
        changingCampus = false;
        StartSelectCampusActivity.selectedCampus = null;
        showPage(new CampusSelectFragment());
    }

    @Override
    public void onLegalClicked() {
        showPage(new ProfileLegalFragment());
    }

    // CampusSelectFragment

    @Override
    public void setTitle(String title) {
        toolbarText.setText(title.toUpperCase());
    }

    @Override
    public void onMultipleCampuses() {
    }

    /**
     * First call (Next pressed, or the only campus picked for the user): ask the server to move the
     * account. Second call (its "changecampus" answer): back to Home, which reloads its locations.
     */
    @Override
    public void onProceed() {
        // A true flag means this call is the "changecampus" answer, not a press of Next.
        if (changingCampus) {
            changingCampus = false;
            // Marks a pending refresh and requests the campus locations before Home is shown.
            AppMediator.getInstance().setPendingRefresh(true);
            new ApiClient(null).getCampusLocations();
            Intent home = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity: screens above it close and
            // it gets the intent without being recreated.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        Campus campus = StartSelectCampusActivity.selectedCampus;
        // With nothing selected no request is sent and the flag stays false.
        if (campus == null) return;
        // The flag is set before the request, so the answer's onProceed takes the branch above.
        changingCampus = true;
        new ApiClient(this).changeCampus(campus.campusid);
    }
}
