/*
 * Shows a breakdown of the points the current location's cart earns, with one row per bonus
 * source. onCreate sets up the toolbar and list, then buildPointsItems reads the cart through
 * AppMediator. It creates ten PointRows in a fixed order and gives the PointsAdapter only those
 * not flagged as a total. If no location, user or cart is available, the list stays empty.
 */
package menu.quor.order.checkout.pointsbreakdown;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import garteto.AccessibilityHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Cart;
import garteto.Location2;
import garteto.PointRow;
import garteto.PointsAdapter;
import garteto.ThemeUtils;
import garteto.Utilities;

public class CheckoutPointsActivity extends BaseActivity {
    public TextView titleTextView;
    public ListView pointsList;
    public ArrayList<PointRow> pointRows;
    /**
     * Holds the rows passed to the adapter. The "Total Order Points" row is built into pointRows
     * but never copied here.
     */
    public ArrayList<PointRow> displayedPoints;
    public PointsAdapter pointsAdapter;

    public void applyTitleStyle() {
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        AccessibilityHelper.requestFocusDelayed(titleTextView, this);
    }

    public final void buildPointsItems() {
        displayedPoints = new ArrayList<>();
        pointRows = new ArrayList<>();

        // Both a current location and a user must exist. The user value is not used beyond this
        // check.
        if(AppMediator.getInstance().getCurrentLocation() != null && AppMediator.getInstance().getUser() != null) {
            Location2 loc = AppMediator.getInstance().getCurrentLocation();
            AppMediator.getInstance().getUser();
            Cart cart = loc.cart;

            // With no cart the method returns with both lists empty, and the adapter shows no
            // rows.
            if(cart == null) {
                return;
            }

            // Labels embed cart values as text. For example, a points_base_order_per_dollar of 2
            // gives "Base Points (2 per $1.00)", and a multiplier_promo of 10 gives "Promo
            // Multiplier +10%". The order of the adds is the display order.
            pointRows.add(new PointRow("Base Points ("+cart.points_base_order_per_dollar+" per $1.00)",cart.points_base_order, false));
            pointRows.add(new PointRow(loc.name + " Bonus" , cart.points_bonus_location, false));
            pointRows.add(new PointRow("Tender Bonus" , cart.points_bonus_tender, false));
            pointRows.add(new PointRow("Promo Multiplier +"+cart.multiplier_promo+"%" , cart.points_multiplier_promo, false));
            pointRows.add(new PointRow("Promo Bonus" , cart.points_bonus_promo, false));
            pointRows.add(new PointRow("Item Bonus" , cart.points_bonus_items, false));
            pointRows.add(new PointRow("Modifier Bonus" , cart.points_bonus_values, false));
            pointRows.add(new PointRow("Reorder Bonus" , cart.points_bonus_reorder, false));
            pointRows.add(new PointRow("Consecutive Days Bonus" , cart.points_bonus_consecutivedays, false));
            pointRows.add(new PointRow("Total Order Points", cart.points_total, true));

            for(int i = 0; i < pointRows.size();i++) {
                PointRow pr = pointRows.get(i);
                // Only the last row is created with the total flag set, so the other nine rows
                // reach the list.
                if(!pr.isTotal) {
                    displayedPoints.add(pr);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_points);
        Utilities.applyBrandColors(this);


        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleTextView = findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(titleTextView);
        pointsList = findViewById(R.id.list);

        getLayoutInflater();


        titleTextView.setText("Points Breakdown".toUpperCase());

        // Runs before the adapter is built, because the adapter receives displayedPoints.
        buildPointsItems();

        pointsAdapter = new PointsAdapter(this, displayedPoints);


        pointsList.setAdapter(pointsAdapter);
        applyTitleStyle();
        ThemeUtils.applyRootBackground((android.view.ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
