/*
 * Lists the user's points transactions, refreshing the list whenever a fetch completes. onCreate
 * builds items from the transactions cached in AppMediator and attaches the adapter. onResume
 * registers two local broadcast receivers and starts a fetch through ApiClient. The success
 * receiver rebuilds items from the cache and refreshes the adapter, and the failure receiver shows
 * any error message as a toast. onPause unregisters both receivers and completes the
 * POINTS_HISTORY analytics session.
 */
package menu.quor.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import garteto.ApiClient;
import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.PointsItem;
import garteto.PointsTransaction;
import garteto.RewardsPointsAdapter;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.Utilities;

public class RewardsPointsHistoryActivity extends BaseActivity {

    public ListView listView;
    public TextView toolbarTitle;
    public RewardsPointsAdapter adapter;
    public ArrayList<PointsItem> items;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_pointshistory);
        Utilities.applyBrandColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarTextStyle(toolbarTitle);

        listView = (ListView)findViewById(R.id.list);
        // Doubling the default scroll friction makes flings stop sooner in this list.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);


        getLayoutInflater();
        String titleStr = "Points History";

        toolbarTitle.setText(titleStr.toUpperCase());

        // now load the data
        loadTransactions();

        // The adapter starts from whatever transactions were already cached; later fetch results
        // arrive through mGetPointsTransactionsReceiver.
        adapter = new RewardsPointsAdapter(this, items);
        listView.setAdapter(adapter);

        final View rootView = (View)findViewById(android.R.id.content);
        ThemeUtils.applyRootStyles((ViewGroup) rootView);

        applyTitleStyle();
    }

    public void applyTitleStyle(){



        // Focus is moved to the title only when an accessibility service is active.
        if( AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false){
            return;
        }
        AccessibilityHelper.requestFocusDelayed(toolbarTitle, this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause(){
        super.onPause();
        try {
            // Unregistering on pause keeps fetch results from being handled while the screen is
            // not in front; errors from receivers that are not registered are ignored.
            LocalBroadcast.getInstance(this).unregisterReceiver(mGetPointsTransactionsReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mPointsTransactionsFailedReceiver);
        }catch(Exception ex){}

        AnalyticsTracker.complete(TrackingConstants.POINTS_HISTORY);
    }

    @Override
    public void onResume(){
        super.onResume();

        try {
            // Unregistering first guards against the same receiver being registered twice if
            // resume runs again without a matching pause.
            LocalBroadcast.getInstance(this).unregisterReceiver(mGetPointsTransactionsReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(mPointsTransactionsFailedReceiver);
        } catch (Exception e) {

            Utilities.reportException(e);
            Utilities.logDebug("exception unregistering in rewards points trans history activity");
        }

        LocalBroadcast.getInstance(this).registerReceiver(mGetPointsTransactionsReceiver, new IntentFilter("getpointstransactions"));
        LocalBroadcast.getInstance(this).registerReceiver(mPointsTransactionsFailedReceiver, new IntentFilter("getpointstransactions_FAILED"));

        // The ApiClient gets this activity as its context only when nothing is cached yet; when
        // cached data exists it is built with null. Either way a new fetch is started.
        if (AppMediator.getInstance().getPointsTransactions()==null || AppMediator.getInstance().getPointsTransactions().size()==0) {
            ApiClient client = new ApiClient(this);
            client.getPointsTransactions();
        }else{
            ApiClient client = new ApiClient(null);
            client.getPointsTransactions();
        }
        AnalyticsTracker.start(TrackingConstants.POINTS_HISTORY);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Replaces items with a new list holding one PointsItem per cached transaction, in cache
     * order. It needs getPointsTransactions() to return a non-null list whose elements are
     * PointsTransaction instances, because each one is cast.
     */
    public final void loadTransactions() {

        items = new ArrayList<PointsItem>();
        for (int i = 0; i < AppMediator.getInstance().getPointsTransactions().size(); i++) {
            items.add(new PointsItem((PointsTransaction) AppMediator.getInstance().getPointsTransactions().get(i)));
        }

    }

    /**
     * Runs after a successful fetch: it rebuilds items from the updated cache and hands the new
     * list to the adapter before redrawing.
     */
    public final BroadcastReceiver mGetPointsTransactionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Utilities.logDebug("received callback from mGetPointsTransactionsReceiver rewards activity");

            loadTransactions();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Shows the "message" extra as an error toast, skipping it when it is absent or empty.
     */
    public final BroadcastReceiver mPointsTransactionsFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Utilities.logDebug("received callback from mPointsTransactionsFailedReceiver rewards activity");

            String error = intent.getStringExtra("message");
            if (error!=null && !error.equalsIgnoreCase("")) Utilities.showErrorToast(error);
        }
    };


}
