/*
 * Shows the signed-in user's rewards level: the toolbar title, labels for the current and next
 * level, and a list whose rows depend on which point sources the user earns from. onCreate reads
 * the user from AppMediator, fills the labels, builds rowItems through loadRows and then attaches
 * the adapter. When accessibility services are active, bindLevelInfo adds spoken descriptions.
 * onResume starts the LEVEL_STATUS analytics session with the user's level, and onPause completes
 * it.
 */
package menu.quor.rewards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.RewardsLevelStatusAdapter;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;

public class RewardsLevelStatusActivity extends BaseActivity {

    public RewardsLevelStatusAdapter adapter;
    public TextView toolbarTitle, currentLevelText,nextLevelText;
    public LinearLayout infoLayout;
    public ImageView infoImage;
    public ListView listView;
    public ArrayList<Object> rowItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_level_status);
        ThemeUtils.applyRootStyles((ViewGroup) findViewById(android.R.id.content));
        User user = AppMediator.getInstance().getUser();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);
        // Clears the action bar's own title so the custom toolbar text view is the only heading
        // shown.
        getSupportActionBar().setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarTextStyle(toolbarTitle);
        toolbarTitle.setText("LEVEL STATUS");

        infoLayout = (LinearLayout) findViewById(R.id.infoLinearLayout);
        // The info row starts hidden; its click handler only takes effect if something later makes
        // it visible.
        infoLayout.setVisibility(View.GONE);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHowActivity();
            }
        });

        infoImage = (ImageView) findViewById(R.id.infoImageView);

        ThemeUtils.applyInfoIconTint(infoImage, ThemeUtils.getIconTint());

        currentLevelText = (TextView) findViewById(R.id.currentLevelTextView);
        nextLevelText = (TextView) findViewById(R.id.nextLevelTextView);
        nextLevelText.setTypeface(ThemeUtils.getBoldTypeface());
        // With challenges_level 2 the labels read "CURRENT (2)" and "NEXT (3)"; the next level is
        // always the current one plus one.
        String currentS = "CURRENT (" + user.challenges_level + ")";
        String nextS = "NEXT (" + (user.challenges_level + 1) + ")";
        currentLevelText.setText(currentS);
        nextLevelText.setText(nextS);
        nextLevelText.setTextColor(ThemeUtils.getAccentColor());

        listView = (ListView) findViewById(R.id.list);

        // loadRows runs before the adapter exists, so its refresh branch is skipped here and the
        // adapter is built straight from the filled rowItems.
        loadRows();
        adapter = new RewardsLevelStatusAdapter(this, rowItems);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItem(position - listView.getHeaderViewsCount());
            }
        });

        bindLevelInfo();
    }

    public void openHowActivity()
    {
        Intent intent = new Intent(this, RewardsHowActivity.class);
        startActivity(intent);
        // Slides the new screen in from the right, the opposite of the animation used in
        // onBackPressed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Rebuilds rowItems in place, reusing the list if it exists, so an adapter already holding it
     * sees the same object. For example, a user with points_base_per_order 10 and every bonus at 0
     * gets [u_overview, u_order]. Any exception is swallowed, which leaves whatever rows were
     * added before the failure.
     */
    public void loadRows(){
        try {
            if (rowItems == null) rowItems = new ArrayList<Object>();
            else rowItems.clear();
            // The overview row is always first; the point-source rows follow in this fixed order.
            rowItems.add(RowType.u_overview);

            final User user = AppMediator.getInstance().getUser();

            if (user.points_base_per_order>0) rowItems.add(RowType.u_order);
            if (user.points_reorder_bonus>0) rowItems.add(RowType.u_reorder);
            if (user.points_consecutivedays_bonus>0) rowItems.add(RowType.u_consecutive);
            if (user.points_rateorder_bonus>0) rowItems.add(RowType.u_rate);
            if (user.points_open_message>0) rowItems.add(RowType.u_messages);

            // Null on the first call from onCreate; on later calls the new rows are pushed into
            // the existing adapter and redrawn.
            if (adapter!=null){
                adapter.setItems(rowItems);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide so leaving mirrors the entry animation of this screen.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause(){
        super.onPause();
        Utilities.logDebug("onpause level status activity");
        AnalyticsTracker.complete(TrackingConstants.LEVEL_STATUS);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The analytics session starts only when a user is loaded, while onPause completes it
        // unconditionally.
        if (AppMediator.getInstance().getUser()!=null) {
            AnalyticsTracker.start(TrackingConstants.LEVEL_STATUS, AppMediator.getInstance().getUser().challenges_level);
        }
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
     * Values stored in rowItems to tell the adapter which kind of row each position shows.
     */
    public enum RowType{
        u_overview,
        u_order,
        u_reorder,
        u_consecutive,
        u_rate,
        u_messages,
        u_count
    }

    public void bindLevelInfo(){



        // Nothing is set up unless an accessibility service is running.
        if(AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false){
            return;
        }


        AccessibilityHelper.requestFocusDelayed(toolbarTitle, this);


        AccessibilityHelper.setContentDescriptionText(infoLayout, "More Info");

        final User user = AppMediator.getInstance().getUser();

        // The spoken text uses the same level arithmetic as the visible labels, so both stay
        // consistent.
        String currentContentDescription = "Current level is " + user.challenges_level + "; You will earn more points when you reach the next level.";
        AccessibilityHelper.setContentDescriptionText(currentLevelText, currentContentDescription);
        String nextContentDescription = "Next level is " + (user.challenges_level + 1);
        AccessibilityHelper.setContentDescriptionText(nextLevelText, nextContentDescription);

    }


}
