/*
 * Shows the contest store: a three-tab pager of ContestListFragment pages (active, complete and
 * "my contests") under a toolbar that shows the user's point balance. Contest data arrives
 * asynchronously. ApiClient requests are answered by local broadcasts, which the four receivers
 * handle only between onResume and onPause. A successful fetch or entry makes the adapter reload
 * every fragment it has recorded, and a successful entry also rereads the balance from the user
 * that AppMediator holds. Selecting a contest checks the balance, asks for confirmation in a
 * dialog and then submits the entry through ApiClient.
 */
package menu.quor.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;

import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;

import garteto.AccessibilityHelper;
import garteto.AlertDialog;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Contest;
import garteto.ContestListFragment;
import androidx.fragment.app.FragmentManager;
import garteto.LocalBroadcastManager;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ContestsStoreActivity extends BaseActivity implements ContestListFragment.Listener {

    public TextView pointsText;
    public TextView toolbarText;
    public ImageView pointsStar;

    // region Fields

    public ViewPagerCustomDuration pager;
    public ContestPagerAdapter adapter;

    /**
     * Handles the "getcontests_FAILED" broadcast. A missing or empty "message" extra shows
     * nothing, unlike the entry-failure receiver below.
     */
    public final BroadcastReceiver getContestsFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mGetContestsFailedReceiver rewards activity");
            String message = intent.getStringExtra("message");
            if (!(message == null || message.equalsIgnoreCase(""))) {
                Utilities.showErrorToast(message);
            }
        }
    };

    /**
     * Handles "submitcontestentry_FAILED". It always shows a toast, using a generic text when the
     * extra is null or empty, and then requests the contest list again.
     */
    public final BroadcastReceiver submitEntryFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mSubmitEntryFailedReceiver rewards activity");
            String message = intent.getStringExtra("message");
            if (message == null || message.equalsIgnoreCase("")) {
                message = "There was an error entering this contest.";
            }
            Utilities.showErrorToast(message);

            new ApiClient(ContestsStoreActivity.this).getContests();
        }
    };

    /**
     * Handles "getcontests" by reloading every page the adapter has recorded.
     */
    public final BroadcastReceiver getContestsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mGetContestsReceiver rewards activity");
            reloadStore(ContestsStoreActivity.this);
        }
    };

    /**
     * Handles "submitcontestentry", the success reply to requestEntry. It reloads the pages and
     * then shows the balance now held by the user in AppMediator.
     */
    public final BroadcastReceiver submitEntryGetContestsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mSubmitEntryGetContestsReceiver rewards activity");
            reloadStore(ContestsStoreActivity.this);

            // If the field was never set, the view is looked up again before its text is written.
            if (pointsText == null) {
                pointsText = findViewById(R.id.pointsTextView);
            }
            pointsText.setText(AppMediator.getInstance().getUser().points + "");
            // The description is built from the text just set, so the spoken number matches the
            // displayed one.
            AccessibilityHelper.setContentDescriptionText(
                pointsText,
                "You have " + Utilities.getTextString(pointsText) + " points available to spend"
            );
        }
    };

    // endregion

    // region Methods

    public static void reloadStore(ContestsStoreActivity activity) {
        activity.refreshFragments();
    }

    /**
     * Used by the confirmation dialog's Enter button; it forwards to requestEntry.
     */
    public static void submitContest(ContestsStoreActivity activity, Contest selectedContest) {
        activity.requestEntry(selectedContest);
    }

    /**
     * Despite its name, this method changes no visible text. It returns at once when accessibility
     * is off. Otherwise it sets the toolbar description and a spoken sentence built from the
     * number pointsText currently shows.
     */
    public void updatePointsDisplay() {

        if (AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false) {
            return;
        }
        AccessibilityHelper.setToolbarContentDescription(toolbarText, this);
        AccessibilityHelper.setContentDescriptionText(
            pointsText,
            "You have " + Utilities.getTextString(pointsText) + " points available to spend"
        );
    }

    public final void requestEntry(Contest contest) {
        // Only the contest id is sent. The outcome comes back through the "submitcontestentry" or
        // "submitcontestentry_FAILED" broadcast, so nothing on screen is updated here.
        new ApiClient(this).submitContestEntry(contest.contestid);
    }

    public final void refreshFragments() {
        // Reloads only the fragments the adapter has recorded in mFragments; a page that was never
        // instantiated is not touched.
        adapter.refreshAllFragments();
    }

    @Override
    public void onBackPressed() {
        // On tab 1 or 2, Back only scrolls to tab 0. From tab 0 it closes the activity with a
        // slide-right exit animation.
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

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contests_store);

        ViewGroup root = findViewById(android.R.id.content);
        ThemeUtils.applyRootPadding(root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);
        getSupportActionBar().setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarText(toolbarText);
        toolbarText.setText("CONTESTS");

        User user = AppMediator.getInstance().getUser();
        pointsText = findViewById(R.id.pointsTextView);
        pointsStar = findViewById(R.id.pointsStarImageView);
        pointsText.setText(user.points + "");
        ThemeUtils.setTintColor(pointsStar, ThemeUtils.getPrimaryColor());
        pointsText.setTextColor(ThemeUtils.getPrimaryColor());

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        adapter = new ContestPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setScrollDurationFactor(1.3);

        // With three pages, a limit of 2 keeps all three fragments attached whichever tab is
        // shown.
        pager.setOffscreenPageLimit(2);

        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        // Converts 3 dp to pixels and truncates the result: at density 2.75 this gives 8.25, so 8
        // px.
        final int indicatorHeightInPx = (int)(getResources().getDisplayMetrics().density * 3);
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeightInPx);

        ThemeUtils.styleTabLayout(tabLayout);

        // Both branches call getContests. The activity is passed only when no contests are cached
        // (size 0); otherwise null is passed.
        int numCons = AppMediator.getInstance().getContests().size();
        boolean fetchContests = (numCons == 0);
        ApiClient apiRequest = fetchContests ? new ApiClient(this) : new ApiClient(null);
        apiRequest.getContests();

        updatePointsDisplay();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("onpause menu activity");

        // These calls pair with the registrations in onResume, so no broadcasts reach this screen
        // while it is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryGetContestsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryFailedReceiver);

        AnalyticsTracker.complete(TrackingConstants.CONTESTS_STORE);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The receivers are removed first so that a resume never registers the same receiver
        // twice. Any exception is reported, and registration still goes ahead.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryGetContestsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryFailedReceiver);
        }
        catch (Exception ex) {
            Utilities.reportException(ex);
            Utilities.logDebug("exception unregistering in rewards store activity");
        }

        // Each action pairs with a receiver above. The "_FAILED" actions may carry a "message"
        // extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            getContestsReceiver, new IntentFilter("getcontests"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
            getContestsFailedReceiver, new IntentFilter("getcontests_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
            submitEntryGetContestsReceiver, new IntentFilter("submitcontestentry"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
            submitEntryFailedReceiver, new IntentFilter("submitcontestentry_FAILED"));
        AnalyticsTracker.start(TrackingConstants.CONTESTS_STORE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    // endregion

    // region Adapter

    public class ContestPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Collects every fragment getItem creates or the fragment manager restores, so
         * refreshAllFragments can reach them.
         */
        public ArrayList<ContestListFragment> mFragments = new ArrayList<>();

        public ContestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 line up with the titles returned by getPageTitle.
            ContestListFragment fragment = ContestListFragment.newInstance(position);
            mFragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem calls getItem when it has to create a page, and getItem has
            // already recorded that fragment. The contains check stops it from being added twice.
            // A fragment the manager restores from saved state skips getItem and is recorded here
            // instead.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ContestListFragment && !mFragments.contains(item)) {
                mFragments.add((ContestListFragment) item);
            }
            return item;
        }

        public void refreshAllFragments() {
            for (ContestListFragment frag : mFragments) {
                frag.reloadContests();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each position has a fixed title; any position outside 0 to 2 gets an empty title.
            switch (position) {
                case 0:
                    return "ACTIVE";
                case 1:
                    return "COMPLETE";
                case 2:
                    return "MY CONTESTS";
                default:
                    return "";
            }
        }
    }

    // endregion

    // region Interfaces

    // Interface implementation:
    @Override
    public void onContestSelected(final Contest contest) {
        // A null selection is ignored.
        if (contest == null) {
            return;
        }

        // Entry is blocked only when the cost exceeds the balance, so an exact match is allowed.
        // For example, a cost of 50 with 50 points opens the dialog, while 40 points shows the
        // error toast.
        if (contest.points_per_entry > AppMediator.getInstance().getUser().points) {
            // can't enter contest, not enough points.
            Utilities.showErrorToast("Sorry, you do not have enough points to enter this contest.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Enter calls submitContest, which submits the entry; Cancel only dismisses the dialog.
        builder.setTitle("" + contest.title).setMessage("Enter this contest for " + contest.points_per_entry + " points?").setPositiveButton("Enter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitContest(ContestsStoreActivity.this, contest);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The button colors are set in the show listener, so they are applied after dialog.show()
        // has built the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ThemeUtils.getPositiveButtonColor());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        ThemeUtils.getNegativeButtonColor());
            }
        });
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    // endregion
}
