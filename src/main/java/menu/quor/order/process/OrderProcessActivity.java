/*
 * Shows the progress and outcome of submitting the current location's cart as an order. onCreate
 * builds the screen, records the user's previous last order id and submits the order once.
 * onResume registers local broadcast receivers whose results lead to showSuccess or showFailure. A
 * failed-order broadcast whose status is not "ERROR" does not decide the outcome: after five
 * seconds the user is fetched again, and the order counts as placed only if the user's last placed
 * order id is greater than the recorded one. The orderPlaced and orderFailed flags decide what the
 * done button and the back key do, while a ring animation fills as the result is pending.
 */
package menu.quor.order.process;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.touchnet.orderahead.R;
import com.wang.avi.AVLoadingIndicatorView;

import menu.quor.home.HomeActivity;

import garteto.Location2;
import garteto.ApiClient;
import garteto.Cart;
import garteto.AnalyticsTracker;
import garteto.Utilities;
import garteto.User;
import garteto.MenuItem2;
import garteto.LocalBroadcast;
import garteto.MenuItemOption;
import garteto.AppMediator;
import garteto.MenuItemVariant;
import garteto.AccessibilityHelper;
import garteto.CheckoutAnalytics;
import garteto.TrackingConstants;
import garteto.BaseActivity;
import garteto.SeriesItem;
import garteto.ThemeUtils;
import garteto.DecoEvent;
import garteto.FeatureFlags;

public class OrderProcessActivity extends BaseActivity
{
    /**
     * Ring chart holding a full background track series and an accent series that fills while
     * waiting; both are replaced by a single full ring once the outcome is known.
     */
    public DecoView arcView;
    public AVLoadingIndicatorView loadingIndicator;

    public TextView orderNumberText;
    public TextView pointsText;
    public TextView receivedText;
    public TextView notifiedText;

    /**
     * Debounce flag for the done button, set on a tap and cleared 1000 ms later so rapid taps
     * start only one exit.
     */
    public boolean clicking = false;
    public Button doneButton;
    public ImageView checkmarkImage;

    /**
     * The accent series and its chart index; progress events target accentSeriesIndex, and
     * showFailure looks the series up again by that index.
     */
    public SeriesItem accentSeries = null;
    public int accentSeriesIndex = 0;
    public SeriesItem successSeries = null;
    public int trackSeriesIndex = 0;

    /**
     * Set only by showSuccess and showFailure and never reset; while both are false the back key
     * and the done button do nothing.
     */
    public boolean orderPlaced = false;
    public boolean orderFailed = false;
    /**
     * Set in onPause and read in onResume, which then requests a user refresh because result
     * broadcasts sent while paused were not received.
     */
    public boolean paused = false;

    /**
     * Taken from the "message" extra of a failed-order broadcast; showFailure uses it instead of
     * the generic text when it is non-empty.
     */
    public String failureMessage = null;

    /**
     * Handles "getuser_FAILED": a failed user refresh is treated as a failed order, without
     * checking awaitingUserUpdate.
     */
    public final BroadcastReceiver userUpdateFailureReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mUpdateUserFailure in checkout");
            OrderProcessActivity.triggerFailure(OrderProcessActivity.this);
        }
    };

    public String failureReason = null;
    public String orderStatus = null;
    /**
     * Baseline for deciding success from a user refresh; 0 when no user is loaded, so any positive
     * last order id then counts as new.
     */
    public long previousOrderId = 0;

    /**
     * Ring stroke width in dp, multiplied by the density scale before use; for example, a scale of
     * 2 gives 68 px.
     */
    public float arcWidthDp = 34;

    /**
     * Gates userUpdateReceiver so that "getuser" broadcasts not requested by this screen are
     * ignored; set just before each getUser request and cleared when a response is consumed.
     */
    public boolean awaitingUserUpdate = false;

    /**
     * Handles "processorder_FAILED". Only the status "ERROR", in any case, is final; any other or
     * missing status means the order may still have gone through, so the answer is taken from the
     * user's last order.
     */
    public final BroadcastReceiver processOrderFailedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mProcessOrderFailed in process order");

            failureMessage = intent.getStringExtra("message");
            failureReason = intent.getStringExtra("reason");
            orderStatus = intent.getStringExtra("status");

            // For example, status "error" fails at once, while status null or "PENDING" starts the
            // five-second wait and changes the status line.
            if((orderStatus != null) && orderStatus.equalsIgnoreCase("ERROR"))
            {
                OrderProcessActivity.triggerFailure(OrderProcessActivity.this);
            }
            else
            {
                OrderProcessActivity.startUserUpdateWait(OrderProcessActivity.this);
                notifiedText.setText("Please Wait...we are confirming receipt of your order.");
            }
        }
    };

    /**
     * Delayed on the main looper by 5000 ms. The flag is set before getUser so that its "getuser"
     * broadcast is accepted by userUpdateReceiver, which then picks success or failure.
     */
    public final void waitForUserUpdate()
    {
        // wait 5 seconds before getting user update, then determine failure/success
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                OrderProcessActivity.this.awaitingUserUpdate = true;

                ApiClient apiClient = new ApiClient(null);
                apiClient.getUser();

                loadingIndicator.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Handles "getuser". For example, with previousOrderId 120, a last placed order id of 121
     * means success; 120, no last order or no user means failure.
     */
    public final BroadcastReceiver userUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mUpdateUserSuccess in checkout");

            // ignore user updates that arrive before one was requested
            if(awaitingUserUpdate == false)
            {
                return;
            }

            // Cleared before deciding, so a second "getuser" broadcast cannot trigger the outcome
            // again.
            awaitingUserUpdate = false;

            boolean success = false;
            User user = AppMediator.getInstance().getUser();

            if(user != null)
            {
                if((user.last_order_placed != null) && (user.last_order_placed.orderid > previousOrderId))
                {
                    success = true;
                    Utilities.logDebug("succcess - previousOrderId=" + previousOrderId + " | last_order_placed=" + user.last_order_placed.orderid);
                    OrderProcessActivity.triggerSuccess(OrderProcessActivity.this);
                }
            }

            if(success == false)
            {
                if((user != null) && (user.last_order_placed != null))
                {
                    Utilities.logDebug("failure - previousOrderId=" + previousOrderId + " | last_order_placed=" + user.last_order_placed.orderid);
                }
                else
                {
                    Utilities.logDebug("failure - previousOrderId=" + previousOrderId);
                }

                OrderProcessActivity.triggerFailure(OrderProcessActivity.this);
            }
        }
    };

    /**
     * Handles "processorder", which shows success directly with no order-id comparison.
     */
    public final BroadcastReceiver processOrderSuccessReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utilities.logDebug("received callback from mProcessOrderSuccess in checkout");
            OrderProcessActivity.triggerSuccess(OrderProcessActivity.this);
        }
    };

    /**
     * Moves accessibility focus to the status heading only when AccessibilityHelper reports
     * accessibility enabled; otherwise it does nothing.
     */
    public void checkConnectivity()
    {
        if(!AccessibilityHelper.isEnabled(getApplicationContext()))
        {
            return;
        }

        AccessibilityHelper.requestFocus(receivedText, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_process);

        Utilities.applyBrandColors(this);
        ThemeUtils.applyTheme((ViewGroup)findViewById(android.R.id.content));

        loadingIndicator = (AVLoadingIndicatorView)findViewById(R.id.pacmanLoadingView);
        loadingIndicator.setIndicatorColor(ThemeUtils.getAccentColor());

        orderNumberText = (TextView)findViewById(R.id.orderNumberTextView);
        pointsText = (TextView)findViewById(R.id.pointsTextView);
        receivedText = (TextView)findViewById(R.id.receivedTextView);
        notifiedText = (TextView)findViewById(R.id.notifiedTextView);
        doneButton = (Button)findViewById(R.id.doneButton);
        checkmarkImage = (ImageView)findViewById(R.id.checkmarkImageView);
        arcView = (DecoView)findViewById(R.id.dynamicArcView);

        // Text sizes are set in sp here, so they scale with the user's font setting.
        receivedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        orderNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        // Taps are debounced for 1000 ms and passed to exitOrderScreen, which acts only after an
        // outcome has been shown.
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (OrderProcessActivity.this.clicking)
                {
                    return;
                }

                OrderProcessActivity.this.clicking = true;
                OrderProcessActivity.triggerExit(OrderProcessActivity.this);

                view.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                OrderProcessActivity.this.clicking = false;
                            }
                        },
                        1000);
            }
        });

        // Result views stay hidden until an outcome is shown; INVISIBLE keeps their layout space,
        // while the checkmark is GONE.
        orderNumberText.setVisibility(View.INVISIBLE);
        pointsText.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        checkmarkImage.setVisibility(View.GONE);

        receivedText.setTextColor(ThemeUtils.getTextColor());

        // The current location is dereferenced without a null check, so one must be set before
        // this screen starts.
        if (AppMediator.getInstance().getCurrentLocation().isVirtualQueue())
        {
            receivedText.setText("Processing Reservation");
        }
        else
        {
            receivedText.setText("Processing Order");
        }

        notifiedText.setText("Please Wait...");

        ThemeUtils.styleButton(doneButton);
        ThemeUtils.tintImage(checkmarkImage, ThemeUtils.getAccentColor());

        // set typefaces on fonts
        receivedText.setTypeface(ThemeUtils.getTypeface());

        pointsText.setTextColor(ThemeUtils.getAccentColor());

        orderNumberText.setTypeface(ThemeUtils.getTypeface());

        setUpArcView();

        // Read before the order is submitted, so that the new order's id is larger than this value
        // once the order is placed.
        previousOrderId = 0;

        if (AppMediator.getInstance().getUser() != null)
        {
            previousOrderId = AppMediator.getInstance().getUser().last_orderid;
        }

        // submitted here, so the answer cannot arrive before this screen listens for it
        if (savedInstanceState == null)
        {
            // Skipped when the activity is recreated from saved state, so a configuration change
            // does not submit the order again.
            new ApiClient(null).submitOrder(AppMediator.getInstance().getCurrentLocation());
        }

        checkConnectivity();
    }

    /**
     * Draws a full 360-degree ring, rotated by 270, with a fully drawn track series under an
     * accent series starting at 0. The accent animates to 50 over 5000 ms and, when that ends, to
     * 100 over a further 10000 ms, so an unanswered order fills the ring in about 15 seconds.
     */
    public final void setUpArcView()
    {
        float arcWidthPx = this.arcWidthDp * Utilities.getDensityScale(this);

        arcView.configureAngles(360, 270);

        SeriesItem trackSeries = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0f, 100f, 100f)
                .setLineWidth(arcWidthPx)
                .setSpinDuration(1000L)
                .setShowPointWhenEmpty(false)
                .setCapRounded(false)
                .build();

        // The index is kept so showFailure can fetch this series back from the chart.
        this.trackSeriesIndex = arcView.addSeries(trackSeries);

        accentSeries = new SeriesItem.Builder(ThemeUtils.getAccentColor())
                .setRange(0f, 100f, 0f)
                .setLineWidth(arcWidthPx)
                .setSpinDuration(1000L)
                .setShowPointWhenEmpty(false)
                .setCapRounded(false)
                .build();

        this.accentSeriesIndex = arcView.addSeries(accentSeries);

        // fill to 50% first, then keep filling toward 100% while waiting for the response
        arcView.addEvent(new DecoEvent.Builder(50f)
                .setIndex(accentSeriesIndex)
                .setDuration(5000L)
                .setListener(new DecoEvent.ExecuteEventListener()
                {
                    @Override
                    public void onEventStart(DecoEvent eventInfo) {}

                    // Starts the second phase of the fill, which animateArcFill skips if the order
                    // has already failed.
                    @Override
                    public void onEventEnd(DecoEvent eventInfo)
                    {
                        OrderProcessActivity.resumeArcFill(OrderProcessActivity.this);
                    }

                }).build());
    }

    /**
     * These static helpers only forward to the instance methods, which the anonymous receivers and
     * listeners call through them.
     */
    public static void triggerSuccess(OrderProcessActivity activity)
    {
        activity.showSuccess();
    }

    public static void triggerFailure(OrderProcessActivity activity)
    {
        activity.showFailure();
    }

    public static void triggerExit(OrderProcessActivity activity)
    {
        activity.exitOrderScreen();
    }

    public static void startUserUpdateWait(OrderProcessActivity activity)
    {
        activity.waitForUserUpdate();
    }

    /**
     * Sets the result views transparent, shows error text and colors, replaces the ring with a
     * full error ring and fades in the failure image. The loading indicator fades out over 500 ms
     * and is then removed from layout, and the done button fades in after the image.
     */
    public final void showFailure()
    {
        // Also makes animateArcFill a no-op, and makes the done button and back key return to the
        // previous screen.
        orderFailed = true;

        orderNumberText.setAlpha(0f);
        pointsText.setAlpha(0f);
        doneButton.setAlpha(0f);
        checkmarkImage.setAlpha(0f);

        receivedText.setText("ORDER FAILED");
        receivedText.setTextColor(ThemeUtils.getErrorColor());
        loadingIndicator.setIndicatorColor(ThemeUtils.getErrorColor());

        ThemeUtils.tintImage(this.checkmarkImage, ThemeUtils.getErrorColor());

        // A null or empty message falls back to the generic text.
        if((this.failureMessage == null) || this.failureMessage.equalsIgnoreCase(""))
        {
            notifiedText.setText("Sorry, there was an error\nprocessing your order.");
        }
        else
        {
            notifiedText.setText(this.failureMessage);
        }

        this.doneButton.setText("BACK TO CHECKOUT");
        ThemeUtils.setButtonColor(this.doneButton, ThemeUtils.getErrorColor());

        doneButton.setVisibility(View.VISIBLE);
        checkmarkImage.setVisibility(View.VISIBLE);

        arcView.deleteAll();

        // The old series are also made invisible by zeroing their stroke width.
        SeriesItem accentSeries = arcView.getChartSeries(accentSeriesIndex);
        SeriesItem trackSeries = arcView.getChartSeries(trackSeriesIndex);

        if(accentSeries != null)
        {
            accentSeries.setLineWidth(0f);
            accentSeries.setColor(R.color.appTransparent);
        }

        if(trackSeries != null)
        {
            trackSeries.setLineWidth(0f);
            trackSeries.setColor(R.color.appTransparent);
        }

        SeriesItem failureSeries = new SeriesItem.Builder(ThemeUtils.getErrorColor())
                .setRange(0f, 100f, 100f)
                .setLineWidth(30f)
                .setSpinDuration(1000L)
                .setShowPointWhenEmpty(false)
                .setCapRounded(false)
                .build();

        // The failure ring uses a fixed width of 30 that is not scaled from arcWidthDp like the
        // other series.
        arcView.addSeries(failureSeries);

        loadingIndicator.animate().alpha(0f).setDuration(500L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                loadingIndicator.setVisibility(View.GONE);
            }
        });

        checkmarkImage.setImageResource(R.drawable.failx);

        // The button starts to appear 1000 ms for the image plus a 1500 ms delay, about 2500 ms
        // after this call.
        checkmarkImage.animate().alpha(1f).setDuration(1000L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                doneButton.animate().alpha(1f).setDuration(1000L).setStartDelay(1500L).setListener(null);
            }
        });

        String message = "Done. There was an error processing your order. It has not been placed. This will take you back to the checkout screen. Please contact support if you require assistance placing your order.";
        AccessibilityHelper.setDescription(this.doneButton, message);
    }

    /**
     * Cart items are read for analytics here before the cart is replaced at the end of the method,
     * so that order must be kept. The user-update receivers are unregistered so a later "getuser"
     * result cannot switch the screen to failure. Views are then filled from the user's last
     * placed order and faded in.
     */
    public final void showSuccess()
    {
        float arcWidthPx = this.arcWidthDp * Utilities.getDensityScale(this);


        adjustMainLayout();

        CheckoutAnalytics.trackCheckout(this);

        // Reads every cart line's menu item and sends an "ordered_item" analytics event for each.
        for(int i = 0; i < AppMediator.getInstance().getCurrentLocation().cart.items.size(); i++)
        {
            MenuItem2 item = AppMediator.getInstance().getCurrentLocation().cart.items.get(i).menu_item;
            CheckoutAnalytics.trackItemEvent("ordered_item", 0, item, this);

            // track options as item views as well?
            for(MenuItemOption itemOption : item.options)
            {
                for(MenuItemVariant variant : itemOption.values)
                {
                }
            }
        }

        // success, so we can now safely unregister for user update listeners
        LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateFailureReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateReceiver);

        this.orderPlaced = true;

        // Views that are already fully opaque stay as they are; any others are set to transparent
        // so the fades below start from zero.
        if(orderNumberText.getAlpha() != 1f)
        {
            orderNumberText.setAlpha(0f);
        }

        if(pointsText.getAlpha() != 1f)
        {
            pointsText.setAlpha(0f);
        }

        if(doneButton.getAlpha() != 1f)
        {
            doneButton.setAlpha(0f);
        }

        if(checkmarkImage.getAlpha() != 1f)
        {
            checkmarkImage.setAlpha(0f);
        }


        User user = AppMediator.getInstance().getUser();
        int pointsEarned = 0;

        if((user != null) && (user.last_order_placed != null))
        {
            this.orderNumberText.setText("#" + user.last_order_placed.getOrderNumberString());
            AccessibilityHelper.setDescription(this.orderNumberText, "Your order number is " + user.last_order_placed.getOrderNumberString());
            // Points are base plus bonus; for example, 10 plus 5 shows "You earned 15 Points", and
            // 0 leaves the text empty.
            pointsEarned = user.last_order_placed.points_base + user.last_order_placed.points_bonus;

            if(pointsEarned > 0)
            {
                pointsText.setText("You earned " + pointsEarned + " Points");
            }
            else
            {
                pointsText.setText("");
            }
        }
        else
        {
            this.orderNumberText.setText("");
            pointsText.setText("");
        }

        this.orderNumberText.setVisibility(View.VISIBLE);
        this.pointsText.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        checkmarkImage.setVisibility(View.VISIBLE);

        // Runs after the points text is made visible, so the feature flag decides last whether it
        // shows.
        FeatureFlags.hideIfPointsDisabled(this.pointsText);

        Location2 selectedLocation = AppMediator.getInstance().getCurrentLocation();

        receivedText.setTextColor(ThemeUtils.getAccentColor());

        if (selectedLocation.isVirtualQueue())
        {
            receivedText.setText("RESERVATION CONFIRMED");
        }
        else
        {
            receivedText.setText("ORDER RECEIVED");
        }

        // Priority for the status line: check-in text, then blank when orders complete right away,
        // then the location's non-empty confirmation text, then virtual-queue text, then the
        // default message.
        if (selectedLocation.userCheckinRequiredBeforeProcessingOrder())
        {
            String getCheckInRequiredText = Location2.getCheckInRequiredText(selectedLocation);
            notifiedText.setText(getCheckInRequiredText);
        }
        else if (selectedLocation.markOrdersCompleteRightAway())
        {
            notifiedText.setText("");
        }
        else
        {
            if ((selectedLocation.checkout_confirmed_text != null) && (selectedLocation.checkout_confirmed_text.length() > 0))
            {
                notifiedText.setText(selectedLocation.checkout_confirmed_text);
            }
            else if (selectedLocation.isVirtualQueue())
            {
                notifiedText.setText("Please arrive at your scheduled time.");
            }
            else
            {
                notifiedText.setText("You will be notified when\nyour order is ready!");
            }
        }

        loadingIndicator.animate().alpha(0f).setDuration(500L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                loadingIndicator.setVisibility(View.GONE);
            }
        });

        orderNumberText.animate().alpha(1f).setDuration(750L).setListener(null);
        pointsText.animate().alpha(1f).setDuration(750L).setListener(null);

        checkmarkImage.animate().alpha(1f).setDuration(750L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The button begins its 750 ms fade 750 ms after the image finishes, about 1500 ms
                // after the fades start.
                doneButton.animate().alpha(1f).setDuration(750L).setStartDelay(750L).setListener(null);
            }
        });

        arcView.deleteAll();

        successSeries = new SeriesItem.Builder(ThemeUtils.getAccentColor())
                .setRange(0f, 100f, 100f)
                .setLineWidth(arcWidthPx)
                .setSpinDuration(1000L)
                .setShowPointWhenEmpty(false)
                .setCapRounded(false)
                .build();

        arcView.addSeries(successSeries);

        // A new empty Cart replaces the ordered one, so later cart clearing in exitOrderScreen and
        // onPause finds no items.
        AppMediator.getInstance().getCurrentLocation().cart = new Cart();

        String successMessage = "Done. Your order has been received. This will take you back to the Home screen.";

        AccessibilityHelper.setDescription(this.doneButton, successMessage);
    }

    /**
     * After success, clears and saves the cart if there is one, sets isUpdateChecked to false and
     * starts the home screen in a new task that clears the back stack. After failure it sets
     * isUpdateChecked to true and uses the default back behaviour to return to the previous
     * screen. While no outcome is known it does nothing.
     */
    public final void exitOrderScreen()
    {
        if (orderPlaced)
        {
            Location2 location = AppMediator.getInstance().getCurrentLocation();

            if ((location != null) && (location.cart != null))
            {
                location.cart.clearCart();

                AppMediator.getInstance().saveLocations();
            }

            AppMediator.getInstance().isUpdateChecked = false;

            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finish();
        }
        else if (orderFailed)
        {
            AppMediator.getInstance().isUpdateChecked = true;
            super.onBackPressed();
        }
    }

    /**
     * The back key is ignored while the order is pending, so the screen cannot be left before an
     * outcome is shown.
     */
    @Override
    public void onBackPressed()
    {
        if (orderPlaced)
        {
            exitOrderScreen();
        }
        else if (orderFailed)
        {
            exitOrderScreen();
        }
    }

    /**
     * Marks the screen paused, clears a non-empty cart after success and unregisters all four
     * receivers, so any result broadcast sent while paused is missed; onResume makes up for this
     * with a user refresh.
     */
    @Override
    public void onPause()
    {
        Utilities.logDebug("Process Order Activity - On pause");
        paused = true;

        if(this.orderPlaced == true)
        {
            Location2 location = AppMediator.getInstance().getCurrentLocation();

            if( (location != null) && (location.cart != null))
            {
                if(location.cart.items.size() > 0)
                {
                    location.cart.clearCart();
                    AppMediator.getInstance().saveLocations();
                }
            }
        }

        super.onPause();

        LocalBroadcast.getInstance(this).unregisterReceiver(processOrderSuccessReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(processOrderFailedReceiver);

        LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateFailureReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateReceiver);

        AnalyticsTracker.complete(TrackingConstants.ORDER_PROCESS);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Utilities.logDebug("Process Order Activity - On resume");
        AnalyticsTracker.start(TrackingConstants.ORDER_PROCESS);

        // Receivers are removed before being registered again, so repeated resumes cannot register
        // one receiver twice; an exception here is reported and does not stop the resume.
        try
        {
            // removing any lingering first
            LocalBroadcast.getInstance(this).unregisterReceiver(processOrderSuccessReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(processOrderFailedReceiver);

            LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateFailureReceiver);
            LocalBroadcast.getInstance(this).unregisterReceiver(userUpdateReceiver);
        }
        catch(Exception ex)
        {
            Utilities.reportException(ex);
        }

        // once the order is placed, the outcome is already shown and no longer needs listening for
        if (orderPlaced)
        {
            paused = false;
            return;
        }

        // The four action names used here must match those broadcast by ApiClient for order
        // submission and user fetches.
        LocalBroadcast.getInstance(this).registerReceiver(processOrderSuccessReceiver, new IntentFilter("processorder"));
        LocalBroadcast.getInstance(this).registerReceiver(processOrderFailedReceiver, new IntentFilter("processorder_FAILED"));

        LocalBroadcast.getInstance(this).registerReceiver(userUpdateFailureReceiver, new IntentFilter("getuser_FAILED"));
        LocalBroadcast.getInstance(this).registerReceiver(userUpdateReceiver, new IntentFilter("getuser"));

        // if paused and then reactivated, then trigger a getUser call only.
        if(paused == true)
        {
            paused = false;
            // The flag is set before the request so the answer is accepted, and the outcome is
            // then decided by comparing order ids against previousOrderId.
            awaitingUserUpdate = true;
            ApiClient api = new ApiClient(null);
            api.getUser();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Second phase of the ring fill, from 50 to 100 over 10000 ms on the accent series; skipped
     * after a failure because showFailure has already replaced the ring.
     */
    public final void animateArcFill()
    {
        if(this.orderFailed == true)
        {
            return;
        }

        arcView.addEvent(new DecoEvent.Builder(100f)
                .setIndex(accentSeriesIndex)
                .setDuration(10000L)
                .setListener(new DecoEvent.ExecuteEventListener()
                {
                    @Override
                    public void onEventStart(DecoEvent eventInfo) {}

                    @Override
                    public void onEventEnd(DecoEvent eventInfo) {}

                }).build());
    }


    public static void resumeArcFill(OrderProcessActivity activity)
    {
        activity.animateArcFill();
    }

    /**
     * Calls Utilities.vibrate with the main layout; any exception it throws is ignored so
     * showSuccess goes on.
     */
    public final void adjustMainLayout()
    {
        try
        {
            Utilities.vibrate(this, (RelativeLayout)findViewById(R.id.mainParentRelativeLayout));
        }
        catch(Exception ex)
        {
        }
    }
}
