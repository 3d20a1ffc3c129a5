package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Campus;
import garteto.CampusSelectFragment;
import garteto.LocalBroadcast;
import garteto.Utilities;
import garteto.ViewUtils;

/**
 * Campus selection host. The fragment's Next (or a single campus) calls onProceed: the campus is
 * stored and the server asked for its full data; its "changecampus" answer calls onProceed again,
 * which opens the welcome screen.
 */
public class StartSelectCampusActivity extends BaseActivity implements CampusSelectFragment.CampusFragmentListener {

    /** The campus tapped in the list, shared with CampusSelectFragment and CampusListAdapter. */
    public static Campus selectedCampus = null;

    /** The campus whose "changecampus" answer is awaited; 0 while none is. */
    public int changingTo = 0;
    public TextView toolbarTitle;

    public final BroadcastReceiver changeCampusFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changingTo = 0;
            String message = intent.getStringExtra("message");
            Utilities.showErrorToast(message == null || message.length() == 0 ? "Sorry, the campus could not be loaded. Please try again." : message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_select_campus);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarText(toolbarTitle);
        ViewUtils.applyRootStyle((ViewGroup) findViewById(android.R.id.content));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CampusSelectFragment()).commit();
        }
    }

    @Override
    public void onMultipleCampuses() {
        // several campuses: the list stays up for the user to pick one
        Utilities.logDebug("campus list has several campuses");
    }

    @Override
    public void onProceed() {
        Campus campus = selectedCampus;
        if (campus == null) {
            return;
        }
        if (changingTo != campus.campusid) {
            AppMediator.getInstance().setCampus(campus);
            changingTo = campus.campusid;
            new ApiClient(this).changeCampus(campus.campusid);
            return;
        }
        changingTo = 0;
        startActivity(new Intent(this, WelcomeActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void setTitle(String title) {
        toolbarTitle.setText(title.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcast.getInstance(this).registerReceiver(changeCampusFailedReceiver, new IntentFilter("changecampus_FAILED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(changeCampusFailedReceiver);
    }
}
