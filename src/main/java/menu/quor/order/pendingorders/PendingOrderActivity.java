/*
 * Lists the user's pending orders, keeps that list current and reacts to cancel and check-in
 * results. Order data comes from AppMediator's pending order list, which populateOrderList copies
 * into OrderListItems for the adapter. Fetches go through ApiClient, and their outcomes arrive as
 * local broadcasts handled by the receivers declared here. Receivers are registered in onResume
 * and unregistered in onPause. While polling is on, a Handler-driven Runnable redraws the list
 * each minute and refetches periodically, and a pull-to-refresh gesture also triggers a fetch.
 */
package menu.quor.order.pendingorders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.OrderInfo;
import garteto.OrderListAdapter;
import garteto.OrderListItem;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.Utilities;

public class PendingOrderActivity extends BaseActivity {
    public ListView orderList;

    public ArrayList<OrderListItem> visibleOrders;
    public ArrayList<OrderListItem> orderItems;
    public OrderListAdapter orderAdapter;

    public SwipeRefreshLayout swipeRefresh;
    public TextView titleTextView;

    public PendingOrderActivity() {
        super();
    }

    /**
     * Fires after a pending-orders fetch succeeds. It stops any pull-to-refresh spinner and
     * rebuilds the list from AppMediator.
     */
    public final BroadcastReceiver pendingOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            populateOrderList();
        }
    };

    /**
     * Listens on the same failure action as refreshFailedReceiver, which is the receiver that
     * clears the spinner.
     */
    public final BroadcastReceiver pendingOrdersFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * After a successful cancel the list is rebuilt. If AppMediator then holds no pending orders,
     * the screen closes through onBackPressed, which also stops polling.
     */
    public final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Successfully cancelled.");
            populateOrderList();
            boolean shouldExitPendingScreen = (AppMediator.getInstance().getPendingOrders().size()== 0);

            if(shouldExitPendingScreen) {
                onBackPressed();
            }

        }
    };
    public final BroadcastReceiver cancelFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dont display here
        }
    };

    /**
     * A successful check-in triggers a fresh fetch, whose result arrives through
     * pendingOrdersReceiver.
     */
    public final BroadcastReceiver checkinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.showShortSuccessToast("Thanks for checking in. Your order will be ready shortly.");
            requestOrdersRefresh();
        }
    };

    /**
     * On check-in failure, a user fetch is issued through an ApiClient built with a null argument.
     */
    public final BroadcastReceiver checkinFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiClient ac = new ApiClient(null);
            ac.getUser();
        }
    };

    /**
     * Number of redraw-only runs before a refetch.
     */
    public final int refreshLimit = 5;
    /**
     * Delay between runs: 60000 ms, one minute.
     */
    public final int refreshIntervalMs = 60000;
    public Handler refreshHandler;
    /**
     * Guards startPolling so that only one chain of posted runs exists; stopPolling clears it.
     */
    public boolean polling = false;
    /**
     * Not reset by stopPolling, so after a pause the count resumes where it left off.
     */
    public int refreshCount = 0;

    /**
     * Each run reposts itself, and the finally block keeps the chain going even if the redraw or
     * fetch throws. Trace: runs with refreshCount 0 to 4 only redraw, raising the count to 5. The
     * next run resets it to 0, fetches, then increments it to 1. So the first fetch comes on the
     * sixth run, and later fetches come every fifth run.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // redraw the list every minute; refetch the orders every fifth run
                if (refreshCount < refreshLimit) {
                    // Needs orderAdapter to exist, since startPolling calls this synchronously;
                    // onCreate creates the adapter first.
                    orderAdapter.notifyDataSetChanged();
                } else {
                    {
                        refreshCount = 0;
                        ApiClient ac = new ApiClient(null);
                        ac.fetchPendingOrders();

                    }
                }
                refreshCount++;
            } finally {
                refreshHandler.postDelayed(refreshRunnable,
                        refreshIntervalMs);
            }
        }
    };

    public final BroadcastReceiver refreshFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from failed pull refresh get pending orders ");
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    public final void registerReceivers() {
        LocalBroadcast.getInstance(this).registerReceiver(pendingOrdersReceiver, new IntentFilter("getpendingorders"));
        LocalBroadcast.getInstance(this).registerReceiver(pendingOrdersFailedReceiver, new IntentFilter("getpendingorders_FAILED"));

        LocalBroadcast.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter("cancelpendingorder"));
        LocalBroadcast.getInstance(this).registerReceiver(cancelFailedReceiver, new IntentFilter("cancelpendingorder_FAILED"));

        // A second receiver on "getpendingorders_FAILED". This one and pendingOrdersFailedReceiver
        // both get each failure broadcast.
        LocalBroadcast.getInstance(this).registerReceiver(refreshFailedReceiver, new IntentFilter("getpendingorders_FAILED"));

        LocalBroadcast.getInstance(this).registerReceiver(checkinReceiver, new IntentFilter("checkinorder"));
        LocalBroadcast.getInstance(this).registerReceiver(checkinFailedReceiver, new IntentFilter("checkinorder_FAILED"));
    }

    /**
     * Nothing is returned; the result comes back as a "getpendingorders" or
     * "getpendingorders_FAILED" broadcast.
     */
    public final void requestOrdersRefresh() {
        ApiClient ac = new ApiClient(this);
        ac.fetchPendingOrders();


    }

    /**
     * Needs orderItems from initOrderLists and noOrdersTextView from onCreate. The adapter is
     * updated whenever it exists, including when no orders remain.
     */
    public final void populateOrderList() {
        // Cleared first so that repeated calls do not duplicate entries.
        orderItems.clear();
        for (int i = 0; i < (AppMediator.getInstance().getPendingOrders().size()); i++) {
            OrderInfo order = AppMediator.getInstance().getPendingOrders().get(i);

            orderItems.add(new OrderListItem(order));
        }
        // During initOrderLists in onCreate the adapter does not exist yet, so only orderItems is
        // filled. Later calls hand orderItems to the adapter through setItems.
        if (orderAdapter != null) {
            if (orderItems != null) {
                orderAdapter.setItems(orderItems);
                orderAdapter.notifyDataSetChanged();
            }
        }
        updateNoOrdersVisibility();
    }

    public void applyTitleStyle() {
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        AccessibilityHelper.requestFocusDelayed(titleTextView, this);
    }

    @Override
    public void onBackPressed() {
        // Stops polling before leaving, so the Handler does not keep posting runs for a finishing
        // activity.
        stopPolling();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_orders);
        Utilities.applyBrandColors(this);

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleTextView = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(titleTextView);
        orderList = findViewById(R.id.list);

        getLayoutInflater();
        // Must be assigned before initOrderLists, because populateOrderList ends in
        // updateNoOrdersVisibility, which uses this view.
        noOrdersTextView = findViewById(R.id.noPendingOrdersTextView);
        String titleStr = "";
        if(AppMediator.getInstance().getUser() != null) {
            // For a user with pending_orders_count 3 this yields "ORDER QUEUE (3)". With no user
            // the title stays empty.
            titleStr = "Order Queue (".toUpperCase() + AppMediator.getInstance().getUser().pending_orders_count + ")";
        }

        titleTextView.setText(titleStr);

        initOrderLists();

        // The adapter starts on visibleOrders, which is empty. It receives orderItems only when
        // populateOrderList runs after this point.
        orderAdapter = new OrderListAdapter(this, visibleOrders);


        orderList.setAdapter(orderAdapter);
        setupSwipeRefresh();
        requestOrdersRefresh();

        // Created before startPolling, which posts through it.
        refreshHandler = new Handler();
        // Sets polling to true, so onResume does not start a second chain.
        startPolling();
        applyTitleStyle();

        ThemeUtils.applyRootBackground((android.view.ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("onpause menu activity");
        unregisterReceivers();
        stopPolling();
        AnalyticsTracker.complete(TrackingConstants.PENDING_ORDERS);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.start(TrackingConstants.PENDING_ORDERS);
        try {
            // Unregistering first keeps the receivers from being registered twice. If
            // unregistering throws, the error is reported and registration continues. If reporting
            // also throws, the method returns without registering.
            unregisterReceivers();
        } catch (Exception e) {
            try {
                Utilities.reportException(e);
                Utilities.logDebug("exception unregistering in pending orders activty");
            } catch (Exception ex) {
                return;
            }
        }
        try {
            registerReceivers();
            // A spinner still showing from before the pause is cleared, since result broadcasts
            // are not received while the receivers are unregistered.
            if(swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // Restarts the chain that onPause stopped.
            if(!polling) {
                startPolling();
            }
        } catch (Exception e) {

        }
    }

    



    public final void unregisterReceivers() {
        LocalBroadcast.getInstance(this).unregisterReceiver(pendingOrdersReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(pendingOrdersFailedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(cancelReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(cancelFailedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(refreshFailedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(checkinReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(checkinFailedReceiver);
    }

    public final void initOrderLists() {
        visibleOrders = new ArrayList<>();
        orderItems = new ArrayList<>();
        // populateOrderList runs only when orders exist, so on an empty start
        // updateNoOrdersVisibility is not called here.
        if (AppMediator.getInstance().getPendingOrders().size() > 0) {
            populateOrderList();
        }
    }

    public TextView noOrdersTextView;

    public final void setupSwipeRefresh() {
        swipeRefresh = findViewById(R.id.swiperefresh);
        // The same accent colour is used for all three spinner colours.
        swipeRefresh.setColorSchemeColors(ThemeUtils.getAccentColor(), ThemeUtils.getAccentColor(), ThemeUtils.getAccentColor());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestOrdersRefresh();
            }
        });
    }


    public void updateNoOrdersVisibility() {
        // Shown only when AppMediator holds zero pending orders. Otherwise it is set to GONE, so
        // it takes no space.
        boolean showNoOrders = (AppMediator.getInstance().getPendingOrders().size() > 0) ? false : true;
        noOrdersTextView.setVisibility((showNoOrders) ? View.VISIBLE : View.GONE);
    }


    public void startPolling() {
        if(polling) {
            return;
        }
        polling = true;
        // The first run happens at once on the calling thread, and later runs repeat every
        // refreshIntervalMs.
        refreshRunnable.run();
    }

    public void stopPolling() {
        polling = false;

        // Removes the queued next run, which ends the chain.
        refreshHandler.removeCallbacks(refreshRunnable);
    }
}
