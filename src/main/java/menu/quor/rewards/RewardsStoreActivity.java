/*
 * Shows the user's loyalty rewards in one ListView whose adapter is swapped by tab: the store
 * adapter at tab 0 and the earned adapter at tab 1, both filled from the lists AppMediator holds.
 * Server calls go through ApiClient, and their answers come back as local broadcasts. The three
 * receivers hear those broadcasts only between onResume and onPause, and each answer ends in
 * reloadLists, in a fresh getLoyaltyData call, or both. The tab field is shared state: it picks
 * the adapter and the empty-list text, and it decides whether a row tap can start a purchase,
 * which runs through onRewardSelected, a confirmation dialog and purchaseReward.
 */
package menu.quor.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AccessibilityHelper;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Reward;
import garteto.RewardsStoreAdapter;
import garteto.ThemeUtils;
import garteto.User;
import garteto.Utilities;

/**
 * Rewards store with two tabs: the rewards the user can buy with points (tap, confirm, and the
 * server answers with "purchasereward" or "purchasereward_FAILED"), and the rewards already
 * earned.
 */
public class RewardsStoreActivity extends BaseActivity {

    public TextView toolbarText;
    public TextView pointsText;
    public ImageView pointsStar;
    public TabLayout tabLayout;
    public ListView listView;
    public TextView emptyText;
    public RewardsStoreAdapter storeAdapter;
    public RewardsStoreAdapter purchasedAdapter;
    /**
     * Index of the selected tab, 0 for STORE and 1 for MY REWARDS, kept in step by the tab
     * listener; it starts at 0 to match the store adapter that is set first.
     */
    public int tab = 0;
    /**
     * Set on a store-row tap and cleared one second later, so a quick second tap cannot open a
     * second confirmation dialog.
     */
    public boolean clickLocked = false;

    /**
     * Refreshes both lists whenever a getloyaltydata broadcast arrives while the screen is
     * resumed.
     */
    public final BroadcastReceiver loyaltyDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadLists();
        }
    };

    /**
     * Shows the toast, then rebuilds the lists from whatever AppMediator holds now; the fetch that
     * follows passes no context, and if its answer comes back as getloyaltydata the lists refresh
     * once more.
     */
    public final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Reward earned! You'll find it under MY REWARDS.");
            reloadLists();
            // the answer may not carry the lists, so they are fetched again
            new ApiClient(null).getLoyaltyData();
        }
    };

    public final BroadcastReceiver purchaseFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // A missing or empty message falls back to the fixed text; equalsIgnoreCase against an
            // empty string is true only for an empty string.
            if (message == null || message.equalsIgnoreCase("")) {
                message = "There was an error getting this reward.";
            }
            Utilities.showErrorToast(message);
            // Refetches loyalty data without a context, so points and lists can be brought back
            // into line after the refused purchase.
            new ApiClient(null).getLoyaltyData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_store);

        ViewGroup root = findViewById(android.R.id.content);
        ThemeUtils.applyRootPadding(root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);
        // The action bar title is blanked because the toolbar's own text view carries the screen
        // title.
        getSupportActionBar().setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarText(toolbarText);
        toolbarText.setText("REWARDS");

        pointsText = findViewById(R.id.pointsTextView);
        pointsStar = findViewById(R.id.pointsStarImageView);
        ThemeUtils.setTintColor(pointsStar, ThemeUtils.getPrimaryColor());
        pointsText.setTextColor(ThemeUtils.getPrimaryColor());

        emptyText = findViewById(R.id.noRewardsTextView);
        listView = findViewById(R.id.list);
        // Doubled scroll friction makes flings in the list stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        // The third argument is 0 for the store adapter and 1 for the earned one, the same numbers
        // as the tab positions.
        storeAdapter = new RewardsStoreAdapter(this, new ArrayList<Object>(), 0);
        purchasedAdapter = new RewardsStoreAdapter(this, new ArrayList<Object>(), 1);
        // The store adapter goes in first because tab starts at 0.
        listView.setAdapter(storeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only the store tab sells; earned rewards are just listed
                if (tab != 0 || clickLocked) return;
                clickLocked = true;
                // The tapped position is shifted by the header count to index the adapter: with
                // one header, position 3 gives item 2. The cast relies on the store adapter
                // holding only Reward objects, which toItems gives it.
                onRewardSelected((Reward) storeAdapter.getItem(position - listView.getHeaderViewsCount()));
                // Unlocks after 1000 ms on the view's handler, whatever happened in
                // onRewardSelected, including an early return.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("STORE"));
        tabLayout.addTab(tabLayout.newTab().setText("MY REWARDS"));
        // This is 3 dp in pixels: at density 2.0 the indicator is 6 px high.
        tabLayout.setSelectedTabIndicatorHeight((int) (getResources().getDisplayMetrics().density * 3));
        ThemeUtils.styleTabLayout(tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selected) {
                // Position 0 or 1, in the order the tabs were added above.
                tab = selected.getPosition();
                listView.setAdapter(tab == 0 ? storeAdapter : purchasedAdapter);
                // Called after the swap so the empty text and visibility follow the adapter now
                // shown.
                showEmptyIfNeeded();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselected) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab reselected) {
            }
        });

        // Fills the lists from cached data before the network answer arrives, so rewards already
        // held show at once.
        reloadLists();

        // A context (and so the progress display) only when nothing is cached yet.
        List<Reward> rewards = AppMediator.getInstance().getRewards();
        new ApiClient(rewards == null || rewards.size() == 0 ? this : null).getLoyaltyData();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Unregistering first means a receiver is never registered twice if onResume runs
            // without a matching onPause; a failure there is reported and resume goes on.
            unregisterReceivers();
        } catch (Exception ex) {
            Utilities.reportException(ex);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(loyaltyDataReceiver, new IntentFilter("getloyaltydata"));
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver, new IntentFilter("purchasereward"));
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseFailedReceiver, new IntentFilter("purchasereward_FAILED"));
        // Catches up on data that changed while the receivers were off, since broadcasts sent
        // while paused are not heard.
        reloadLists();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers are off whenever the screen is paused, so a purchase answer that arrives then
        // shows no toast here.
        unregisterReceivers();
    }

    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loyaltyDataReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseFailedReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the closing transition slides this screen out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Refills both tabs and the points label from AppMediator.
     */
    public final void reloadLists() {
        // Each reload replaces the adapter's items with a new list copied from AppMediator; a null
        // list becomes an empty one.
        storeAdapter.setItems(toItems(AppMediator.getInstance().getRewards()));
        storeAdapter.notifyDataSetChanged();
        purchasedAdapter.setItems(toItems(AppMediator.getInstance().getRewardsRedeemed()));
        purchasedAdapter.notifyDataSetChanged();
        // Decides the empty state for the current tab only.
        showEmptyIfNeeded();

        User user = AppMediator.getInstance().getUser();
        // With no user the label is blank; otherwise the points show as a plain number.
        pointsText.setText(user != null ? user.points + "" : "");
        // The spoken description is built from the label's text just set, so it matches what is
        // shown.
        AccessibilityHelper.setContentDescriptionText(pointsText,
                "You have " + Utilities.getTextString(pointsText) + " points available to spend");
    }

    /**
     * Copies the rewards into a new Object list, the type the adapters take; null input gives an
     * empty list, never null.
     */
    public static ArrayList<Object> toItems(List<Reward> rewards) {
        ArrayList<Object> items = new ArrayList<>();
        if (rewards != null) {
            items.addAll(rewards);
        }
        return items;
    }

    public final void showEmptyIfNeeded() {
        // For example, tab 1 with no redeemed rewards shows "You have not earned any rewards yet."
        // and hides the list; tab 0 with three rewards hides the text and shows the list.
        boolean empty = (tab == 0 ? storeAdapter : purchasedAdapter).getCount() == 0;
        emptyText.setText(tab == 0 ? "There are no rewards available right now." : "You have not earned any rewards yet.");
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * A reward costing exactly the balance can be bought; the answer comes back by broadcast.
     */
    public void onRewardSelected(final Reward reward) {
        // Without a reward or a signed-in user there is nothing to price, so the tap is ignored
        // with no message.
        if (reward == null) return;
        User user = AppMediator.getInstance().getUser();
        if (user == null) return;
        // Example: a user with 300 points tapping a 450-point reward gets this toast, and no
        // dialog opens.
        if (reward.points_required > user.points) {
            Utilities.showErrorToast("Sorry, you do not have enough points to get this reward.");
            return;
        }

        // The dialog names the reward and its cost; nothing is sent until the positive button is
        // pressed.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("" + reward.title)
                .setMessage("Get this reward for " + reward.points_required + " points?")
                .setPositiveButton("Get Reward", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passing this activity as the context gives the call a progress display;
                        // the result arrives as purchasereward or purchasereward_FAILED at the
                        // receivers above.
                        new ApiClient(RewardsStoreActivity.this).purchaseReward(reward.rewardid);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        // Button colors are set in onShow because the dialog's buttons are only available once it
        // has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeUtils.getPositiveButtonColor());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ThemeUtils.getNegativeButtonColor());
            }
        });
        dialog.show();
    }
}
