/*
 * Lets the user rate the current order with food and service stars, then shows a thank-you screen.
 * onCreate only continues when there is a user and a current order with a nonzero id and an empty
 * rating_datetime; otherwise the activity finishes at once. RateOrderFragment reports star counts
 * through onFoodRated and onServiceRated and reads them back through the getters, while star-view
 * clicks reach the activity and are forwarded to the fragment. While the screen is resumed, a
 * "rateorder" local broadcast swaps in RateOrderDoneFragment and writes both ratings and the
 * current time into the current order. onRateAppClicked opens the app's store listing and finishes
 * the activity.
 */
package menu.quor.more.rateorder;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.touchnet.orderahead.R;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.CheckoutAnalytics;
import garteto.LocalBroadcast;
import garteto.OrderInfo;
import garteto.RateOrderDoneFragment;
import garteto.RateOrderFragment;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

public class RateOrderActivity extends BaseActivity implements RateOrderFragment.RateOrderListener, RateOrderDoneFragment.RateOrderDoneListener
{
    public RateOrderFragment rateFragment;
    public TextView titleView;
    /**
     * Zero means not rated yet. Both fields hold the last star count the fragment reported and are
     * copied into the current order when the "rateorder" broadcast arrives.
     */
    public int serviceRating = 0;
    public int foodRating = 0;


    @Override
    public int getFoodRating()
    {
        return foodRating;
    }

    @Override
    public void showMessage(String message)
    {
        // The message is upper-cased before display, so "Rate order #12" is shown as "RATE ORDER
        // #12".
        titleView.setText(message.toUpperCase());
    }

    @Override
    public void onServiceRated(int stars)
    {
        serviceRating = stars;
    }

    @Override
    public void onFoodRated(int stars)
    {
        foodRating = stars;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_order);

        Utilities.applyBrandColors(this);
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle("");


            titleView = (TextView) findViewById(R.id.toolbarTextView);


                ViewGroup sliver = (ViewGroup) findViewById(android.R.id.content);
                ViewUtils.styleContent(sliver);
                ViewUtils.styleTitle(titleView);

                User u = AppMediator.getInstance().getUser();
                OrderInfo current = AppMediator.getInstance().getCurrentOrder();


                // An empty rating_datetime marks an order that has not been rated. For example, an
                // order with id 0, or one rated earlier, finishes the activity instead of showing
                // stars.
                if (u != null && current != null && current.orderid != 0 && current.rating_datetime.equalsIgnoreCase(""))
                {
                    // The current location is switched to the one the order was placed at, looked
                    // up by its locationid.
                    AppMediator.getInstance().setCurrentLocation(AppDataHelper.findLocationById(current.locationid));

                    // For example, a virtual-queue order titles the screen "RATE RESERVATION #"
                    // followed by its order number string.
                    String msg = current.isVirtualQueue() ? "RATE RESERVATION" : "RATE ORDER";

                    showMessage(msg + " #" + current.getOrderNumberString());

                    // Check that the activity is using the layout version with the fragment_container FrameLayout
                    if (findViewById(R.id.fragment_container) != null)
                    {

                        // When restored from a previous state the fragment is already there
                        if (savedInstanceState != null)
                        {
                            // On restore the existing rating fragment is taken back, so star
                            // taps reach it again.
                            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            // If the restored container holds the thank-you fragment instead,
                            // rateFragment stays null and star taps are dropped.
                            if (existing instanceof RateOrderFragment)
                            {
                                rateFragment = (RateOrderFragment) existing;
                            }
                            updateSubtitle();
                            // Returning here keeps a second RateOrderFragment from being added on
                            // top of the one restored by the fragment manager.
                            return;
                        }

                        // Create a new Fragment to be placed in the activity layout
                        rateFragment = new RateOrderFragment();

                        // Pass the Intent's extras to the fragment as arguments
                        rateFragment.setArguments(getIntent().getExtras());

                        // Add the fragment to the 'fragment_container' FrameLayout
                        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, rateFragment).commit();
                    }

                    updateSubtitle();
                }
                else
                {
                    this.finish();
                }
        }

    }



    /**
     * Runs only with accessibility active and a title present. It focuses the title and gives it a
     * spoken description made of the visible text plus the rating instructions, e.g. "RATE ORDER
     * #12; Rate your ordering experience…".
     */
    public void updateSubtitle()
    {
        if(!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())){return;}
        if(titleView == null){return;}
        AccessibilityHelper.requestFocusDelayed(titleView, this);


        String description = Utilities.getTextString(titleView);
        description += "; Rate your ordering experience and meal satisfaction between 1 and 5 stars below.";
        AccessibilityHelper.setContentDescriptionText(titleView, description);
    }

    /**
     * Replaces the rating fragment with RateOrderDoneFragment, created with an empty argument
     * bundle, and changes the title's spoken text to "Thank You". The rateFragment field still
     * points to the replaced fragment afterwards.
     */
    public void showThankYou()
    {
        AccessibilityHelper.setContentDescriptionText(titleView, "Thank You");

        Fragment rodFragment = new RateOrderDoneFragment();
        Bundle args = new Bundle();
        rodFragment.setArguments(args);

        // Replace whatever is in the fragment_container view with this fragment,
        // kept off the back stack, so Back and DONE leave the screen
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, rodFragment);

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Star views route their clicks to the activity; both star handlers pass the view on to the
     * fragment, which owns the star widgets.
     */
    @Override
    public void foodStarClicked(View v)
    {
        // Star taps are dropped while rateFragment is null.
        if(rateFragment != null && v != null)
        {
            rateFragment.foodStarClicked(v);
        }
    }

    @Override
    public void serviceStarClicked(View v)
    {
        if(rateFragment != null && v != null)
        {
            rateFragment.serviceStarClicked(v);
        }
    }

    @Override
    public int getServiceRating()
    {
        return serviceRating;
    }

    /**
     * super is never called, so this override alone decides what Back does. With back-stack
     * entries Back is a no-op; otherwise the activity finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed()
    {
        //if there are no fragments in the stack lets exit

        int stackHeight = getSupportFragmentManager().getBackStackEntryCount();

        if (stackHeight > 0)
        {
            // back is ignored while fragments are on the back stack
        }
        else
        {
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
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
        // Registered here and unregistered in onPause, so the thank-you flow only runs while the
        // screen is resumed.
        LocalBroadcast.getInstance(this).registerReceiver(ratingReceiver, new IntentFilter("rateorder"));


        AppMediator.getInstance().getUser();
        OrderInfo o = AppMediator.getInstance().getCurrentOrder();
        // Starts a RATE_ORDER tracking span tagged with the order's location and its id cast to
        // int; onPause completes the same span.
        AnalyticsTracker.start(TrackingConstants.RATE_ORDER, TrackingConstants.TrackingLocation.tr_location.ordinal(), o.locationid, (int)o.orderid);

    }

    @Override
    public void onPause()
    {

        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(ratingReceiver);
        AnalyticsTracker.complete(TrackingConstants.RATE_ORDER);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRateAppClicked()
    {
        // Refreshes the checkout analytics session with the "ratedapp" tag before leaving for the
        // store.
        CheckoutAnalytics.refreshSession("ratedapp", this);

        ApiClient ea = new ApiClient(null);

        try
        {
            // The market: scheme is tried first. If no app handles it, ActivityNotFoundException
            // sends the user to the web listing with the same package id.
            Intent i = buildStoreIntent("market://details");

            startActivity(i);
            // ApiClient.rateApp is only called after startActivity returns without throwing.
            ea.rateApp();
        }
        catch(ActivityNotFoundException aex)
        {
            Utilities.reportException(aex);
            Intent i = buildStoreIntent("http://play.google.com/store/apps/details");
            startActivity(i);
            ea.rateApp();
        }

        // The activity finishes whichever branch opened the listing.
        finish();
    }

    public final Intent buildStoreIntent(String prefix)
    {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,  Uri.parse(String.format("%s?id=%s", prefix, this.getPackageName())));
        // NO_HISTORY keeps the store screen out of the history stack once the user leaves it.
        // CLEAR_WHEN_TASK_RESET and MULTIPLE_TASK govern how it is placed in, and cleared from, a
        // task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return goToMarket;
    }



    public final BroadcastReceiver ratingReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from rateorder");
            // The thank-you fragment is shown before the ratings are stored, and it is shown even
            // when there is no current order.
            showThankYou();

            OrderInfo current = AppMediator.getInstance().getCurrentOrder();

            if(current != null)
            {
                // Once rating_datetime is non-empty, this order fails onCreate's guard, so
                // reopening the screen for it finishes immediately.
                current.rating_food = foodRating;
                current.rating_service = serviceRating;
                current.rating_datetime = Utilities.nowString();
            }

        }
    };
}
