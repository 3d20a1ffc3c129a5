/*
 * Shows the push messages that AppMediator holds as promos, in a list with an empty-state text.
 * onCreate copies a snapshot of those messages into `messages` and builds the adapter over it.
 * onResume registers `pushReceiver` for the "getpushmessages" local broadcast and starts an
 * ApiClient fetch. When that broadcast arrives, the receiver takes a new snapshot, hands it to the
 * adapter and switches between the list and the empty text. onPause unregisters the receiver, so
 * updates are only handled while the screen is in the foreground.
 */
package menu.quor.more.pushmessages;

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
import java.util.List;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.AccessibilityHelper;
import garteto.BaseActivity;
import garteto.LocalBroadcast;
import garteto.PushMessage;
import garteto.PushMessageAdapter;
import garteto.Utilities;
import garteto.ViewUtils;

public class PushMessageHistoryActivity extends BaseActivity
{
    public ListView listView;
    /**
     * Each loadMessages call replaces this with a new list object, so the adapter only sees the
     * new contents after setItems.
     */
    public ArrayList<PushMessage> messages;
    public PushMessageAdapter adapter;
    public TextView titleView;
    public TextView noMessagesView;

    /**
     * Active only between onResume and onPause, when it is registered.
     */
    public final BroadcastReceiver pushReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mPushMessagesReceiver inbox message activity");
            // While the adapter is still null, the broadcast is ignored entirely: no reload and no
            // visibility change.
            if(adapter != null)
            {

                loadMessages();

                // loadMessages created a new list, so without setItems the adapter would keep
                // rendering the previous one.
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();


                // An empty result hides the list and shows the empty text. A non-empty reload shows
                // the list and hides the empty text.
                if(messages.size() == 0)
                {
                    // The empty text is only made visible when listView also exists.
                    if(listView != null)
                    {
                        listView.setVisibility(View.GONE);
                        if(noMessagesView != null)
                            noMessagesView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(listView != null)
                        listView.setVisibility(View.VISIBLE);
                    if(noMessagesView != null)
                        noMessagesView.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessagehistory);
        Utilities.applyBrandColors(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleView = (TextView) findViewById(R.id.toolbarTextView);
        noMessagesView = (TextView) findViewById(R.id.noMessagesTextView);



        ViewUtils.styleTitle(titleView);


        listView = (ListView)findViewById(R.id.list);
        // Doubling the platform's default scroll friction makes flings slow down and stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        this.getLayoutInflater();




        titleView.setText("Notifications".toUpperCase()  );
        // The empty text starts hidden even if the first snapshot is empty; only a later broadcast
        // can show it.
        noMessagesView.setVisibility(View.GONE);


        // This must run before the adapter is created, because it is what assigns `messages`.
        loadMessages();


        adapter = new PushMessageAdapter(this, messages);
        listView.setAdapter(adapter);

        ViewGroup sliver = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.styleContent(sliver);

        applyTitleStyle();

    }

    /**
     * Does nothing unless accessibility is active; otherwise moves accessibility focus to the
     * toolbar title after a delay.
     */
    public void applyTitleStyle()
    {
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())){return;}
        AccessibilityHelper.requestFocusDelayed(titleView, this);
    }



    /**
     * Builds a fresh list holding every element of AppMediator's promos, in the same order.
     */
    public final void loadMessages()
    {
        messages = new ArrayList<PushMessage>();

        List<PushMessage> momessages = AppMediator.getInstance().getPromos();

        messages.addAll(momessages);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Unregistering first stops the receiver from ending up registered twice. Any
            // exception here is reported and logged, and registration still goes ahead.
            LocalBroadcast.getInstance(this).unregisterReceiver(pushReceiver);
        }
        catch(Exception ex)
        {
            Utilities.reportException(ex);
            Utilities.logDebug("exception unregistering in push history activity");

        }

        // The receiver is registered before the fetch below starts, so a "getpushmessages"
        // broadcast sent when the fetch ends can reach it.
        LocalBroadcast.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("getpushmessages"));



        ApiClient ea = new ApiClient(this);
        // A new fetch is started on every resume, not only the first.
        ea.getPushMessages();
    }

    @Override
    public void onPause()
    {

        super.onPause();

        try
        {
            // Failures here are swallowed without reporting, unlike in onResume.
            LocalBroadcast.getInstance(this).unregisterReceiver(pushReceiver);
        }
        catch(Exception ignored)
        {

        }



    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


}
