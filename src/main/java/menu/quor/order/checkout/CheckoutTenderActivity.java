/*
 * Shows a toolbar-titled list of tender types that the launching intent passes as a string list
 * under "tenderTypes". onCreate reads that extra, inflates the layout and toolbar, then
 * buildTenderItems wraps each string in a TenderItem, and the resulting list backs the
 * TenderAdapter bound to the ListView. When accessibility is active, focus is moved to the title
 * after setup.
 */
package menu.quor.order.checkout;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AccessibilityHelper;
import garteto.BaseActivity;
import garteto.TenderAdapter;
import garteto.TenderItem;
import garteto.ThemeUtils;
import garteto.Utilities;

public class CheckoutTenderActivity extends BaseActivity {
    public TextView titleTextView;
    public ListView tenderList;
    public List<String> tenderTypes;
    public ArrayList<TenderItem> tenderItems;
    /**
     * After buildTenderItems this refers to the same list object as tenderItems, so a change to
     * one is a change to the other.
     */
    public ArrayList<TenderItem> displayedTenders;
    public TenderAdapter tenderAdapter;

    public void setPlaceholderTitle() {
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        AccessibilityHelper.requestFocusDelayed(titleTextView, this);
        AccessibilityHelper.setContentDescriptionText(titleTextView, " TITLE HERE ");
    }

    /**
     * Makes one TenderItem per string, in the extra's order. With no extra (tenderTypes null),
     * both lists end up empty and the screen shows no rows.
     */
    public final void buildTenderItems() {
        displayedTenders = new ArrayList<>();
        tenderItems = new ArrayList<>();

        if(tenderTypes != null) {
            for (int i = 0; i < (tenderTypes.size()); i++) {
                String tenderType = tenderTypes.get(i);
                tenderItems.add(new TenderItem(tenderType));
            }
        }
        displayedTenders = tenderItems;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is read only when the intent carries extras; otherwise tenderTypes stays null.
        if(getIntent().getExtras() != null){
            tenderTypes = getIntent().getStringArrayListExtra("tenderTypes");
        }

        setContentView(R.layout.activity_checkout_tender);
        Utilities.applyBrandColors(this);


        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleTextView = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(titleTextView);
        tenderList = findViewById(R.id.list);

        getLayoutInflater();


        titleTextView.setText("SELECT TENDER TYPE".toUpperCase());

        // Must run before the adapter is built, because the adapter is handed displayedTenders.
        buildTenderItems();

        tenderAdapter = new TenderAdapter(this, displayedTenders);


        tenderList.setAdapter(tenderAdapter);
        ThemeUtils.applyRootBackground((android.view.ViewGroup) findViewById(android.R.id.content));
        setPlaceholderTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
