/*
 * Shows the user's challenges in a two-tab pager (Active and Completed) with the point balance in
 * the toolbar. The ChallengeListFragment.Listener callbacks open the profile, payment method,
 * contest and referral screens. Challenges come from the list that AppMediator holds: onCreate
 * requests a fetch, and the "getchallenges" broadcast, received only between onResume and onPause,
 * triggers updateTabTitles. Tab titles carry counts that are recomputed from that list on every
 * getPageTitle call. Building the Active title also passes cloned challenges to
 * ChallengeListFragment.setChallenges before the fragments are refreshed.
 */
package menu.quor.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;
import menu.quor.more.ReferralActivity;
import menu.quor.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.profile.ProfileActivity;

import garteto.AccessibilityHelper;
import garteto.AlertDialog;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Challenge;
import garteto.ChallengeListFragment;
import garteto.FeatureFlags;
import androidx.fragment.app.FragmentManager;
import garteto.LocalBroadcastManager;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class RewardsChallengesActivity extends BaseActivity implements ChallengeListFragment.Listener {

    // region Fields

    public TextView toolbarText;
    public TabLayout tabLayout;
    public TextView pointsText;
    public ImageView pointsStar;

    // region member variables

    public final BroadcastReceiver getChallengesFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mGetChallengesFailedReceiver rewards activity");
            String message = intent.getStringExtra("message");
            if (!(message == null || message.equalsIgnoreCase(""))) {
                Utilities.showErrorToast(message);
            }
        }
    };

    /**
     * Handles "getchallenges" by recounting the tab titles and refreshing the fragments.
     */
    public final BroadcastReceiver getChallengesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mGetChallengesReceiver rewards activity");
            reloadChallenges(RewardsChallengesActivity.this);
        }
    };

    // endregion

    public ViewPagerCustomDuration pager;
    public ChallengePagerAdapter adapter;

    // endregion

    // region Methods

    public static void reloadChallenges(RewardsChallengesActivity activity) {
        // Forwards to updateTabTitles, which rereads both titles and then reloads each recorded
        // fragment.
        activity.updateTabTitles();
    }

    public static void handleChallengeList(List<Challenge> challenges) {

    }

    @Override
    public void onProfileClicked() {
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra("shouldSlideBack", true);
        startActivity(profileIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onPaymentClicked() {
        // An is_disabled value of 1 blocks payment methods behind the account-disabled dialog. Any
        // other value opens PaymentMethodsActivity with "fromCheckout" set to true.
        if (AppMediator.getInstance().getUser().is_disabled == 1) {
            showAccountDisabledDialog();
        }
        else {
            Intent paymentIntent = new Intent(this, PaymentMethodsActivity.class);
            paymentIntent.putExtra("fromCheckout", true);
            startActivity(paymentIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onContestsClicked() {
        // Opens the contest store; when the store closes, it slides back out to the right.
        Intent intent = new Intent(this, ContestsStoreActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onReferralClicked() {
        Intent paymentIntent = new Intent(this, ReferralActivity.class);
        paymentIntent.putExtra("shouldSlideBack", true);
        startActivity(paymentIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void updatePointsDisplay() {

        // Runs only while accessibility is on. The spoken sentence reuses whatever number
        // pointsText currently shows.
        if (AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false) {
            return;
        }
        AccessibilityHelper.setToolbarContentDescription(toolbarText, this);
        AccessibilityHelper.setContentDescriptionText(
            pointsText,
            "You have " + Utilities.getTextString(pointsText) + " points"
        );
    }

    public final void showAccountDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
            this
        ).setTitle("Account Disabled").setMessage(
                "Please contact support."
        ).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // With setCancelable(false), the Ok button is the path that dismisses the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    public void refreshTabLayout() {
        // Looks the tab layout up again instead of using the field, then reapplies the theme
        // styling.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ThemeUtils.styleTabLayout(tabLayout);
    }

    public final void updateTabTitles() {
        // Every getPageTitle call recounts the challenge list, and each call also republishes
        // clones through activeChallengeCount. Reading the titles here therefore updates the
        // shared list before the fragments reload.
        CharSequence active = adapter.getPageTitle(0);
        CharSequence completed = adapter.getPageTitle(1);

        if (active != null ||
            completed != null ||
            tabLayout != null ||
            tabLayout.getTabCount() == 2) {
            // The tab text is written by hand because setupWithViewPager was called with
            // autoRefresh false, so the tabs do not refill their text when the adapter changes.
            tabLayout.getTabAt(0).setText(active);
            tabLayout.getTabAt(1).setText(completed);
        }
        // The fragments reload first; notifyDataSetChanged then lets the pager rebind its pages.
        adapter.refreshFragments();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // On the Completed tab, Back returns to Active; from Active it closes the screen with a
        // slide-right animation.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0, true);
        }
        else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    // endregion

    // region Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_challenges);

        ViewGroup root = findViewById(android.R.id.content);
        ThemeUtils.applyRootPadding(root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);
        getSupportActionBar().setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarText(toolbarText);
        toolbarText.setText("CHALLENGES");

        User user = AppMediator.getInstance().getUser();
        pointsText = findViewById(R.id.pointsTextView);
        pointsStar = findViewById(R.id.pointsStarImageView);
        pointsText.setText(user.points + "");
        ThemeUtils.setTintColor(pointsStar, ThemeUtils.getPrimaryColor());
        pointsText.setTextColor(ThemeUtils.getPrimaryColor());
        FeatureFlags.hideIfPointsDisabled(pointsText);
        FeatureFlags.hideIfPointsDisabled(pointsStar);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        adapter = new ChallengePagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setScrollDurationFactor(1.3);

        // With two pages, a limit of 2 keeps both fragments attached.
        pager.setOffscreenPageLimit(2);

        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(adapter);

        tabLayout = findViewById(R.id.tab_layout);
        // Passing false turns off TabLayout's automatic refresh from adapter changes, which is why
        // updateTabTitles sets the tab text itself.
        tabLayout.setupWithViewPager(pager, false);

        // Converts 3 dp to pixels and truncates, the same as the indicator height in the contest
        // store.
        final int indicatorHeightInPx = (int)(getResources().getDisplayMetrics().density * 3);
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeightInPx);

        ThemeUtils.styleTabLayout(tabLayout);

        List<Challenge> challenges = AppMediator.getInstance().getChallenges();
        // A fetch counts as needed when the cached list is null or empty. Both branches call
        // getChallenges; the activity is passed only in that case, and null is passed otherwise.
        boolean fetchChallenges = challenges == null || AppMediator.getInstance().getChallenges().size() == 0;
        ApiClient apiRequest = fetchChallenges ? new ApiClient(this) : new ApiClient(null);
        apiRequest.getChallenges();

        updatePointsDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("onpause challenges activity");

        // These calls pair with the registrations in onResume, so no broadcasts arrive while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesFailedReceiver);

        AnalyticsTracker.complete(TrackingConstants.REWARDS_CHALLENGES);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The receivers are removed before they are registered so that a resume never adds them
        // twice. A failure is reported, and registration continues.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesFailedReceiver);
        }
        catch (Exception ex) {
            Utilities.reportException(ex);
            Utilities.logDebug("exception unregistering in rewards challenges activity");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
            getChallengesReceiver, new IntentFilter("getchallenges"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
            getChallengesFailedReceiver, new IntentFilter("getchallenges_FAILED"));

        AnalyticsTracker.start(TrackingConstants.REWARDS_CHALLENGES);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    // endregion

    // region Adapter

    public class ChallengePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Collects every fragment getItem creates or the fragment manager restores, so
         * refreshFragments can reach them.
         */
        public ArrayList<ChallengeListFragment> mFragments = new ArrayList<>();

        public ChallengePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the Active tab and position 1 is the Completed tab.
            ChallengeListFragment fragment = ChallengeListFragment.newInstance(position);
            mFragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem calls getItem when it creates a page, and getItem has already
            // recorded that fragment. The contains check avoids a duplicate and also records
            // fragments restored from saved state.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ChallengeListFragment && !mFragments.contains(item)) {
                mFragments.add((ChallengeListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Returns the number of challenges that are not completed, the rows the Active tab lists.
         * As a side effect, it passes clones of every challenge to ChallengeListFragment.setChallenges.
         */
        public final int activeChallengeCount() {
            // A challenge that is disabled but not completed still counts here, unlike in
            // completedChallengeCount.
            int count = 0;
            List<Challenge> challenges = AppMediator.getInstance().getChallenges();
            if (challenges == null || AppMediator.getInstance().getChallenges().size() == 0) {
                return count;
            }
            List<Challenge> activeChallenges = new ArrayList<>();
            for (Challenge chal : AppMediator.getInstance().getChallenges()) {
                // Every challenge is passed on, completed or not; only the count filters by
                // is_completed.
                activeChallenges.add(chal.clone());
                if (chal.is_completed != 1) {
                    count++;
                }
            }
            ChallengeListFragment.setChallenges(activeChallenges);
            return count;
        }

        /**
         * Counts challenges that are both enabled (is_disabled 0) and completed (is_completed 1).
         * For example, with A completed and enabled, B not completed, and C completed but
         * disabled, the active count is 1 (B) and the completed count is 1 (A). C falls into
         * neither tally.
         */
        public final int completedChallengeCount() {
            int count = 0;
            List<Challenge> challenges = AppMediator.getInstance().getChallenges();
            if (challenges == null || AppMediator.getInstance().getChallenges().size() == 0) {
                return count;
            }

            for (int i = 0; i < AppMediator.getInstance().getChallenges().size(); i++) {
                Challenge chal = AppMediator.getInstance().getChallenges().get(i);
                if (chal.is_disabled == 0 && chal.is_completed == 1) {
                    count++;
                }
            }
            return count;
        }

        public void refreshFragments() {
            // Reloads each recorded fragment's data and then restyles the tab layout.
            for (ChallengeListFragment frag : mFragments) {
                frag.refreshData();
            }
            refreshTabLayout();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String active = "Active";
            String completed = "Completed";

            // Both counts are computed on every call, whatever the position, so the setChallenges
            // side effect runs for each title requested.
            int activeCount = activeChallengeCount();
            int completedCount = completedChallengeCount();

            // A count of zero drops the suffix: 3 active and 0 completed give "Active (3)" and
            // "Completed".
            String activeSection = activeCount > 0 ? " (" + activeCount + ")" : "";
            String completedSection = completedCount > 0 ? " (" + completedCount + ")" : "";

            String title = "";
            // Any position other than 0 or 1 keeps the empty title.
            switch (position) {
                case 0:
                    active += activeSection;
                    title = active;
                    break;
                case 1:
                    completed += completedSection;
                    title = completed;
                    break;
            }

            // The tab titles are restyled each time a title is produced.
            ThemeUtils.styleTabTitles(tabLayout);
            return title;
        }
    }

    // endregion
}
