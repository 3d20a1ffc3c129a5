/*
 * Lists the signed-in user's past orders as receipts and opens one when it is tapped. onCreate
 * installs a debounced click handler, fills `receipts` from AppMediator's orders and, when a user
 * exists, starts an ApiClient fetch of past orders. While the screen is resumed,
 * `receiptsReceiver` listens for "notification_mediator_pastorders_updated" and reloads the list,
 * which also switches between the list and the empty text. A tap stores the receipt as
 * AppMediator's current order and starts ReceiptsIndividualActivity only when the receipt's campus
 * matches the user's.
 */
package menu.quor.more.receipts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.AccessibilityHelper;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.OrderInfo;
import garteto.ReceiptsAdapter;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

public class ReceiptsAllActivity extends BaseActivity
{
    public ListView listView;
    /**
     * Replaced with a new list on every loadReceipts call; click positions index into it.
     */
    public ArrayList<OrderInfo> receipts;
    public ReceiptsAdapter adapter;
    public TextView titleView;
    public TextView emptyView;

    public final BroadcastReceiver receiptsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback fromm PastOrdersUpdated receipts all");
            loadReceipts();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts_all);
        Utilities.applyBrandColors(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleTitle(titleView);

        titleView.setText("Receipts".toUpperCase());


        emptyView = (TextView) findViewById(R.id.noPastOrdersTextView);

        listView = (ListView) findViewById(R.id.list);
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // navigationInProgress drops repeat taps; a runnable posted on the tapped view
                // clears it 1000 ms later.
                if (navigationInProgress) return;
                navigationInProgress = true;

                // Position indexes `receipts`, which matches the adapter's list because
                // loadReceipts hands the same list object to setItems.
                OrderInfo r = receipts.get(position);
                openReceipt(r);

                // ignore further taps for a second
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationInProgress = false;
                    }
                }, 1000);
            }
        });

        // The adapter is still null here, so this only fills `receipts` and sets visibility;
        // listView and emptyView are already bound above.
        loadReceipts();

        adapter = new ReceiptsAdapter(this, receipts);
        listView.setAdapter(adapter);

        ViewGroup sliver = (ViewGroup) findViewById(android.R.id.content);

        User u = AppMediator.getInstance().getUser();

        // Without a user, the method returns before the fetch, the title focus and the content
        // styling.
        if(u == null) return;

        ApiClient ea = new ApiClient(null);
        // The fetched orders come back through receiptsReceiver, which is registered in onResume.
        ea.getPastOrders();

        applyTitleStyle();

        ViewUtils.styleContent(sliver);


    }

    public void applyTitleStyle()
    {
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())) return;
        AccessibilityHelper.requestFocusDelayed(titleView, this);
    }

    /**
     * Shared between the click listener and the delayed runnable that resets it.
     */
    public boolean navigationInProgress = false;
    public final void openReceipt(OrderInfo receipt)
    {

        // The current order is set before the user and campus checks, so it stays set even when no
        // detail screen opens.
        AppMediator.getInstance().setCurrentOrder(receipt);
        User u = AppMediator.getInstance().getUser();
        if(u==null)return;

        // For example, a receipt with campusid 3 and a user with campusid 5 shows the error toast
        // and opens nothing.
        if(receipt.campusid != u.campusid)
        {
            Utilities.showErrorToast("Sorry, only receipts for the current campus can be shown.");
            return;
        }

        // No extras are added, so the tapped receipt reaches the detail screen only as
        // AppMediator's current order, set above.
        Intent goDetail = new Intent(this, ReceiptsIndividualActivity.class);

        this.startActivity(goDetail);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    public final void loadReceipts()
    {
        receipts = new ArrayList<OrderInfo>();

        List<OrderInfo> mopastorders = AppMediator.getInstance().getOrders();

        // A null order list is treated as empty, which leads to the empty text being shown.
        if(mopastorders != null)
        {
            for(OrderInfo pov : mopastorders)
            {
                receipts.add(pov);
            }
        }

        // Before onCreate creates the adapter this step is skipped; afterwards the adapter is
        // switched to the new list and redrawn.
        if(adapter != null)
        {
            adapter.setItems(receipts);
            adapter.notifyDataSetChanged();
        }

        if(receipts.size() == 0)
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Unregistering before registering keeps the receiver from being registered twice; an
            // exception is reported and logged, and registration still proceeds.
            LocalBroadcast.getInstance(this).unregisterReceiver(receiptsReceiver);
        }
        catch(Exception ex)
        {
            Utilities.reportException(ex);
            Utilities.logDebug("exception unregistering in home reorder frag");
        }

        LocalBroadcast.getInstance(this).registerReceiver(receiptsReceiver, new IntentFilter("notification_mediator_pastorders_updated"));


    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unlike the unregister in onResume, this one is not wrapped in a try block.
        LocalBroadcast.getInstance(this).unregisterReceiver(receiptsReceiver);

    }
}
