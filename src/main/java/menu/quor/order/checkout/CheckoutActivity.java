/*
 * Runs the checkout screen. It reads the current location, its cart, the user and the campus from
 * the AppSession singleton, lists the cart items with a footer of totals, tenders, rewards and
 * options, and lets the user change order type, date, time, tender, swipes, promo, reward, choice
 * boxes and comment before paying. Each change edits the shared Cart object and then asks
 * ApiClient.calculateCart to recalculate. Results come back as local broadcasts registered in
 * onResume and removed in onPause, and their receivers redraw the screen through
 * refreshCheckoutScreen and updateTenderDisplay. onCreate must bind every view field before any
 * refresh runs, and placeOrder runs a chain of checks before a confirmation dialog opens
 * OrderProcessActivity.
 */
package menu.quor.order.checkout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.HomeActivity;
import menu.quor.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.order.checkout.pointsbreakdown.CheckoutPointsActivity;
import menu.quor.order.details.OrderDetailsActivity;
import menu.quor.order.process.OrderProcessActivity;
import menu.quor.rewards.RewardsPunchCardDetailsActivity;

import garteto.AccessibilityUtils;
import garteto.AlertDialog;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.AppConstants;
import garteto.AppSession;
import garteto.BaseActivity;
import garteto.Cafeteria;
import garteto.CafeteriaLookup;
import garteto.Campus;
import garteto.Cart;
import garteto.CartOrderItem;
import garteto.CheckoutAnalytics;
import garteto.CheckoutBox;
import garteto.CheckoutChoice;
import garteto.CheckoutItemAdapter;
import garteto.ChoiceBoxDialog;
import garteto.CircleTransform;
import garteto.ColorUtils;
import garteto.ContextCompat;
import garteto.ImageLoader;
import garteto.ImageTransform;
import garteto.LocalBroadcastManager;
import garteto.Location2;
import garteto.MenuCatalog;
import garteto.MenuDateSlot;
import garteto.MenuItem2;
import garteto.MenuTimeSlot;
import androidx.core.app.NotificationManagerCompat;
import garteto.OrderInfo;
import garteto.OrderItem;
import garteto.PickupSpot;
import garteto.PointsUtils;
import garteto.PunchCard;
import garteto.RoundedTransform;
import garteto.Tender;
import garteto.TimeSlotDialog;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewUtils;

/**
 * Also serves as the list's item-click listener, so tapping a cart row opens that item for
 * editing. The footer is added as a non-selectable footer view and is skipped by onItemClick's
 * bounds check.
 */
public class CheckoutActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Cached copies of the session's campus, cafeteria, location and user. They are read again
     * from AppSession in onCreate, onResume, refreshCheckoutScreen and loadLocationImage, so code
     * running after those points sees the latest session objects.
     */
    public Campus campus;
    public Cafeteria cafeteria;
    public Location2 currentLocation;
    public User user;

    /**
     * The toolbar title. applyAccessibilityLabels gives it an item-count description and asks for
     * delayed accessibility focus on it.
     */
    public TextView toolbarText;
    /**
     * The order-type label and icon. setOrderType writes the uppercased type name and icon, and
     * the layout only responds to taps when the location offers both pickup and delivery.
     */
    public TextView pickupDeliveryText;
    public RelativeLayout pickupDeliveryLayout;
    public ImageView pickupDeliveryIcon;
    /**
     * Bound in onCreate but not read again in this class.
     */
    public LinearLayout containerLayout;

    public RelativeLayout disclaimerLayout;
    public TextView disclaimerText;
    public ImageView disclaimerIcon;

    /**
     * Created in onResume over cartItems with the adapterReadOnly flag. cartUpdatedReceiver hands
     * it a rebuilt list after every successful calculation.
     */
    public CheckoutItemAdapter cartAdapter;
    public ListView listView;
    /**
     * A fresh list that reloadCartItems copies from the location cart's items each time, so the
     * adapter holds its own list object rather than the cart's.
     */
    public List<CartOrderItem> cartItems;
    /**
     * The same Cart object as currentLocation.cart, not a copy. Dialog handlers write promo codes,
     * tender ids, swipe counts and reward ids straight into it, and the next calculateCart call
     * sends those edits.
     */
    public Cart cart;

    /**
     * Footer rows, all found inside the inflated content_checkout_footer layout in onCreate.
     * refreshCheckoutScreen fills the amounts in cents through Utilities.formatCents, and
     * applyAccessibilityDetails copies each title and value pair into one spoken description.
     */
    public TextView subtotalTitleText;
    public LinearLayout footerLayout;
    public TextView mealPlanDiscountTitle;
    public TextView mealPlanDiscountText;
    public RelativeLayout mealPlanDiscountLayout;
    public TextView taxTitle;
    public TextView taxText;
    public TextView totalText;
    public TextView subtotalText;
    public TextView serviceFeeText;
    public TextView serviceFeeTaxText;
    public RelativeLayout serviceFeeLayout;
    public TextView serviceFeeTitle;
    public RelativeLayout serviceFeeTaxLayout;
    public TextView serviceFeeTaxTitle;

    public RelativeLayout subtotalLayout;
    public RelativeLayout taxLayout;
    public RelativeLayout totalLayout;

    /**
     * The credit row shows the combined total of account credit, promo, campaign and punch-card
     * credit, with a title chosen by which of those amounts are above zero.
     */
    public TextView creditText;
    public TextView creditTitle;
    public RelativeLayout creditLayout;
    public TextView paymentMethodText;
    public RelativeLayout paymentMethodLayout;

    /**
     * The campus tender row. updateTenderDisplay writes the tender name and, for cash-equivalent
     * or meal-exchange tenders, the amount that tender covers.
     */
    public TextView tenderMethodText;
    public TextView tenderMethodDetailsText;
    public RelativeLayout tenderMethodLayout;

    /**
     * The two-line pickup badge. It shows either "<word> in" over "<n> min", or "<word> at" over a
     * formatted target time, depending on which refreshCheckoutScreen branch runs last.
     */
    public TextView pickupInText;
    public TextView pickupMinutesText;
    public ImageView pickupDisclosureIcon;
    public Button payButton;
    /**
     * Tapping it opens the time-slot dialog. updatePickupTimeVisibility hides it for locations
     * with feature flags that suppress the time estimate.
     */
    public RelativeLayout pickupHalfCircleLayout;

    public TextView locationText;
    public TextView cafeteriaText;
    public ImageView locationIcon;

    /**
     * The points row. It is shown only when campus points are enabled and the calculated cart
     * earns more than zero points.
     */
    public TextView pointsText;
    public RelativeLayout pointsLayout;
    public ImageView pointsIcon;

    /**
     * The punch-card reward row has two modes: with an applied reward it shows the reward card's
     * icon and a remove icon, and with only redeemable cards it shows a generic icon and a
     * disclosure arrow.
     */
    public TextView punchCardRewardText;
    public ImageView punchCardRewardIcon;
    public ImageView punchCardRewardIcon2;
    public ImageView punchCardRewardDisclosureIcon;
    public ImageView punchCardRewardRemoveIcon;
    public RelativeLayout punchCardRewardLayout;

    /**
     * The promo row. promoText shows "CODE - description" once a code is on the cart, or "Apply
     * Promo" otherwise.
     */
    public TextView promoText;
    public ImageView promoIcon;
    public RelativeLayout promoLayout;

    /**
     * The campaign row. It is visible only when the calculated cart carries both a campaign title
     * and a campaign description.
     */
    public TextView campaignTitle;
    public TextView campaignDescriptionText;
    public ImageView campaignIcon;
    public RelativeLayout campaignLayout;

    /**
     * The upsell row. It is shown only when cart.upsell_itemid resolves to an item in the
     * location's menu, and its add button opens that item's detail screen.
     */
    public TextView upsellHeadingText;
    public TextView upsellItemNameText;
    public ImageView upsellIcon;
    public RelativeLayout upsellLayout;
    public Button upsellAddButton;

    /**
     * A divider shown when there is anything to earn, either punches or points.
     */
    public LinearLayout pointsRewardsDivider;

    /**
     * Four fixed slots that show, in order, the first four entries of cart.punch_cards_earning.
     * Entries beyond the fourth are not displayed, and slot n opens card n - 1 through
     * openPunchCardDetails(n).
     */
    public TextView earnPunchText1;
    public TextView earnPunchText2;
    public TextView earnPunchText3;
    public TextView earnPunchText4;

    public ImageView earnPunchIcon1;
    public ImageView earnPunchIcon2;
    public ImageView earnPunchIcon3;
    public ImageView earnPunchIcon4;

    public RelativeLayout earnPunchLayout1;
    public RelativeLayout earnPunchLayout2;
    public RelativeLayout earnPunchLayout3;
    public RelativeLayout earnPunchLayout4;

    /**
     * The date picker row. updateDateSelection shows it only when the location allows scheduling
     * days ahead.
     */
    public TextView dateSelectText;
    public RelativeLayout dateSelectLayout;

    /**
     * The delivery drop-off row. It is visible only while delivery is the selected order type for
     * a location that offers delivery, and it opens the pickup-spot dialog.
     */
    public TextView deliveryDropoffText;
    public TextView deliveryDropoffSubtext;
    public ImageView deliveryDropoffIcon;
    public RelativeLayout deliveryDropoffLayout;

    public ImageView paymentMethodIcon;
    public ImageView tenderMethodIcon;

    /**
     * The secondary tender row, for the tender that pays what a cash-equivalent or meal-exchange
     * tender leaves over. Its visibility is settled last by tender2_subtotal in
     * updateTenderDisplay.
     */
    public TextView secondaryTenderText;
    public TextView secondaryTenderDetailsText;
    public RelativeLayout secondaryTenderLayout;
    public ImageView secondaryTenderIcon;

    /**
     * The swipe-count row for cash-equivalent tenders. Tapping it offers 1 up to the number of
     * swipes needed to cover the order.
     */
    public TextView cashEqSwipesText;
    public TextView cashEqSwipesDetailsText;
    public RelativeLayout cashEqSwipesLayout;
    public ImageView cashEqSwipesIcon;

    /**
     * The comment row. refreshSpecialCommentView shows the location's instructions, or the user's
     * comment once one has been entered.
     */
    public TextView addCommentText;
    public ImageView addCommentIcon;
    public RelativeLayout addCommentLayout;

    /**
     * Holds one inflated view per checkout select box. Each view is tagged with its box id as a
     * Long.
     */
    public LinearLayout choiceBoxesContainer;

    /**
     * Holds the same text that showTryAgainState writes on the pay button and that onBackPressed
     * compares against.
     */
    public final String tryAgainText = "TRY AGAIN";

    /**
     * A debounce flag shared by the guarded click handlers and onItemClick. A handler sets it,
     * does its work, and clears it 1000 ms later through postDelayed on the tapped view, so any
     * other guarded tap inside that second is ignored.
     */
    public boolean isClickLocked = false;

    /**
     * Handles "notification_call_cart_api" by starting a new cart calculation.
     */
    public final BroadcastReceiver cartApiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCartCallAPI in checkout");
            // The result arrives later through cartUpdatedReceiver or cartFailedReceiver, not as a
            // return value.
            requestCartCalculation();
        }
    };

    /**
     * Handles "notification_list_selection_updated", a change of order type made from a list
     * screen. It stores the new type in the session and relabels the screen without recalculating.
     */
    public final BroadcastReceiver listSelectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            AppSession.getInstance().getCurrentLocation();

            if (action.equals("notification_list_selection_updated")) {
                // The "pickuptype" extra must be a decimal integer string. A non-numeric value
                // makes Integer.parseInt throw NumberFormatException inside the receiver.
                int newOrderType = Integer.parseInt(intent.getExtras().getString("pickuptype"));
                AppSession.getInstance().setRetrievalType(newOrderType);
                setOrderType(newOrderType, false);
            }
        }
    };

    /**
     * The location's open state and icon can change when location data refreshes, so the icon is
     * reloaded to pick the right transform.
     */
    public final BroadcastReceiver locationsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mLocationsUpdatedReceiver in checkout");
            loadLocationImage();
        }
    };

    /**
     * Filled once in onCreate, in the same order as currentLocation.checkout_select_boxes.
     * updateChoiceBoxComments walks it to refresh each box's summary line.
     */
    public List<View> choiceBoxViews = new ArrayList<>();

    /**
     * Position in the location's menu_date_slots. selectDate and getDateSlotDisplay set it, and
     * updateDateSelection resets it to 0 before matching the stored target date.
     */
    public int selectedDateIndex = 0;

    /**
     * Makes the automatic tender prompt in cartUpdatedReceiver appear at most once. It is set when
     * the prompt shows and reset to false at the end of onCreate.
     */
    public boolean campusTenderPrompted = false;

    /**
     * Handles a server notice that the cart's target date is out of date. It writes the server's
     * date into the location cart and refreshes the date label.
     */
    public final BroadcastReceiver targetDateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Location2 l = AppSession.getInstance().getCurrentLocation();
            // Each guard leaves the cart untouched: a different action, no current location, or a
            // location without a cart.
            if (!action.equals("notification_server_updated_outdated_target_date")) {
                return;
            }
            if (l == null) {
                return;
            }
            if (l.cart == null) {
                return;
            }

            Bundle b = intent.getExtras();
            String targetDate = b.getString("target_date_server");
            l.cart.setTargetDate(targetDate);

            // updateTargetDateDisplay looks up the slot that matches the new date, shows its label
            // and sets selectedDateIndex to that slot.
            updateTargetDateDisplay();
        }
    };

    /**
     * The code sent for validation. It is written to cart.promo_code only when the success
     * broadcast arrives, and cleared when the failure broadcast arrives.
     */
    public String appliedPromoCode = "";

    /**
     * Handles "validatepromocodeonetime". It stores the pending code in uppercase on the cart and
     * recalculates so the totals include the discount.
     */
    public final BroadcastReceiver promoSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mPromoSuccessReceiver in checkout");
            Utilities.showShortSuccessToast("Promo Applied");
            cart.promo_code = appliedPromoCode.toUpperCase();

            requestCartCalculation();
        }
    };

    /**
     * Handles "validatepromocodeonetime_FAILED". It shows the server's "message" extra and drops
     * the pending code, while any code already on the cart stays as it was.
     */
    public final BroadcastReceiver promoFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mPromoFailedReceiver in checkout");
            Utilities.showErrorToast(intent.getStringExtra("message"));
            appliedPromoCode = "";
        }
    };

    /**
     * Set from the "from_reorder" or "direct" extra. Backing out of a reorder or a direct
     * (single-item) checkout empties the cart.
     */
    public boolean fromReorder = false;

    /**
     * Handles "calculatecart_FAILED". The screen is redrawn and the pay button reads "TRY AGAIN".
     */
    public final BroadcastReceiver cartFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCartFailedReceiver in checkout");
            showTryAgainState();
        }
    };

    /**
     * Handles a server notice that the pickup time is out of date. It stores the server's time on
     * the cart, redraws, and tells the user the new time.
     */
    public final BroadcastReceiver targetTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location2 l = AppSession.getInstance().getCurrentLocation();
            if (!intent.getAction().equals("notification_server_updated_outdated_target_time")) {
                return;
            }
            if (l == null) {
                return;
            }
            if (l.cart == null) {
                return;
            }
            Bundle b = intent.getExtras();
            String targetTime = b.getString("target_time_server");
            l.cart.setTargetTime(targetTime);

            applyTargetTimeUpdate(l);
            // Utilities.formatTime12h turns the server's time string into the text shown in the
            // toast.
            String m = "Your pickup time was updated to " + Utilities.formatTime12h(targetTime);
            Utilities.showErrorToast(m);
        }
    };

    /**
     * Passed to CheckoutItemAdapter when it is created, and reset to false on each resume.
     */
    public boolean adapterReadOnly = false;

    /**
     * Keeps showPendingOrderDialog from stacking repeat warnings. Only openOrderProcess sets it
     * back to false.
     */
    public boolean pendingOrderDialogShown = false;

    /**
     * Handles "notification_mediator_user_updated". The refreshed user data may carry an
     * unfinished last order, so checkPendingOrder decides whether to warn.
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCheckoutUserUpdatedReceiver in checkout");
            checkPendingOrder();
        }
    };

    /**
     * tenders holds the campus tenders that loadTenders keeps for this location. secondaryTenders
     * holds the tenders that can pay the remainder of a swipe payment, plus saved credit cards
     * under ids -1 and -2.
     */
    public List<Tender> tenders = new ArrayList<>();
    public List<Tender> secondaryTenders = new ArrayList<>();

    /**
     * Handles "calculatecart", the main success path. Screen values are redrawn first, then the
     * item list is rebuilt and handed to the adapter, then the banner toast, tender rows, date
     * label and location icon are updated.
     */
    public final BroadcastReceiver cartUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCartUpdatedReceiver in checkout");
            refreshCheckoutScreen();
            reloadCartItems();

            cartAdapter.setItems(cartItems);
            cartAdapter.notifyDataSetChanged();

            showFooterAlert();
            updateTenderDisplay();
            updateTargetDateDisplay();

            loadLocationImage();

            Location2 l = AppSession.getInstance().getCurrentLocation();
            // The first successful calculation after onCreate can open the tender picker by
            // itself. This happens for users paying with their campus card (default 0) who have
            // one, at locations with the always-show-tender flag.
            if (!campusTenderPrompted) {
                if (user != null && user.has_mealplancard == 1 && user.payment_method_default == 0
                        && l.hasFeatureWithKey("FEA_LOC_ALWAYS_SHOW_CAMPUS_TENDER_SELECT")) {
                    campusTenderPrompted = true;
                    showTenderSelectDialog();
                }
            }
        }
    };

    /**
     * loadTenders keeps only tenders whose qp_tender_type is equal to one of these two strings.
     */
    public String campusTenderType = "Campus";
    public String alternateTenderType = "";

    /**
     * Called from the date dialog with the chosen position. It writes the slot's local date into
     * the cart, shows its label and recalculates, because availability and times depend on the
     * date.
     */
    public void selectDate(int which) {
        selectedDateIndex = which;
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l != null) {
            MenuDateSlot slot = l.menu_date_slots.get(selectedDateIndex);
            if (slot != null) {
                dateSelectText.setText(slot.date_display);
                l.cart.setTargetDate(slot.date_local);
                requestCartCalculation();
                updateDateAccessibilityLabel();
            }
        }
    }

    /**
     * Opens a text dialog for the order comment. It uses the pickup or delivery instructions and
     * required flag that match the selected order type.
     */
    public void showCommentDialog() {
        final Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return;
        }
        String instructionText = l.special_comment_instructions;
        int isReq = l.special_comment_required;

        if (isDeliverySelected()) {
            instructionText = currentLocation.special_comment_instructions_delivery;
            isReq = currentLocation.special_comment_required_delivery;
        }

        // The instructions become the dialog title only if they are non-empty or a comment is
        // required, and the hint says Required when the flag is 1. For example, empty instructions
        // with the flag set give a blank title and the hint "Enter Text (Required)".
        String hintText = "Enter Text (Optional)";
        boolean shouldShow = false;
        if (instructionText != null) {
            if (instructionText.length() > 0 || isReq == 1) {
                shouldShow = true;
            }
        }
        if (shouldShow) {
            if (instructionText.length() <= 0) {
                instructionText = "";
            }

            if (isReq == 1) {
                hintText = "Enter Text (Required)";
            }
        } else {
            instructionText = "";
        }

        Cart c = l.cart;

        // A null comment is replaced with an empty string so the edit field and the later length
        // checks in placeOrder have text to work with. refreshSpecialCommentView also returns
        // early on a null comment.
        if (c.special_comment == null) {
            c.special_comment = "";
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_input_dialog_addcomment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);

        TextView titleTextView = (TextView) customView.findViewById(R.id.textView);
        titleTextView.setText(instructionText);
        titleTextView.setTypeface(ViewUtils.getRegularFont());
        titleTextView.setTextColor(ViewUtils.getTextColor());

        final EditText addCommentEditText = (EditText) customView.findViewById(R.id.edittext);
        addCommentEditText.setHint(hintText);
        addCommentEditText.setText(l.cart.special_comment);
        addCommentEditText.setTypeface(ViewUtils.getRegularFont());
        addCommentEditText.setTextColor(ViewUtils.getTextColor());
        ColorUtils.styleEditText(addCommentEditText);
        ColorUtils.setCursorColor(addCommentEditText, ViewUtils.getAccentColor());

        // The Done button saves the field as it is, empty or not, and then redraws the footer
        // comment row.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {

                l.cart.special_comment = addCommentEditText.getText().toString();
                refreshSpecialCommentView();
                dialog.dismiss();

            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });

        final AlertDialog dialog = builder.create();
        // Button colours can only be set once the dialog is showing, because getButton needs the
        // dialog's buttons to exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ViewUtils.getAccentColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ViewUtils.getSecondaryTextColor());
            }
        });

        // The keyboard's Done or Send key also closes the dialog, but it only saves the comment
        // when the field is not empty. Other editor actions return false so the default handling
        // runs.
        addCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                Utilities.logDebug("done addCommentEditText clicked");

                if (addCommentEditText.getText().toString().length() > 0) {
                    l.cart.special_comment = addCommentEditText.getText().toString();
                    refreshSpecialCommentView();
                }
                dialog.dismiss();
                return true;
            }
        });
        addCommentEditText.setFocusable(true);
        addCommentEditText.requestFocus();

        // Asks for the soft keyboard to open with the dialog, so typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Loads the location icon with a plain transform when the location can take an order now.
     * Otherwise it adds a CircleTransform first, so a closed location looks different.
     */
    public final void loadLocationImage() {
        try {
            user = AppSession.getInstance().getUser();
            currentLocation = AppSession.getInstance().getCurrentLocation();

            if (user != null && currentLocation != null && !currentLocation.getIconImageUrl().equalsIgnoreCase("")) {
                // An order is possible when: the location is open and not in test mode; it tests
                // with free orders; the cart targets a future date at a location that schedules
                // ahead; or the location is open and tests live payments for an admin.
                if ((currentLocation.is_currently_takeout_open == 1 && currentLocation.test_mode == 0)
                        || currentLocation.isTestingWithFreeOrders()
                        || (cart != null && !Utilities.isDateToday(cart.getTargetDate()) && currentLocation.scheduling_orders_days_ahead > 0)
                        || (currentLocation.is_currently_takeout_open == 1 && currentLocation.isTestingWithLivePayments() && user.isUserAdmin())) {
                    ImageLoader.getInstance().load(currentLocation.getIconImageUrl()).transform(new ImageTransform(1, true)).into(locationIcon);
                } else {
                    // location currently not taking orders
                    if (currentLocation != null) {
                        ImageLoader.getInstance().load(currentLocation.getIconImageUrl()).transform(new CircleTransform()).transform(new ImageTransform(1, true)).into(locationIcon);
                    }
                }
            }
        } catch (Exception e) {
            Utilities.logDebug(e.getMessage());
        }
    }

    /**
     * Sets up screen-reader text and runs only when accessibility is active. The toolbar announces
     * the item count, for example "You have 3 items in your cart", or "1 item" for one.
     */
    public void applyAccessibilityLabels() {

        if (!AccessibilityUtils.isAccessibilityActive(this.getApplicationContext())) {
            return;
        }
        AccessibilityUtils.requestFocusDelayed(toolbarText, this);

        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l != null) {
            Cart c = l.cart;
            if (c != null && c.items != null) {
                int itemCount = c.items.size();

                String s = "Confirm your order. You have " + itemCount + " " + (itemCount == 1 ? "item" : "items") + " in your cart";
                AccessibilityUtils.setContentDescriptionText(toolbarText, s);
            }
        }
        // The amount views are hidden from the screen reader because applyAccessibilityDetails
        // folds each amount into its title's description, so every pair is read once.
        AccessibilityUtils.hideFromAccessibility(pickupInText);
        AccessibilityUtils.hideFromAccessibility(footerLayout);

        AccessibilityUtils.setContentDescriptionText(upsellAddButton, "Add this item to your order");

        AccessibilityUtils.hideFromAccessibility(subtotalText);
        AccessibilityUtils.hideFromAccessibility(mealPlanDiscountText);
        AccessibilityUtils.hideFromAccessibility(creditText);
        AccessibilityUtils.hideFromAccessibility(taxText);
        AccessibilityUtils.hideFromAccessibility(serviceFeeText);
        AccessibilityUtils.hideFromAccessibility(serviceFeeTaxText);
    }

    /**
     * The dialog's position is stored directly as the retrieval type. That is only right while
     * PICKUP and DELIVERY sit at the positions equal to the pi_pickup and pi_delivery ordinals.
     */
    public void selectOrderType(int which, boolean updateCart) {
        AppSession.getInstance().setRetrievalType(which);
        setOrderType(which, true);
    }

    /**
     * Builds spoken descriptions from the current text of each title and amount pair, so it must
     * run after refreshCheckoutScreen has filled them in.
     */
    public void applyAccessibilityDetails() {
        AccessibilityUtils.setContentDescriptionText(pickupMinutesText, "Your order will be ready for pickup in approximately  " + cart.pickup_time_max + " minutes.");
        AccessibilityUtils.setContentDescriptionText(subtotalTitleText, Utilities.getTextString(subtotalTitleText) + " " + Utilities.getTextString(subtotalText));
        AccessibilityUtils.setContentDescriptionText(mealPlanDiscountTitle, Utilities.getTextString(mealPlanDiscountTitle) + " " + Utilities.getTextString(mealPlanDiscountText));
        AccessibilityUtils.setContentDescriptionText(creditTitle, Utilities.getTextString(creditTitle) + " " + Utilities.getTextString(creditText));
        AccessibilityUtils.setContentDescriptionText(taxTitle, Utilities.getTextString(taxTitle) + " " + Utilities.getTextString(taxText));
        AccessibilityUtils.setContentDescriptionText(serviceFeeTitle, Utilities.getTextString(serviceFeeTitle) + " " + Utilities.getTextString(serviceFeeText));
        AccessibilityUtils.setContentDescriptionText(serviceFeeTaxTitle, Utilities.getTextString(serviceFeeTaxTitle) + " " + Utilities.getTextString(serviceFeeTaxText));
        AccessibilityUtils.setContentDescriptionText(totalText, Utilities.getTextString(totalText));
        // Describes the drop-off row only while it is visible. It reads the selected spot's name
        // and description, or asks the user to double tap to pick one when no spot matches the
        // cart.
        if (deliveryDropoffLayout.getVisibility() == View.VISIBLE) {
            String spotName = getDeliveryLocationLabel();
            String spotDescription = getPickupSpotDescription();
            String deliveryName;
            if (currentLocation.delivery_descriptive_name_override != null && currentLocation.delivery_descriptive_name_override.length() > 0) {
                deliveryName = currentLocation.delivery_descriptive_name_override;
            } else {
                deliveryName = "drop off";
            }
            String s = getSelectedPickupSpotIndex() >= 0
                    ? "Currently selected " + deliveryName + " is " + spotName + " ; " + spotDescription
                    : "You have not yet selected a " + deliveryName + " location. Double tap to make a selection.";
            AccessibilityUtils.setContentDescriptionText(deliveryDropoffLayout, s);
        }
    }

    public final void applyTargetTimeUpdate(Location2 l) {
        refreshCheckoutScreen();
    }

    /**
     * For example, "DELIVERY" with "Tomorrow" selected gives "Select DELIVERY date. Current
     * selection is: Tomorrow". An empty order-type label drops the type word.
     */
    public void updateDateAccessibilityLabel() {
        String s;
        if (pickupDeliveryText != null && pickupDeliveryText.getText() != null && Utilities.getTextString(pickupDeliveryText).length() > 0) {
            s = "Select " + Utilities.getTextString(pickupDeliveryText) + " date. Current selection is: ";
        } else {
            s = "Select date. Current selection is: ";
        }
        s += Utilities.getTextString(dateSelectText);

        AccessibilityUtils.setContentDescriptionText(dateSelectText, s);
    }

    /**
     * Warns about an earlier order that is still open. That means the user's last order has a
     * positive id, is not complete, and has no completion time.
     */
    public void checkPendingOrder() {
        User user = AppSession.getInstance().getUser();
        Location2 location = AppSession.getInstance().getCurrentLocation();

        if (location == null) {
            return;
        }
        if (user == null) {
            return;
        }
        OrderInfo lastOrder = user.last_order;
        if (lastOrder != null && lastOrder.iscomplete == 0 && lastOrder.orderid > 0) {
            if (lastOrder.complete_datetime == null || lastOrder.complete_datetime.length() == 0) {
                showPendingOrderDialog(lastOrder);
            }
        }
    }

    /**
     * Tapping the reward row while a reward is applied removes it first, which starts a
     * recalculation. The list of redeemable cards then still opens if the cart lists any.
     */
    public final void showPunchCardRewardDialog() {

        if (cart.redeem_punchid > 0) {
            removePunchCardReward();
        }
        if (cart.punch_cards_redeemable.size() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] items = new String[cart.punch_cards_redeemable.size()];
        // Entries follow the order of cart.punch_cards_redeemable, so the tapped position can be
        // used as an index into the same list.
        for (int i = 0; i < cart.punch_cards_redeemable.size(); ++i) {
            PunchCard pc = cart.punch_cards_redeemable.get(i);
            items[i] = pc.name;
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("SELECT REWARD");

        builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // A position past the end of the list falls back to the first card.
                if (which >= cart.punch_cards_redeemable.size()) {
                    which = 0;
                }
                PunchCard pc = cart.punch_cards_redeemable.get(which);
                // Only the card's id is placed on the cart, and the discount itself comes from the
                // next calculation.
                cart.redeem_punchid = pc.punchid;
                requestCartCalculation();

                String s = "Applying " + pc.name + " Reward";
                Utilities.showShortSuccessToast(s);
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Opens the suggested upsell item in the detail screen. Nothing happens when the cart has no
     * upsell id, the location has no menu, or the id is not in the menu.
     */
    public void openUpsellItem() {
        long upsellItemID = cart.upsell_itemid;
        if (upsellItemID == 0) {
            return;
        }
        MenuCatalog menu = currentLocation.menu;
        if (menu == null) {
            return;
        }
        MenuItem2 item2 = menu.getItemFromID(upsellItemID);
        if (item2 == null) {
            return;
        }
        AppSession.getInstance().setCurrentItem(item2);
        Utilities.logDebug("goto order options in activity ");
        Intent i = new Intent(CheckoutActivity.this, OrderDetailsActivity.class);
        i.putExtra("isUpsellItem", true);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds the list of tenders that can pay the remainder of a swipe payment. It copies every
     * non-null tender that is neither cash-equivalent nor meal-exchange, then adds the user's
     * saved cards unless a campus or location feature turns card secondaries off.
     */
    public final void buildSecondaryTenders() {
        if (tenders == null) {
            return;
        }
        if (currentLocation == null) {
            return;
        }
        // Replaced with a new list on every call, so entries from an earlier call never build up.
        secondaryTenders = new ArrayList<>();
        for (int i = 0; i < tenders.size(); ++i) {
            Tender t = tenders.get(i);
            if (t == null) {
                continue;
            }
            if (t.isCashEqOrMealEx()) {
                continue;
            }
            secondaryTenders.add(t);
        }
        if (PointsUtils.hasFeatureWithKey("FEA_DISABLE_SECONDARY_TENDER_CREDITCARD") || currentLocation.hasFeatureWithKey("FEA_LOC_DISABLE_SECONDARY_TENDER_CREDITCARD")) {
            return;
        }
        User user = AppSession.getInstance().getUser();

        // Saved cards get fake tender ids, -1 for card 1 and -2 for card 2, and
        // updateTenderDisplay turns those ids back into card names. For example, a Dining tender
        // plus one saved card gives [Dining, "<type> ****<last4>" with id -1].
        if (user != null && user.has_creditcard_1 == 1) {
            Tender t = new Tender();
            t.name = Utilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4;

            t.ct_id = -1;
            t.locationid = AppSession.getInstance().getCurrentLocation().locationid;
            t.campusid = user.campusid;
            secondaryTenders.add(t);
        }
        if (user != null && user.has_creditcard_2 == 1) {
            Tender t = new Tender();
            t.name = Utilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4;
            t.ct_id = -2;
            t.locationid = AppSession.getInstance().getCurrentLocation().locationid;
            t.campusid = user.campusid;
            secondaryTenders.add(t);
        }
    }

    /**
     * Takes the promo field's text. Four or more characters start a server check, an empty string
     * removes any code already on the cart and recalculates, and one to three characters only show
     * an error.
     */
    public final void applyPromoCode(String s) {
        if (s.length() > 3) {
            ApiClient client = new ApiClient(this);
            // The code is checked against the current subtotal, and the answer arrives later
            // through promoSuccessReceiver or promoFailedReceiver.
            client.validatePromoCode(s, currentLocation, cart.subtotal);
            appliedPromoCode = s;
        } else if (s.length() == 0) {
            // Clearing does nothing when the cart has no code, so an empty Apply on a cart without
            // a promo neither toasts nor recalculates.
            if (cart.promo_code.length() > 0) {
                appliedPromoCode = "";
                cart.promo_code = "";
                cart.code_description = "";
                Utilities.showShortSuccessToast("Promo Code Cleared");
                requestCartCalculation();
            }
        } else {
            Utilities.showErrorToast("Promo must be at least 4 characters");
        }
    }

    /**
     * Sends the current location's cart to be recalculated, with this activity as the ApiClient
     * context. recalculateCartFromState does the same with a null context and the session's
     * location.
     */
    public final void requestCartCalculation() {
        ApiClient client = new ApiClient(this);
        client.calculateCart(currentLocation);
    }

    /**
     * Asks Utilities.vibrate for feedback on the root layout just before the order process opens.
     * Any exception is ignored so the order can still proceed.
     */
    public final void applyWindowInsets() {
        try {
            final RelativeLayout parentLayout = findViewById(R.id.mainParentRelativeLayout);

            Utilities.vibrate(this, parentLayout);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the pickup-time badge for the hide-estimate feature, or for the one-slot feature when
     * there are at most one time slot. For example, with FEA_LOC_HIDE_TIME_IF_ONE_SLOT, a single
     * slot hides it and three slots show it.
     */
    public void updatePickupTimeVisibility() {
        if (currentLocation == null) {
            return;
        }
        if (currentLocation.menu_time_slots == null) {
            return;
        }
        if (pickupHalfCircleLayout == null) {
            return;
        }
        boolean showTimePicker = true;
        if ((currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") && currentLocation.menu_time_slots.size() <= 1) || currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
            showTimePicker = false;
        }
        if (showTimePicker) {
            pickupHalfCircleLayout.setVisibility(View.VISIBLE);
        } else {
            pickupHalfCircleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the stored order type against what the location offers. takeout and delivery of 1 or
     * above mean available, 0 means off, and other takeout values are treated as a setup error.
     */
    public void syncOrderTypeWithSettings() {
        int newOrderType = AppSession.getInstance().getRetrievalType();
        boolean showSwitchAlert = true;
        Location2 l = AppSession.getInstance().getCurrentLocation();
        // Pickup was stored. It is kept when takeout is 1, switched to delivery when takeout is 0
        // and delivery is above 0, and left as it is with an error toast when both are off.
        if (newOrderType == AppConstants.PickupIntent.pi_pickup.ordinal()) {
            if (l.takeout == 1) {
                showSwitchAlert = false;
            } else if (l.takeout != 0) {
                Utilities.showErrorToast("An error occurred configuring takeout.");
                showSwitchAlert = false;
            } else if (l.delivery == 0) {
                Utilities.showErrorToast("Pickup and Delivery are disabled.");
                showSwitchAlert = false;
            } else if (l.delivery > 0) {
                newOrderType = AppConstants.PickupIntent.pi_delivery.ordinal();
                AppSession.getInstance().setRetrievalType(newOrderType);
                Utilities.showShortSuccessToast("Switched to Delivery.");
            } else {
                showSwitchAlert = false;
            }
        } else if (newOrderType == AppConstants.PickupIntent.pi_delivery.ordinal()) {
            // Delivery was stored. It is kept when delivery is above 0, switched to pickup when
            // delivery is 0 and takeout is 1, and a negative delivery value shows a setup error.
            if (l.delivery <= 0) {
                if (l.delivery == 0) {
                    if (l.takeout == 0) {
                        Utilities.showErrorToast("Pickup and Delivery are disabled.");
                        showSwitchAlert = false;
                    } else if (l.takeout == 1) {
                        newOrderType = AppConstants.PickupIntent.pi_pickup.ordinal();
                        AppSession.getInstance().setRetrievalType(newOrderType);
                        Utilities.showShortSuccessToast("Switched to Pickup.");
                    } else {
                        showSwitchAlert = false;
                    }
                } else {
                    Utilities.showErrorToast("An error occurred configuring delivery.");
                    showSwitchAlert = false;
                }
            } else {
                showSwitchAlert = false;
            }
        } else {
            showSwitchAlert = false;
        }
        // showSwitchAlert stays true only when the type was switched, and then the location is
        // fetched again from the server.
        if (showSwitchAlert) {
            ApiClient client = new ApiClient(this);
            client.refreshLocation(l);
        }
        // The label is set without a recalculation, since onResume calls calculateCart right after
        // this method.
        setOrderType(newOrderType, false);
    }

    /**
     * Shows the date label for a location that schedules ahead and has date slots. It prefers the
     * stored target date and otherwise uses the slot at selectedDateIndex, then writes the chosen
     * date back to the cart.
     */
    public void updateTargetDateDisplay() {
        if (!isSchedulingEnabled()) {
            return;
        }
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return;
        }
        if (l.menu_date_slots == null) {
            return;
        }
        if (l.menu_date_slots.size() <= 0) {
            return;
        }
        String s_date_local = getTargetDateLocal();
        String toShow;
        if (s_date_local != null && s_date_local.length() > 0) {
            // getDateSlotDisplay also moves selectedDateIndex to the matching slot, so later code
            // sees the same slot.
            toShow = getDateSlotDisplay(s_date_local);
        } else {
            MenuDateSlot slot = l.menu_date_slots.get(selectedDateIndex);
            toShow = slot.date_display;
            s_date_local = slot.date_local;
        }
        l.cart.setTargetDate(s_date_local);

        dateSelectText.setText(toShow);
        updateDateAccessibilityLabel();
    }

    /**
     * Warns only when notifications are disabled for this app. Settings opens the app's system
     * details page in a new task, so the user can turn them on and come back.
     */
    public final void checkNotificationsEnabled() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("NOTIFICATIONS DISABLED");
        b.setMessage("Please enable push notifications in Settings, so that we can notify you when your order is ready.");

        b.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent i1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);

            }
        }).setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        b.show();
    }

    /**
     * A disabled account gets a dialog instead of the payment methods screen. The "fromCheckout"
     * extra tells that screen where it was opened from.
     */
    public final void openPaymentMethods() {
        if (AppSession.getInstance().getUser().is_disabled == 1) {
            showAccountDisabledDialog();
        } else {
            Intent i = new Intent(this, PaymentMethodsActivity.class);
            i.putExtra("fromCheckout", true);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the picker for one checkout select box. After it closes, every box's summary line is
     * refreshed from the cart's choices.
     */
    public final void showChoiceBoxDialog(final long boxId) {
        List<CheckoutBox> boxes = currentLocation.checkout_select_boxes;
        if (boxes == null) {
            return;
        }
        CheckoutBox box = CheckoutBox.getBoxFromID(boxId, boxes);
        if (box == null) {
            return;
        }
        List<CheckoutChoice> choices = box.checkout_select_choices;
        if (choices != null && choices.size() > 0) {
            Dialog dialog = new ChoiceBoxDialog(box, this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    updateChoiceBoxComments(boxId);
                }
            });
            dialog.show();
            // The size is set after show() to 95% of the display width and 90% of its height. For
            // example, a 1080 by 2340 display gives 1026 by 2106 pixels.
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
            dialog.getWindow().setLayout(width, height);
        } else {
            Utilities.showErrorToast("No choices to select for " + box.getTitleForCheckoutScreen());
        }
    }

    /**
     * Stores the spot at the given position of pickup_spots on the cart. The screen is redrawn
     * first so the new label shows before the recalculation answers.
     */
    public void selectPickupSpot(int which) {
        if (currentLocation == null) {
            return;
        }
        if (currentLocation.pickup_spots == null) {
            return;
        }
        if (currentLocation.cart == null) {
            return;
        }
        if (which >= currentLocation.pickup_spots.size()) {
            return;
        }

        PickupSpot spot = currentLocation.pickup_spots.get(which);

        currentLocation.cart.pickupspotid = spot.pickupspotid;

        refreshCheckoutScreen();
        requestCartCalculation();
    }

    /**
     * index is 1-based, matching earn slots 1 to 4. For example, with two cards, index 3 returns
     * early and index 2 opens the card at position 1.
     */
    public void openPunchCardDetails(int index) {
        List<PunchCard> cards = cart.punch_cards_earning;
        if (cards == null) {
            return;
        }
        if (cards.size() < index) {
            return;
        }
        PunchCard card = cards.get(index - 1);
        if (card == null) {
            return;
        }

        AppSession.getInstance().selectedPunchCard = card;
        Intent i = new Intent(CheckoutActivity.this, RewardsPunchCardDetailsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Finds the slot whose date_local equals the given date, ignoring case, and returns its label.
     * As a side effect it moves selectedDateIndex to that slot, and it returns "" when no slot
     * matches.
     */
    public String getDateSlotDisplay(String localDate) {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return "";
        }
        if (l.menu_date_slots == null || l.menu_date_slots.size() == 0) {
            return "";
        }
        String display = "";
        boolean found = false;
        for (int i = 0; i < l.menu_date_slots.size() && found == false; ++i) {
            MenuDateSlot slot = l.menu_date_slots.get(i);
            if (slot.date_local.equalsIgnoreCase(localDate)) {
                found = true;
                display = slot.date_display;
                selectedDateIndex = i;
            }
        }
        return display;
    }

    /**
     * Returns null when no pickup spot matches the cart, and callers treat that as "no
     * description".
     */
    public String getPickupSpotDescription() {
        int selectedIndex = getSelectedPickupSpotIndex();
        if (selectedIndex < 0) {
            return null;
        }

        return currentLocation.pickup_spots.get(selectedIndex).description;
    }

    /**
     * Returns the selected spot's name, or a "Select Location for …" prompt using the location's
     * delivery name when one is set. As a side effect it colours deliveryDropoffText red for no
     * selection and normal for a selection.
     */
    public String getDeliveryLocationLabel() {
        String placeholder;
        if (currentLocation.delivery_descriptive_name_override != null && currentLocation.delivery_descriptive_name_override.length() > 0) {
            placeholder = "Select Location for " + currentLocation.delivery_descriptive_name_override;
        } else {
            placeholder = "Select Location for Delivery";
        }
        int selectedIndex = getSelectedPickupSpotIndex();
        if (selectedIndex < 0) {
            if (deliveryDropoffText != null) {
                deliveryDropoffText.setTextColor(ViewUtils.getErrorColor());
            }
        } else {
            placeholder = currentLocation.pickup_spots.get(selectedIndex).name;
            if (deliveryDropoffText != null) {
                deliveryDropoffText.setTextColor(ViewUtils.getTextColor());
            }
        }
        return placeholder;
    }

    /**
     * Returns the position of the first spot whose id equals cart.pickupspotid, or -1. placeOrder
     * treats an id of 0 as "nothing selected".
     */
    public int getSelectedPickupSpotIndex() {
        if (currentLocation == null) {
            return -1;
        }
        if (currentLocation.pickup_spots == null) {
            return -1;
        }

        boolean found = false;
        int selectedIndex = -1;
        for (int i = 0; i < currentLocation.pickup_spots.size() && found == false; ++i) {
            if (currentLocation.pickup_spots.get(i).pickupspotid == currentLocation.cart.pickupspotid) {
                found = true;
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Returns AppSession.targetDate when it matches a date slot. Otherwise it writes the slot at
     * selectedDateIndex into the cart and reads AppSession.targetDate again, so the result is
     * whatever the session holds after Cart.setTargetDate.
     */
    public String getTargetDateLocal() {
        String date = AppSession.getInstance().targetDate;
        if (getDateSlotDisplay(date).isEmpty()) {
            Location2 l = AppSession.getInstance().getCurrentLocation();
            MenuDateSlot slot = l.menu_date_slots.get(selectedDateIndex);
            l.cart.setTargetDate(slot.date_local);
            date = AppSession.getInstance().targetDate;
        }
        return date;
    }

    /**
     * Offers swipe counts for a cash-equivalent default tender and does nothing for any other
     * tender. The count is stored on the cart before a recalculation.
     */
    public final void showCashEqSwipesDialog() {

        final int newCTID = AppSession.getInstance().resolveTenderCtId(AppSession.getInstance().getCurrentLocation().locationid);
        final Tender defaultTender = AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), newCTID);

        if (defaultTender == null) {
            return;
        }
        if (!defaultTender.isCashEQ()) {
            return;
        }

        // A taxable tender is measured against grand_total and a non-taxable one against subtotal.
        // The highest offered count is ceil(amount / cash_eq_value), capped at cash_eq_max_swipes
        // when that cap is positive.
        int subTotalVal = cart.grand_total;
        if (defaultTender.istaxable == 0) {
            subTotalVal = cart.subtotal;
        }
        // For example, 1250 cents at 500 per swipe gives ceil(2.5) = 3, so the list is "1", "2",
        // "3", and a cap of 2 gives "1", "2". An amount of 0 gives an empty list.
        int maxDollarSwipes = (int) Math.ceil((double) subTotalVal / defaultTender.cash_eq_value);
        if (defaultTender.cash_eq_max_swipes > 0 && maxDollarSwipes > defaultTender.cash_eq_max_swipes) {
            maxDollarSwipes = defaultTender.cash_eq_max_swipes;
        }

        final String[] swipeArray = new String[maxDollarSwipes];
        for (int i = 1; i <= maxDollarSwipes; ++i) {
            swipeArray[i - 1] = "" + i;
        }

        View customView = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("NUMBER OF " + defaultTender.name.toUpperCase());

        AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

        builder.setCustomTitle(customView).setItems(swipeArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int _which) {
                String swipeString = swipeArray[_which];
                // The count defaults to 1 if the entry somehow fails to parse as a number.
                int swipeCount = 1;
                try {
                    swipeCount = Integer.parseInt(swipeString);
                } catch (Exception e) {
                }
                // Paying with swipes can leave a remainder, so a secondary tender is picked by
                // default, the first one in the list, when none is set yet.
                if (secondaryTenders.size() > 0) {
                    if (cart.ct_id2 == 0) {
                        cart.ct_id2 = secondaryTenders.get(0).ct_id;
                    }
                }
                AppSession.getInstance().getCurrentLocation().cart.cash_eq_swipes = swipeCount;
                updateTenderDisplay();

                recalculateCartFromState();
            }
        });

        builder.create();
        builder.show();
    }

    public final void openCheckoutPoints() {
        Intent i = new Intent(CheckoutActivity.this, CheckoutPointsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Clears pendingOrderDialogShown so the pending-order warning can appear again on a later
     * visit. The fade animation replaces the usual slide.
     */
    public final void openOrderProcess() {
        applyWindowInsets();

        pendingOrderDialogShown = false;

        Intent i = new Intent(this, OrderProcessActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Lists secondary tenders, adding the point bonus when there is one, for example "Dining (+10
     * pts)". The chosen id, possibly -1 or -2 for a saved card, becomes cart.ct_id2.
     */
    public final void showSecondaryTenderDialog() {
        if (secondaryTenders.size() == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] items = new String[secondaryTenders.size()];
        for (int i = 0; i < secondaryTenders.size(); ++i) {
            Tender t = secondaryTenders.get(i);

            items[i] = t.name;
            if (t.point_bonus > 0) {
                items[i] = t.name + " (+" + t.point_bonus + " pts)";
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("SELECT SECONDARY TENDER");

        builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // The list is checked again inside the click because it may have been rebuilt
                // while the dialog was open.
                if (secondaryTenders.size() == 0) {
                    return;
                }
                if (which >= secondaryTenders.size()) {
                    which = 0;
                }
                Tender t = secondaryTenders.get(which);
                if (t == null) {
                    return;
                }

                AppSession.getInstance().getCurrentLocation().cart.ct_id2 = t.ct_id;

                updateTenderDisplay();

                recalculateCartFromState();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Lets the user pick the main campus tender. With the filter-by-plan feature the list is
     * rebuilt first so it reflects the current plan.
     */
    public final void showTenderSelectDialog() {
        if (PointsUtils.hasFeatureWithKey("FEA_CBORD_FILTERTENDERS_BYPLAN")) {
            loadTenders();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] items = new String[tenders.size()];
        for (int i = 0; i < tenders.size(); ++i) {
            Tender t = tenders.get(i);

            items[i] = t.name;
            if (t.point_bonus > 0) {
                items[i] = t.name + " (+" + t.point_bonus + " pts)";
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("SELECT TENDER");

        builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Tender t;
                // A position past the end falls back to the first tender. Hidden or unavailable
                // tenders are ignored, so tapping one leaves the selection unchanged.
                if (which >= tenders.size()) {
                    which = 0;
                }
                t = tenders.get(which);

                if (t == null) {
                    return;
                }

                if (t.is_hidden == 1 || t.currently_available == 0) {
                    return;
                }

                // The choice is saved per location in the session, and resolveTenderCtId returns
                // it from then on.
                AppSession.getInstance().putTenderSelection(t.ct_id, AppSession.getInstance().getCurrentLocation().locationid);

                // A swipe tender starts at one swipe of its own kind and clears the other kind. It
                // also gets a default secondary tender for the remainder. Any other tender clears
                // the secondary tender and the cash-equivalent swipes.
                if (t.isCashEQ()) {
                    cart.cash_eq_swipes = 1;
                    cart.meal_ex_swipes = 0;
                    if (secondaryTenders.size() > 0) {
                        if (cart.ct_id2 == 0) {
                            cart.ct_id2 = secondaryTenders.get(0).ct_id;
                        }
                    }
                } else if (t.isMealExchange()) {
                    cart.meal_ex_swipes = 1;
                    cart.cash_eq_swipes = 0;

                    if (secondaryTenders.size() > 0) {
                        if (cart.ct_id2 == 0) {
                            cart.ct_id2 = secondaryTenders.get(0).ct_id;
                        }
                    }
                } else {

                    cart.ct_id2 = 0;
                    cart.cash_eq_swipes = 0;
                }

                updateTenderDisplay();

                recalculateCartFromState();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * True when scheduling is off. Otherwise it is true only when the selected slot's UTC date is
     * today. An index past the slot list gives false.
     */
    public boolean isTargetDateSlotValid() {
        if (!isSchedulingEnabled()) {
            return true;
        }
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (selectedDateIndex >= l.menu_date_slots.size()) {
            return false;
        }
        MenuDateSlot slot = l.menu_date_slots.get(selectedDateIndex);
        boolean isToday = Utilities.isTodayString(slot.date_utc);
        return isToday;
    }

    public boolean isDeliverySelected() {
        return AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_delivery.ordinal();
    }

    /**
     * Scheduling counts as enabled only when there is a current location with
     * scheduling_orders_days_ahead above 0.
     */
    public boolean isSchedulingEnabled() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return false;
        }
        if (l.scheduling_orders_days_ahead <= 0) {
            return false;
        }
        return true;
    }

    public boolean isPickupSelected() {
        return AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_pickup.ordinal();
    }

    /**
     * Handles the pay button. It runs a fixed order of checks, and the first that fails shows a
     * message or a fix-up screen and returns. When all pass, a confirmation dialog is built whose
     * positive button opens the order process.
     */
    public final void placeOrder() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null || l.cart == null) {
            return;
        }
        AnalyticsTracker.add(TrackingConstants.EVENT_CHECKOUT_CLICKED, TrackingConstants.Category.tr_location.ordinal(), l.locationid, "",
                (int) l.cart.reorderid, l.cart.grand_total, l.cart.pickup_time_max, 0);

        // cart totals not calculated yet
        if (cart == null || (cart.pickup_time_min == 0 && cart.pickup_time_max == 0)) {
            // Totals are still missing, so this only starts a calculation. The user has to tap
            // again once the results arrive.
            new ApiClient(null).calculateCart(l);
            return;
        }

        user = AppSession.getInstance().getUser();
        campus = AppSession.getInstance().getCampus();
        // With no network it returns without a message.
        if (!ApiClient.isNetworkAvailable()) {
            return;
        }
        if (user == null) {
            return;
        }
        if (!user.isPhoneVerified()) {
            Utilities.showShortSuccessToast("Please verify your phone number before ordering.");
            return;
        }
        if (!user.isEmailVerified()) {
            Utilities.showShortSuccessToast("Please verify your email address before ordering.");
            return;
        }
        Location2 location = AppSession.getInstance().getCurrentLocation();
        if (location == null) {
            Utilities.showErrorToast("Not currently accepting mobile orders.");
            new ApiClient(null).refreshLocations();
            return;
        }
        // A delivery order needs a drop-off spot, so a cart spot id of 0 opens the spot picker
        // instead of going on.
        int deliveryOrdinal = AppConstants.PickupIntent.pi_delivery.ordinal();
        if (location.delivery >= deliveryOrdinal && AppSession.getInstance().getRetrievalType() == deliveryOrdinal
                && location.cart.pickupspotid == 0L) {
            showPickupSpotDialog();
            return;
        }
        Cafeteria locationCafeteria = CafeteriaLookup.getCafeteriaFromID(location.cafeteriaid);
        int orderType = AppSession.getInstance().getRetrievalType();
        // Ordering must be on at both the location and its cafeteria, and a cafeteria that cannot
        // be found counts as disabled.
        if (location.is_ordering_disabled == 1 || locationCafeteria == null || locationCafeteria.is_ordering_disabled == 1) {
            Utilities.showErrorToast("Mobile ordering is not allowed at this location.");
            return;
        }
        // Opening-hour checks are skipped only for an admin at a location that tests with free
        // orders. For everyone else the location's test mode and hours are checked.
        if (!location.isTestingWithFreeOrders() || !user.isUserAdmin()) {
            if (location.test_mode == 1 && !user.isUserAdmin()) {
                Utilities.showErrorToast(location.name + " is closed for training.");
                new ApiClient(null).refreshLocations();
                return;
            }
            // Hours matter only for orders due today, or when the location cannot schedule ahead.
            // A cart dated in the future at a scheduling location skips this block.
            if (cart == null || Utilities.isDateToday(cart.getTargetDate()) || currentLocation.scheduling_orders_days_ahead <= 0) {
                if (orderType == AppConstants.PickupIntent.pi_pickup.ordinal()) {
                    // An open and close time of "00:00:00" together means no hours today.
                    if (location.takeout_open_time.equalsIgnoreCase("00:00:00")
                            && location.takeout_close_time.equalsIgnoreCase("00:00:00")) {
                        Utilities.showErrorToast(location.delivery == 1 ? "Pickup is Closed Today." : "Closed Today.");
                        new ApiClient(null).refreshLocations();
                        return;
                    }
                    // A status of -1 gives the "now closed" message, and each closed result also
                    // fetches the locations again so the app's data matches the server.
                    int takeoutStatusHours = location.takeout_status_hours;
                    if (takeoutStatusHours == -1) {
                        Utilities.showErrorToast(location.delivery == 1 ? "Pickup is Now Closed." : "Now Closed.");
                        new ApiClient(null).refreshLocations();
                        return;
                    }
                    // && binds tighter than ||, so the open-now checks below run unless check-in
                    // status is 1, scheduling is allowed, and the status is 0 or 1.
                    if (location.takeout_status_checkin != 1 || location.allow_scheduling_orders != 1
                            || takeoutStatusHours != 0 && takeoutStatusHours != 1) {
                        if (location.is_currently_takeout_open == 0 && location.isTestingWithLivePayments()
                                && user.isUserAdmin()) {
                            Utilities.showErrorToast("Not currently accepting beta orders.");
                            new ApiClient(null).refreshLocations();
                            return;
                        }
                        if (location.is_currently_takeout_open == 0) {
                            Utilities.showErrorToast("Not currently accepting mobile orders.");
                            new ApiClient(null).refreshLocations();
                            return;
                        }
                    }
                } else if (orderType == deliveryOrdinal) {
                    if (location.delivery_open_time.equalsIgnoreCase("00:00:00")
                            && location.delivery_close_time.equalsIgnoreCase("00:00:00")) {
                        Utilities.showErrorToast("Closed today.");
                        new ApiClient(null).refreshLocations();
                        return;
                    }
                    int deliveryStatusHours = location.delivery_status_hours;
                    if (deliveryStatusHours == -1) {
                        Utilities.showErrorToast("Now closed.");
                        new ApiClient(null).refreshLocations();
                        return;
                    }
                    // Delivery uses the same rules as pickup, with the delivery hours, status and
                    // open flag.
                    if (location.delivery_status_checkin != 1 || location.allow_scheduling_orders != 1
                            || deliveryStatusHours != 0 && deliveryStatusHours != 1) {
                        if (location.is_currently_delivery_open == 0 && location.isTestingWithLivePayments()
                                && user.isUserAdmin()) {
                            Utilities.showErrorToast("Not currently accepting beta orders.");
                            new ApiClient(null).refreshLocations();
                            return;
                        }
                        if (location.is_currently_delivery_open == 0) {
                            Utilities.showErrorToast("Not currently accepting delivery orders.");
                            new ApiClient(null).refreshLocations();
                            return;
                        }
                    }
                }
            }
        }
        // The campus minimum subtotal applies outside test mode. For example, a minimum of 500
        // cents with a 450 cent subtotal stops the order with the formatted minimum in the
        // message.
        if (location.test_mode == 0) {
            int minimumOrderAmount = campus.minimum_order_amount;
            if (minimumOrderAmount > 0 && cart.subtotal < minimumOrderAmount) {
                Utilities.showErrorToast("Sorry, the minimum subtotal amount is " + Utilities.formatCents(campus.minimum_order_amount)
                        + ".  Please add another item to your cart.");
                return;
            }
        }
        // A user with no campus card and no saved card is sent to add one, unless the location
        // lets free items check out without payment details.
        if (user.has_mealplancard == 0 && user.has_creditcard_1 == 0 && user.has_creditcard_2 == 0
                && !l.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
            Utilities.showShortSuccessToast("Please add a payment method before making a purchase.");
            openPaymentMethods();
            return;
        }
        // Each required select box is checked against the cart's choices. The first error is shown
        // and its picker opened, so the user fixes boxes one at a time.
        List<CheckoutBox> boxes = l.checkout_select_boxes;
        if (boxes != null && boxes.size() > 0 && l.cart.checkout_select_choices != null) {
            for (CheckoutBox box : l.checkout_select_boxes) {
                if (box.is_required == 1) {
                    String error = box.validateBoxRules(l.cart.checkout_select_choices, true);
                    if (error.length() > 0) {
                        Utilities.showErrorToast(error);
                        showChoiceBoxDialog(box.boxid);
                        return;
                    }
                }
            }
        }
        // A required comment that is still empty opens the comment dialog instead of going on.
        if (l.special_comment_required == 1) {
            String specialComment = l.cart.special_comment;
            if (specialComment != null && specialComment.length() == 0) {
                showCommentDialog();
                return;
            }
        }
        CheckoutAnalytics.logEvent("clicked_checkout", AppSession.getInstance().getCurrentLocation().cart.grand_total, null, this);
        // Default 0 is the campus card, and it must be allowed at the cafeteria, the location and
        // the campus.
        if (user.payment_method_default == 0 && (AppSession.getInstance().getCurrentCafeteria().mealplan_payments_allowed == 0
                || currentLocation.mealplan_payments_allowed == 0 || campus.mealplan_payments_allowed == 0)) {
            Utilities.showErrorToast("This location does not allow campus card payments.");
            return;
        }
        int paymentMethodDefault = user.payment_method_default;
        // Defaults 1 and 2 are the saved cards, and cards must likewise be allowed at all three
        // levels.
        if ((paymentMethodDefault == 1 || paymentMethodDefault == 2)
                && (AppSession.getInstance().getCurrentCafeteria().creditcard_payments_allowed == 0
                || currentLocation.creditcard_payments_allowed == 0 || campus.creditcard_payments_allowed == 0)) {
            Utilities.showErrorToast("This location does not allow credit card payments.");
            return;
        }
        // The comment requirement is checked again for the selected order type, pickup here and
        // delivery below.
        if (isPickupSelected() && l.special_comment_required == 1) {
            String specialComment = l.cart.special_comment;
            if (specialComment != null && specialComment.length() == 0) {
                showCommentDialog();
                return;
            }
        }
        if (isDeliverySelected() && l.special_comment_required_delivery == 1) {
            String specialComment = l.cart.special_comment;
            if (specialComment != null && specialComment.length() == 0) {
                showCommentDialog();
                return;
            }
        }
        // Builds the confirmation text from the same wording rules as the pickup badge: "Pick up"
        // for normal pickup, and "Ready" with the ready feature, a virtual queue or delivery.
        String readyWord;
        if (!l.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") && !l.isVirtualQueue()
                && AppSession.getInstance().getRetrievalType() != deliveryOrdinal) {
            readyWord = "Pick up";
        } else {
            readyWord = "Ready";
        }
        String tenderName = "";
        String dateText;
        // Only a future-dated order at a scheduling location adds a date. For example, a slot
        // labelled "Fri" gives " on Fri \n", and "TODAY" gives "Today  \n".
        if (isSchedulingEnabled() && !Utilities.isDateToday(cart.getTargetDate())) {
            String dateDisplay = MenuDateSlot.getDateSlotDisplayFromDateString(l, cart.getTargetDate());
            if (dateDisplay.equalsIgnoreCase("TODAY")) {
                dateText = "Today  \n";
            } else if (dateDisplay.length() != 0) {
                dateText = " on " + dateDisplay + " \n";
            } else {
                dateText = "";
            }
        } else {
            dateText = "";
        }
        // For delivery with a chosen spot, the spot's name replaces the cafeteria name.
        String placeName = locationCafeteria.getName();
        if (l.delivery >= deliveryOrdinal && AppSession.getInstance().getRetrievalType() == deliveryOrdinal
                && l.cart.pickupspotid > 0L) {
            placeName = getDeliveryLocationLabel();
            if (placeName.length() == 0) {
                placeName = locationCafeteria.getName();
            }
        }
        // The default text, for example "Pick up in 15 minutes at Main Hall." The estimate
        // branches below may replace it.
        String message = readyWord + " in " + l.cart.pickup_time_max + " minutes at " + placeName + ".";
        // A location with hide-estimate, or hide-if-one-slot with a single slot, drops the time
        // and gives "Pick up at <place>."
        if (!l.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")
                && (!l.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") || l.menu_time_slots.size() > 1)) {
            if (l.hasFeatureWithKey("FEA_LOC_ALL_PREMADE_NO_PREPTIME")
                    && l.cart.pickup_time_max == 1 && l.cart.pickup_time_min == 1) {
                message = readyWord + " now at " + placeName + ".";
            } else if (l.cart != null && l.cart.getTargetTime() != null && l.cart.getTargetTime().length() > 0) {
                String time = Utilities.formatTime12h(l.cart.getTargetTime());
                message = readyWord + dateText + (dateText.length() > 0 ? "at " : " at ") + time + " at " + placeName;
            }
        } else {
            message = readyWord + " at " + placeName + ".";
        }
        // Names the tender being charged. The campus tender is named for default 0, and the card
        // type for defaults 1 or 2, but only when the total is above zero.
        if (!l.hasFeatureWithKey("FEA_LOC_HIDE_TENDER_NAME_IN_PAYMENT_CONFIRM")) {
            int tenderCtId = AppSession.getInstance().resolveTenderCtId(AppSession.getInstance().getCurrentLocation().locationid);
            Tender tender = AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), tenderCtId);
            int paymentMethod = user.payment_method_default;
            if (tender != null && paymentMethod == 0) {
                tenderName = tender.name;
            } else if ((paymentMethod == 1 || paymentMethod == 2) && l.cart.grand_total > 0) {
                tenderName = Utilities.getCardType(paymentMethod == 2 ? user.creditcard_2_type : user.creditcard_1_type);
            }
            if (tenderName != null && tenderName.length() > 0) {
                message = message + "\n\nPaying with " + tenderName + ".";
            }
        }
        // A free order says "Confirm" and a paid one says "Pay". Non-empty location texts replace
        // both the button title and the message.
        String defaultButtonTitle = l.cart != null && l.cart.grand_total == 0 ? "Confirm" : "Pay";
        String buttonTitle = l.checkout_pay_button_title != null && l.checkout_pay_button_title.length() > 0
                ? l.checkout_pay_button_title : defaultButtonTitle;
        String confirmText = l.checkout_pay_confirm_text != null && l.checkout_pay_confirm_text.length() > 0
                ? l.checkout_pay_confirm_text : message;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("CONFIRM").setMessage(confirmText).setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Location2 loc = AppSession.getInstance().getCurrentLocation();
                // The location is read again here because the session may have changed while the
                // dialog was open.
                AnalyticsTracker.add(TrackingConstants.EVENT_CHECKOUT_CONFIRMED, TrackingConstants.Category.tr_location.ordinal(), loc.locationid, "",
                        (int) loc.cart.reorderid, loc.cart.grand_total, loc.cart.pickup_time_max, 0);
                openOrderProcess();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Location2 loc = AppSession.getInstance().getCurrentLocation();
                AnalyticsTracker.add(TrackingConstants.EVENT_CHECKOUT_CANCELLED, TrackingConstants.Category.tr_location.ordinal(), loc.locationid, "",
                        (int) loc.cart.reorderid, loc.cart.grand_total, loc.cart.pickup_time_max, 0);
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ViewUtils.getAccentColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ViewUtils.getSecondaryTextColor());
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Opens the promo entry dialog. Input is forced to capitals and limited to 15 characters, and
     * both Apply and the keyboard Done or Send key pass the text to applyPromoCode.
     */
    public final void showPromoDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_input_dialog_promo, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        final EditText promoEditText = (EditText) customView.findViewById(R.id.edittext);

        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("PROMO");

        promoEditText.setTypeface(ViewUtils.getRegularFont());
        promoEditText.setTextColor(ViewUtils.getTextColor());
        promoEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});
        ColorUtils.styleEditText(promoEditText);
        ColorUtils.setCursorColor(promoEditText, ViewUtils.getAccentColor());

        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                String s = promoEditText.getText().toString();

                applyPromoCode(s);
                dialog.dismiss();
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ViewUtils.getAccentColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ViewUtils.getSecondaryTextColor());
            }
        });

        promoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                Utilities.logDebug("done promoEditText clicked");

                String s = promoEditText.getText().toString();
                applyPromoCode(s);
                dialog.dismiss();
                return true;
            }
        });
        promoEditText.setFocusable(true);
        promoEditText.requestFocus();

        AccessibilityUtils.requestFocusDelayed(promoEditText, this);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

    }

    /**
     * Same as requestCartCalculation but with a null ApiClient context, and it reads the location
     * straight from the session. The tender and swipe dialogs use this one.
     */
    public final void recalculateCartFromState() {
        ApiClient client = new ApiClient(null);
        client.calculateCart(AppSession.getInstance().getCurrentLocation());
    }

    /**
     * Refreshes every box's summary from cart.checkout_select_choices, not just boxId. Each view's
     * tag must be the Long box id set in onCreate.
     */
    public final void updateChoiceBoxComments(long boxId) {
        if (choiceBoxViews == null) {
            return;
        }
        for (int i = 0; i < choiceBoxViews.size(); i++) {
            View choiceBoxView = choiceBoxViews.get(i);
            CheckoutBox box = CheckoutBox.getBoxFromID((Long) choiceBoxView.getTag(), currentLocation.checkout_select_boxes);
            if (box != null) {
                TextView commentTextView = choiceBoxView.findViewById(R.id.choiceBoxCommentTextView);
                if (commentTextView != null) {
                    commentTextView.setText(box.getCheckoutDisplayStringBasedOnSelections(cart.checkout_select_choices));
                }
            }
        }
    }

    /**
     * Redraws the whole screen from the session's cart. First comes either an estimate before
     * calculation or the server's amounts after it, then pickup wording, points, payment row,
     * promo, campaign, upsell, payment-row visibility, drop-off row and comment, and last the
     * spoken descriptions.
     */
    public final void refreshCheckoutScreen() {

        currentLocation = AppSession.getInstance().getCurrentLocation();

        cafeteria = AppSession.getInstance().getCurrentCafeteria();

        cart = currentLocation.cart;

        user = AppSession.getInstance().getUser();
        campus = AppSession.getInstance().getCampus();

        // With no cart the user goes home. With a cart but no items the screen backs out, and
        // onBackPressed empties a reorder cart.
        if (cart == null || cart.items == null) {
            onJoinHome();
            return;
        }

        if (cart.items.size() == 0) {
            this.onBackPressed();
            return;
        }

        locationText.setText(currentLocation.name);
        cafeteriaText.setText(AppSession.getInstance().getCurrentCafeteria().getName());

        // Longer location names get smaller text. For example, a 16-character name uses size 18, a
        // 20-character name uses 16, and a 30-character name uses 14.
        if (currentLocation.name.length() <= 16) {
            locationText.setTextSize(18);
        } else if (currentLocation.name.length() <= 22) {
            locationText.setTextSize(16);
        } else {
            locationText.setTextSize(14);
        }

        // A minimum and maximum pickup time of both 0 means the server has not answered yet. The
        // footer then shows figures worked out on the device and "Calculating...".
        if ((cart.pickup_time_max == 0) && (cart.pickup_time_min == 0)) {
            payButton.setText("Calculating...");
            Utilities.getButtonText(payButton).equals("TRY AGAIN");

            pickupInText.setText("");
            pickupMinutesText.setText("");

            // Works out the subtotal from the items on the device, so the footer has a figure
            // while waiting.
            cart.calculateSubtotalManually();

            double subtotalValue;
            double creditValue;

            // The user's balance, in cents, is used up to the subtotal. For example, 300 against
            // 1250 gives 12.50, credit 3.00 and total 9.50. A balance of 2000 gives credit 12.50
            // and total 0, which leaves the total blank.
            if (AppSession.getInstance().getUser().balance > 0) {
                int balance = AppSession.getInstance().getUser().balance;
                int subtotal = cart.subtotal;
                if (balance < subtotal) {
                    subtotalValue = Utilities.roundTo2Places(subtotal / 100.0);
                    creditValue = Utilities.roundTo2Places(AppSession.getInstance().getUser().balance / 100.0);
                } else {
                    subtotalValue = Utilities.roundTo2Places(subtotal / 100.0);
                    creditValue = subtotal / 100.0;
                }
            } else {
                subtotalValue = Utilities.roundTo2Places(cart.subtotal / 100.0);
                creditValue = 0.0;
            }

            double totalValue = Utilities.roundTo2Places(subtotalValue - creditValue);

            if (subtotalValue == 0) {
                subtotalText.setText("-");
            } else {
                subtotalText.setText(Utilities.formatMoney(subtotalValue));
            }
            // Service fee and meal-plan discount rows stay hidden until the server supplies them.
            serviceFeeLayout.setVisibility(View.GONE);
            serviceFeeTaxLayout.setVisibility(View.GONE);

            serviceFeeTitle.setVisibility(View.GONE);
            serviceFeeText.setVisibility(View.GONE);
            serviceFeeTaxTitle.setVisibility(View.GONE);
            serviceFeeTaxText.setVisibility(View.GONE);
            taxText.setText("-");
            if (totalValue == 0) {
                totalText.setText("");
            } else {
                totalText.setText("Total " + Utilities.formatMoney(totalValue));
            }
            mealPlanDiscountTitle.setText("");
            mealPlanDiscountText.setText("");
            mealPlanDiscountLayout.setVisibility(View.GONE);
            mealPlanDiscountText.setTextColor(ViewUtils.getTextColor());
            mealPlanDiscountTitle.setTextColor(ViewUtils.getTextColor());
            if (creditValue > 0) {
                creditTitle.setText("Account Credit Applied");
                creditText.setText("(" + Utilities.formatMoney(creditValue) + ")");
                creditLayout.setVisibility(View.VISIBLE);
            } else {
                creditTitle.setText("");
                creditText.setText("");
                creditLayout.setVisibility(View.GONE);
            }
            creditText.setTextColor(ViewUtils.getTextColor());
            creditTitle.setTextColor(ViewUtils.getTextColor());
            pointsText.setText("Calculating Points...");
        } else {

            // The calculated branch: every amount below comes from the server's answer, in cents.
            final Location2 location = AppSession.getInstance().getCurrentLocation();
            final int newCTID = AppSession.getInstance().resolveTenderCtId(location.locationid);
            final Tender defaultTender = AppSession.getInstance().findTenderInLocation(location, newCTID);

            boolean hidePromo = false;
            if (PointsUtils.hasFeatureWithKey("FEA_CHECKOUT_HIDEAPPLYPROMO") || location.hasFeatureWithKey("FEA_LOC_CHECKOUT_HIDEAPPLYPROMO")) {
                hidePromo = true;
            }

            // Adds account, promo, campaign and punch-card credit into the one figure shown in the
            // credit row.
            final int creditTotal = cart.credit_total + cart.promo_credit_total + cart.campaign_credit_total + cart.punchcard_credit_total;

            // Only one discount row shows. Promo credit shows the promo row, campaign credit shows
            // the campaign row, and with neither the promo row shows unless a feature hides it.
            if (cart.promo_credit_total > 0 && promoLayout != null) {
                promoLayout.setVisibility(View.VISIBLE);
                campaignLayout.setVisibility(View.GONE);
            } else if (cart.campaign_credit_total > 0 && campaignLayout != null) {
                promoLayout.setVisibility(View.GONE);
                campaignLayout.setVisibility(View.VISIBLE);
            } else {
                campaignLayout.setVisibility(View.GONE);
                if (hidePromo) {
                    promoLayout.setVisibility(View.GONE);
                } else {
                    promoLayout.setVisibility(View.VISIBLE);
                }
            }

            // An applied punch-card reward takes over the discount area. Its row shows with a
            // remove icon while the promo and campaign rows hide.
            if (cart.redeem_punchid > 0 && cart.redeem_punch_card != null) {
                punchCardRewardIcon2.setVisibility(View.VISIBLE);
                punchCardRewardIcon.setVisibility(View.GONE);
                cart.redeem_punch_card.setEarningPunchImageView(punchCardRewardIcon2);
                punchCardRewardText.setText(cart.redeem_punch_card.name + " Reward");
                punchCardRewardDisclosureIcon.setVisibility(View.GONE);
                punchCardRewardRemoveIcon.setVisibility(View.VISIBLE);
                punchCardRewardLayout.setVisibility(View.VISIBLE);
                promoLayout.setVisibility(View.GONE);
                campaignLayout.setVisibility(View.GONE);
            } else {
                if (cart.punch_cards_redeemable != null && cart.punch_cards_redeemable.size() > 0) {
                    punchCardRewardIcon2.setVisibility(View.GONE);
                    punchCardRewardIcon.setVisibility(View.VISIBLE);
                    punchCardRewardText.setText("You have an available reward...");
                    punchCardRewardDisclosureIcon.setVisibility(View.VISIBLE);
                    punchCardRewardRemoveIcon.setVisibility(View.GONE);
                    punchCardRewardLayout.setVisibility(View.VISIBLE);
                } else {
                    punchCardRewardDisclosureIcon.setVisibility(View.GONE);
                    punchCardRewardRemoveIcon.setVisibility(View.GONE);
                    punchCardRewardLayout.setVisibility(View.GONE);
                }
            }

            // The divider and all four earn slots are hidden first, then one slot is filled for
            // each earning card up to four.
            pointsRewardsDivider.setVisibility(View.GONE);

            earnPunchLayout1.setVisibility(View.GONE);
            earnPunchLayout2.setVisibility(View.GONE);
            earnPunchLayout3.setVisibility(View.GONE);
            earnPunchLayout4.setVisibility(View.GONE);

            if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 0) {
                pointsRewardsDivider.setVisibility(View.VISIBLE);
                PunchCard cardD = cart.punch_cards_earning.get(0);
                cardD.setEarningPunchImageView(earnPunchIcon1);
                earnPunchText1.setText("Earn " + cardD.cart_number_of_punches_earned + " " + cardD.getTheNoun());
                earnPunchLayout1.setVisibility(View.VISIBLE);
            }

            if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 1) {

                PunchCard cardD = cart.punch_cards_earning.get(1);
                cardD.setEarningPunchImageView(earnPunchIcon2);
                earnPunchText2.setText("Earn " + cardD.cart_number_of_punches_earned + " " + cardD.getTheNoun());
                earnPunchLayout2.setVisibility(View.VISIBLE);
            }

            if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 2) {
                PunchCard cardD = cart.punch_cards_earning.get(2);
                cardD.setEarningPunchImageView(earnPunchIcon3);
                earnPunchText3.setText("Earn " + cardD.cart_number_of_punches_earned + " " + cardD.getTheNoun());
                earnPunchLayout3.setVisibility(View.VISIBLE);
            }

            if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 3) {
                PunchCard cardD = cart.punch_cards_earning.get(3);
                cardD.setEarningPunchImageView(earnPunchIcon4);
                earnPunchText4.setText("Earn " + cardD.cart_number_of_punches_earned + " " + cardD.getTheNoun());
                earnPunchLayout4.setVisibility(View.VISIBLE);
            }

            // A test order at a free-testing location reads "SUBMIT TEST". A cash-equivalent
            // tender reads "Pay <swipes> <tender>" plus the rest of the total, for example 1250 -
            // 1000 adds 2.50. A meal-exchange tender adds tender2_subtotal. Everything else reads
            // "Pay <total>", or "Confirm" at zero, with negative totals treated as zero.
            if (location.test_mode == 1 && user.isUserAdmin() && location.isTestingWithFreeOrders()) {
                payButton.setText("SUBMIT TEST");
            } else {
                if (user.payment_method_default == 0 && user.has_mealplancard == 1 && defaultTender != null && defaultTender.isCashEQ()) {
                    String payText = "Pay " + cart.cash_eq_swipes + " " + defaultTender.name;
                    if (cart.tender2_subtotal > 0) {

                        AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), cart.ct_id2);
                        int per1 = cart.grand_total;
                        per1 -= cart.cash_eq_total;
                        if (per1 > 0) {
                            payText = payText + " + " + Utilities.formatCents(per1);
                        }
                    }
                    payButton.setText(payText);
                } else if (user.payment_method_default == 0 && user.has_mealplancard == 1 && defaultTender != null && defaultTender.isMealExchange()) {
                    String payText = "Pay " + cart.meal_ex_swipes + " " + defaultTender.name;
                    if (cart.tender2_subtotal > 0) {

                        AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), cart.ct_id2);
                        payText = payText + " + " + Utilities.formatCents(cart.tender2_subtotal);
                    }
                    payButton.setText(payText);
                } else {
                    int payTotalVal = cart.grand_total;
                    if (payTotalVal < 0) {
                        payTotalVal = 0;
                    }
                    if (payTotalVal == 0) {
                        payButton.setText("Confirm");
                    } else {
                        payButton.setText("Pay " + Utilities.formatCents(payTotalVal));
                    }
                }
            }

            // A zero grand total replaces any text above with "Confirm", and a location's own
            // title then replaces everything.
            if (cart.grand_total == 0) {
                payButton.setText("Confirm");
            }

            if (location.checkout_pay_button_title != null && location.checkout_pay_button_title.length() > 0) {
                payButton.setText(location.checkout_pay_button_title.toUpperCase());
            }

            // "Pick up" is the default, "Arrive" is used for a virtual queue, and "Ready" is used
            // with the ready feature or for delivery.
            String s = "Pick up";
            if (location.isVirtualQueue()) {
                s = "Arrive";
            }
            if (location.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_delivery.ordinal()) {
                s = "Ready";
            }

            // For a location where everything is premade, a pickup time of exactly 1 to 1 minute
            // shows "Now" instead of "1 min".
            if (location.hasFeatureWithKey("FEA_LOC_ALL_PREMADE_NO_PREPTIME") && cart.pickup_time_max == 1 && cart.pickup_time_min == 1) {

                pickupInText.setTextSize(12);
                pickupInText.setText(s);
                pickupMinutesText.setTextSize(18);
                pickupMinutesText.setText("Now");
            } else {
                pickupInText.setTextSize(12);
                pickupInText.setText(s + " in");
                pickupMinutesText.setTextSize(18);
                pickupMinutesText.setText(cart.pickup_time_max + " min");
            }

            int subtotalValue = cart.subtotal;

            if (subtotalValue > 0) {
                subtotalText.setText(Utilities.formatCents(subtotalValue));
            } else {
                subtotalText.setText("-");
            }

            if (cart.subtotal_tax == 0) {
                taxText.setText("-");
            } else {
                taxText.setText(Utilities.formatCents(cart.subtotal_tax));
            }

            // A positive total is shown. A zero total with a positive subtotal shows "Total $0.00"
            // because credit covered it, and anything else leaves the total blank.
            int totalValue = cart.grand_total;
            if (totalValue > 0) {
                totalText.setText("Total " + Utilities.formatCents(cart.grand_total));
            } else if (totalValue == 0 && cart.subtotal > 0) {
                totalText.setText("Total $0.00");
            } else {
                totalText.setText("");
            }

            if (cart.mealplan_discount > 0) {
                mealPlanDiscountTitle.setText("Mealplan Discount");
                mealPlanDiscountText.setText("(" + Utilities.formatCents(cart.mealplan_discount) + ")");
                mealPlanDiscountLayout.setVisibility(View.VISIBLE);
            } else {
                mealPlanDiscountTitle.setText("");
                mealPlanDiscountText.setText("");
                mealPlanDiscountLayout.setVisibility(View.GONE);
            }
            mealPlanDiscountText.setTextColor(ViewUtils.getTextColor());
            mealPlanDiscountTitle.setTextColor(ViewUtils.getTextColor());

            // For example, 200 cents of account credit and 300 of promo give "Credit & Promo
            // Applied (5.00)". Any punch-card credit changes the word to "Reward".
            String rewardWord;
            if (cart.punchcard_credit_total > 0) {
                rewardWord = "Reward";
            } else {
                rewardWord = "Promo";
            }
            int promoTotal = cart.promo_credit_total + cart.campaign_credit_total + cart.punchcard_credit_total;

            if (promoTotal > 0 && cart.credit_total > 0) {
                creditTitle.setText("Credit & " + rewardWord + " Applied");
                creditText.setText("(" + Utilities.formatCents(creditTotal) + ")");
                creditLayout.setVisibility(View.VISIBLE);
            } else if (promoTotal > 0) {
                creditTitle.setText(rewardWord + " Applied");
                creditText.setText("(" + Utilities.formatCents(creditTotal) + ")");
                creditLayout.setVisibility(View.VISIBLE);
            } else if (cart.credit_total <= 0) {
                creditTitle.setText("");
                creditText.setText("");
                creditLayout.setVisibility(View.GONE);
            } else {
                creditTitle.setText("Account Credit Applied");
                creditText.setText("(" + Utilities.formatCents(creditTotal) + ")");
                creditLayout.setVisibility(View.VISIBLE);
            }
            creditTitle.setTextColor(ViewUtils.getTextColor());
            creditText.setTextColor(ViewUtils.getTextColor());

            // A fee of 0 hides both fee rows and a positive fee shows them. A negative fee matches
            // neither case, so the rows keep their last state.
            if (cart.servicefee == 0) {
                serviceFeeLayout.setVisibility(View.GONE);
                serviceFeeTaxLayout.setVisibility(View.GONE);
                serviceFeeTitle.setText("");
                serviceFeeText.setText("");

                serviceFeeTitle.setVisibility(View.GONE);
                serviceFeeText.setVisibility(View.GONE);
                serviceFeeTaxTitle.setText("");
                serviceFeeTaxText.setText("");

                serviceFeeTaxTitle.setVisibility(View.GONE);
                serviceFeeTaxText.setVisibility(View.GONE);
            } else if (cart.servicefee > 0) {
                serviceFeeLayout.setVisibility(View.VISIBLE);
                serviceFeeTaxLayout.setVisibility(View.VISIBLE);
                serviceFeeTitle.setText("Service Fee");
                serviceFeeText.setText(Utilities.formatCents(cart.servicefee));

                serviceFeeTitle.setVisibility(View.VISIBLE);
                serviceFeeText.setVisibility(View.VISIBLE);
                serviceFeeTaxTitle.setText("Service Fee Tax");
                if (cart.servicefee_tax > 0) {
                    serviceFeeTaxText.setText(Utilities.formatCents(cart.servicefee_tax));
                } else {
                    serviceFeeTaxText.setText("-");
                }
                serviceFeeTaxTitle.setVisibility(View.VISIBLE);
                serviceFeeTaxText.setVisibility(View.VISIBLE);
            }

        }

        // For a location that does not allow "as soon as possible" orders, a cart with no target
        // time asks a TimeSlotDialog, which is never shown, for the first available time.
        if (currentLocation.allow_asap_orders == 0) {
            TimeSlotDialog dialog1 = new TimeSlotDialog(this, currentLocation, false);
            if (Utilities.formatTime12h(currentLocation.cart.getTargetTime()).length() == 0) {
                dialog1.getFirstPickupTimeAvailable();
            }
        }
        // A target time, or any scheduling location, switches the badge to "<word> at" with the
        // formatted time.
        if ((currentLocation.cart.getTargetTime() != null && currentLocation.cart.getTargetTime().length() > 0) || isSchedulingEnabled()) {
            String s = "Pick up at";
            if (currentLocation != null && currentLocation.isVirtualQueue()) {
                s = "Arrive at";
            } else {
                if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_delivery.ordinal()) {
                    s = "Ready at";
                }
            }
            pickupInText.setText(s);
            pickupMinutesText.setText(Utilities.formatTime12h(currentLocation.cart.getTargetTime()));
        }

        // When scheduling is on and the selected slot is not today, the "at" wording set just
        // above is kept.
        boolean shouldResetText = true;
        if (isSchedulingEnabled() && isTargetDateSlotValid() == false) {
            shouldResetText = false;
        }
        // If the dialog finds no earlier pickup time, the badge goes back to "<word> in <n> min",
        // with the minutes left blank while the estimate is 0.
        TimeSlotDialog dialog = new TimeSlotDialog(this, currentLocation, true);
        if (dialog.doesPreviousPickupTimeExist(currentLocation) == false) {
            if (shouldResetText) {
                String s = "Pick up in";
                if (currentLocation != null && currentLocation.isVirtualQueue()) {
                    s = "Arrive in";
                } else {
                    if (currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_delivery.ordinal()) {
                        s = "Ready in";
                    }
                }

                String pickupMinutes = "";
                if (cart.pickup_time_max > 0) {
                    pickupMinutes = cart.pickup_time_max + " min";
                }
                pickupInText.setText(s);
                pickupMinutesText.setText(pickupMinutes);
            }
        }

        updatePickupTimeVisibility();

        // The points row appears only when points are enabled and the cart earns some. Test orders
        // at free-testing locations show "No Points Earned".
        if (Campus.isPointsEnabled() && currentLocation.cart.points_total > 0) {
            pointsLayout.setVisibility(View.VISIBLE);
            if (currentLocation.test_mode == 1 && user.isUserAdmin() && currentLocation.isTestingWithFreeOrders()) {
                pointsText.setText("No Points Earned");
            } else {
                String s = "Earn " + cart.points_total + " Points";
                pointsText.setText(s);
                pointsRewardsDivider.setVisibility(View.VISIBLE);
            }
        } else {
            pointsLayout.setVisibility(View.GONE);
        }

        // The accent tint is applied first, so the red tint set for "Add Payment Method" below is
        // not painted over.
        refreshPaymentIcons();

        paymentMethodText.setTextColor(Utilities.getThemeColor(R.color.textForeground));
        // The row follows payment_method_default: 0 is the campus card, 1 is card 1, and 2 is card
        // 2. A default whose method is missing shows "Add Payment Method" in red.
        if (user.payment_method_default == 0 && user.has_mealplancard == 1) {
            paymentMethodIcon.setImageResource(R.drawable.icon_campusid_2x);
            paymentMethodText.setText("" + campus.mealplan_name);
        } else if (user.payment_method_default == 1 && user.has_creditcard_1 == 1) {
            paymentMethodIcon.setImageResource(Utilities.getCardIconRes(user.creditcard_1_type));
            paymentMethodText.setText(Utilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4);
        } else if (user.payment_method_default == 2 && user.has_creditcard_2 == 1) {
            paymentMethodIcon.setImageResource(Utilities.getCardIconRes(user.creditcard_2_type));
            paymentMethodText.setText(Utilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4);
        } else {

            paymentMethodText.setText("Add Payment Method");
            paymentMethodText.setTextColor(Utilities.getThemeColor(R.color.buttonRedForeground));
            paymentMethodIcon.setImageResource(R.drawable.icon_creditcard_2x);
            paymentMethodIcon.setColorFilter(Utilities.getThemeColor(R.color.buttonRedForeground), PorterDuff.Mode.SRC_ATOP);
        }

        if (!cart.promo_code.equalsIgnoreCase("")) {
            promoText.setText(cart.promo_code + " - " + cart.code_description);
        } else {
            promoText.setText("Apply Promo");
        }

        if (!cart.campaign_title.equalsIgnoreCase("") && !cart.campaign_description.equalsIgnoreCase("")) {
            campaignLayout.setVisibility(View.VISIBLE);
            campaignTitle.setText(cart.campaign_title);
            campaignDescriptionText.setText(cart.campaign_description);
        } else {
            campaignLayout.setVisibility(View.GONE);
            campaignTitle.setText("");
            campaignDescriptionText.setText("");
        }

        // The upsell row is hidden first and shown again only when the item is found. Its image is
        // the item's icon URL, then its cover URL, then a placeholder.
        upsellLayout.setVisibility(View.GONE);
        if (cart.upsell_itemid > 0) {
            MenuCatalog menu = currentLocation.menu;
            if (menu != null) {
                MenuItem2 item2 = menu.getItemFromID(cart.upsell_itemid);
                if (item2 != null) {
                    upsellHeadingText.setText(cart.upsell_message);
                    upsellItemNameText.setText(item2.name);
                    AccessibilityUtils.setContentDescriptionText(upsellHeadingText, "Upsell Message: " + Utilities.getTextString(upsellHeadingText));
                    AccessibilityUtils.setContentDescriptionText(upsellItemNameText, "Upsell Item: " + Utilities.getTextString(upsellItemNameText));

                    String tempURL = item2.getIconImageUrl();
                    String tempURL_new = item2.getCoverImageUrl();
                    new RoundedTransform(25, 0);
                    if (tempURL.length() > 0) {
                        ImageLoader.getInstance().load(tempURL).centerCrop().fit().transform(new RoundedTransform(20, 0, RoundedTransform.Corners.ALL)).into(upsellIcon);
                    } else if (tempURL_new.length() > 0) {
                        ImageLoader.getInstance().load(tempURL_new).centerCrop().fit().transform(new RoundedTransform(25, 0, RoundedTransform.Corners.ALL)).into(upsellIcon);
                    } else {
                        upsellIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.food_placeholder));
                    }
                    upsellLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (currentLocation.userCheckinRequiredBeforeProcessingOrder()) {
            disclaimerLayout.setVisibility(View.VISIBLE);
        } else {
            disclaimerLayout.setVisibility(View.GONE);
        }
        // When a location lets free items check out without payment details, every price and
        // payment row is hidden.
        if (currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
            subtotalLayout.setVisibility(View.GONE);

            taxLayout.setVisibility(View.GONE);

            totalLayout.setVisibility(View.GONE);

            paymentMethodLayout.setVisibility(View.GONE);

            tenderMethodLayout.setVisibility(View.GONE);

            secondaryTenderLayout.setVisibility(View.GONE);

            cashEqSwipesLayout.setVisibility(View.GONE);
        }
        Cafeteria locationCafeteria = CafeteriaLookup.getCafeteriaFromID(currentLocation.cafeteriaid);

        // This block only ever makes the payment row visible. That happens when a user without a
        // campus card is at a place that bars cards at some level, or when a card-paying user
        // meets such a bar, so the problem is on screen.
        if (locationCafeteria == null || user == null || user.has_mealplancard != 0
                || (locationCafeteria.creditcard_payments_allowed != 0 && currentLocation.creditcard_payments_allowed != 0 && campus.creditcard_payments_allowed != 0)) {
            if (locationCafeteria != null && user != null && user.payment_method_default > 0 && (locationCafeteria.creditcard_payments_allowed == 0 || currentLocation.creditcard_payments_allowed == 0 || campus.creditcard_payments_allowed == 0)) {
                paymentMethodLayout.setVisibility(View.VISIBLE);
            }
        } else {
            paymentMethodLayout.setVisibility(View.VISIBLE);
        }
        // The drop-off row is shown for delivery orders at locations that deliver. The spots are
        // sorted first so the label matches the list the spot dialog will show.
        if (currentLocation.delivery >= AppConstants.PickupIntent.pi_delivery.ordinal() && AppSession.getInstance().getRetrievalType() == AppConstants.PickupIntent.pi_delivery.ordinal()) {
            currentLocation.sortPickupSpotList();
            deliveryDropoffLayout.setVisibility(View.VISIBLE);
            deliveryDropoffText.setText(getDeliveryLocationLabel());
            String s = getPickupSpotDescription();
            if (s != null && s.length() > 0) {
                deliveryDropoffSubtext.setVisibility(View.VISIBLE);
                deliveryDropoffSubtext.setText(s);
            } else {
                deliveryDropoffSubtext.setVisibility(View.GONE);
            }
        } else {
            deliveryDropoffLayout.setVisibility(View.GONE);
        }
        refreshSpecialCommentView();

        applyAccessibilityDetails();
    }

    /**
     * Clears the applied reward and recalculates. The toast uses the error style so the removal
     * stands out.
     */
    public void removePunchCardReward() {
        Utilities.showErrorToast("Reward Removed");
        cart.redeem_punchid = 0;
        requestCartCalculation();
    }

    /**
     * Marks the session as needing a reload and returns to the home screen.
     * FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing HomeActivity.
     */
    public void onJoinHome() {
        AppSession.getInstance().isDirty = true;
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Shows or hides the footer comment row. It returns early when either instruction string, the
     * cart or the comment is null, or when the views are not bound yet.
     */
    public final void refreshSpecialCommentView() {
        Location2 l = AppSession.getInstance().getCurrentLocation();

        if (l == null) {
            return;
        }
        if (l.special_comment_instructions == null) {
            return;
        }
        if (l.special_comment_instructions_delivery == null) {
            return;
        }
        if (l.cart == null) {
            return;
        }
        if (l.cart.special_comment == null) {
            return;
        }

        if (addCommentText == null) {
            return;
        }
        if (addCommentLayout == null) {
            return;
        }

        int isReq = l.special_comment_required;
        String instructionText = l.special_comment_instructions;

        if (isDeliverySelected()) {
            isReq = currentLocation.special_comment_required_delivery;
            instructionText = currentLocation.special_comment_instructions_delivery;
        }

        // The row shows when instructions exist or a comment is required. Its text is the user's
        // comment if any, otherwise the instructions, or "Add Comment" when they are empty.
        boolean shouldShow = false;
        if (instructionText != null) {
            if (instructionText.length() > 0 || isReq == 1) {
                shouldShow = true;
            }
        }
        if (shouldShow) {
            if (instructionText.length() <= 0) {
                instructionText = "Add Comment";
            }

            if (l.cart.special_comment != null && l.cart.special_comment.length() > 0) {
                instructionText = l.cart.special_comment;
            }

            addCommentText.setText(instructionText);
            // For example, a 60-character comment uses size 14 and a 20-character one uses 16.
            if (instructionText.length() > 50) {
                addCommentText.setTextSize(14);
            } else {
                addCommentText.setTextSize(16);
            }
            addCommentLayout.setVisibility(View.VISIBLE);
        } else {
            addCommentText.setText("");
            addCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the footer icons with the accent colour, and the reward remove icon with the error
     * colour. Callers that need a different tint must set it after this runs.
     */
    public final void refreshPaymentIcons() {
        ColorUtils.setColorFilterAccent(disclaimerIcon);
        ColorUtils.setColorFilterAccent(punchCardRewardIcon);

        punchCardRewardRemoveIcon.setColorFilter(ViewUtils.getErrorColor(), PorterDuff.Mode.SRC_ATOP);

        ColorUtils.setColorFilterAccent(promoIcon);
        ColorUtils.setColorFilterAccent(campaignIcon);
        ColorUtils.setColorFilterAccent(pointsIcon);

        ColorUtils.setColorFilterAccent(paymentMethodIcon);
        ColorUtils.setColorFilterAccent(tenderMethodIcon);
        ColorUtils.setColorFilterAccent(secondaryTenderIcon);
        ColorUtils.setColorFilterAccent(cashEqSwipesIcon);

        ColorUtils.setColorFilterAccent(addCommentIcon);

        ColorUtils.setColorFilterAccent(deliveryDropoffIcon);
    }

    /**
     * Sets the order-type label and icon. Delivery uses the location's own delivery name when
     * there is one, and any value other than pickup or delivery leaves the label blank. updateCart
     * decides whether a recalculation follows.
     */
    public void setOrderType(int which, boolean updateCart) {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        String subText;
        if (which == AppConstants.PickupIntent.pi_pickup.ordinal()) {
            pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logopickup_small));
            subText = "Pick up";
        } else if (which == AppConstants.PickupIntent.pi_delivery.ordinal()) {
            subText = l.delivery_descriptive_name_override != null && l.delivery_descriptive_name_override.length() > 0
                    ? l.delivery_descriptive_name_override : "Delivery";

            pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logodelivery_small));
        } else {
            subText = "";
        }
        pickupDeliveryText.setText(subText.toUpperCase());
        AccessibilityUtils.setContentDescriptionText(pickupDeliveryText, "Order type: " + Utilities.getTextString(pickupDeliveryText));

        if (updateCart) {
            requestCartCalculation();
        }
    }

    /**
     * Rebuilds cartItems as a new list of the location cart's items. With no items the screen
     * backs out, so callers must return after this when the activity is finishing.
     */
    public final void reloadCartItems() {

        boolean cartIsEmpty = false;

        cartItems = new ArrayList<>();

        Location2 l = AppSession.getInstance().getCurrentLocation();

        if (l == null || AppSession.getInstance().getCurrentLocation().cart == null || AppSession.getInstance().getCurrentLocation().cart.items == null) {
            cartIsEmpty = true;
        }

        // Refreshes the cart's meal-exchange flag from its items before the list is copied.
        AppSession.getInstance().getCurrentLocation().cart.setMealExchangeAppliedFlagFromItems();

        if (cartIsEmpty || (AppSession.getInstance().getCurrentLocation().cart.items.size() == 0)) {
            cartIsEmpty = true;
        }

        if (cartIsEmpty) {
            onBackPressed();
            return;
        }

        List<CartOrderItem> hashCartItems = AppSession.getInstance().getCurrentLocation().cart.items;

        for (int i = 0; i < hashCartItems.size(); i++) {
            cartItems.add(hashCartItems.get(i));
        }
    }

    /**
     * Settles the tender rows and the swipe fields on the cart. Card payers get no tender rows and
     * have their swipe and secondary amounts zeroed. Campus-card payers see the default tender,
     * its swipes and the secondary tender for the remainder.
     */
    public final void updateTenderDisplay() {
        if (AppSession.getInstance().getUser().payment_method_default > 0) {
            tenderMethodLayout.setVisibility(View.GONE);
            cashEqSwipesLayout.setVisibility(View.GONE);
            secondaryTenderLayout.setVisibility(View.GONE);
            cart.tender2_subtotal = 0;
            cart.cash_eq_swipes = 0;
            return;
        }

        if (AppSession.getInstance().getUser().payment_method_default == 0 && AppSession.getInstance().getUser().has_mealplancard == 0) {
            tenderMethodLayout.setVisibility(View.GONE);
            cashEqSwipesLayout.setVisibility(View.GONE);
            secondaryTenderLayout.setVisibility(View.GONE);
            return;
        }

        int tenderCtId = AppSession.getInstance().resolveTenderCtId(AppSession.getInstance().getCurrentLocation().locationid);

        final Tender defaultTender;
        // With no stored selection (id 0), the first loaded tender is shown.
        if (tenderCtId == 0) {
            if (tenders.size() > 0) {
                defaultTender = tenders.get(0);
            } else {
                defaultTender = null;
            }
        } else {
            defaultTender = AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), tenderCtId);
        }

        if (defaultTender != null) {
            tenderMethodText.setText(defaultTender.name);
            // Swipe counts are put in line with the tender. A swipe tender with no swipes starts
            // at one of its kind, and a tender without swipes clears all swipe and secondary
            // fields.
            if (defaultTender.isCashEQ() && cart.cash_eq_swipes == 0) {
                cart.cash_eq_swipes = 1;
                cart.meal_ex_swipes = 0;
            } else if (defaultTender.isMealExchange() && cart.meal_ex_swipes == 0) {
                cart.cash_eq_swipes = 0;
                cart.meal_ex_swipes = 1;
            } else if (!defaultTender.isCashEqOrMealEx()) {
                cart.cash_eq_swipes = 0;
                cart.meal_ex_swipes = 0;
                cart.ct_id2 = 0;
                cart.tender2_subtotal = 0;
            }

            if (defaultTender.isCashEQ() && cart.cash_eq_swipes > 0) {
                cashEqSwipesText.setText("Number of " + defaultTender.name);
                cashEqSwipesDetailsText.setText("" + cart.cash_eq_swipes);

                // The covered amount is capped at the order total. For example, a cash-equivalent
                // total of 1500 on a 1250 order shows 12.50.
                int cashEqTotal = cart.cash_eq_total;
                if (cashEqTotal > cart.grand_total) {
                    cashEqTotal = cart.grand_total;
                }
                String s = "";
                if (cashEqTotal > 0) {
                    s = Utilities.formatCents(cashEqTotal);
                }
                tenderMethodDetailsText.setText(s);

                tenderMethodDetailsText.setVisibility(View.VISIBLE);
                tenderMethodDetailsText.setTextColor(ViewUtils.getTextColor());

                int layoutGoneInt = View.VISIBLE;
                // When one swipe's value covers the whole order, for example 800 against 750,
                // there is nothing to split, so the swipe and secondary rows hide.
                if (defaultTender.cash_eq_value >= cart.grand_total) {
                    layoutGoneInt = View.GONE;
                }

                cashEqSwipesLayout.setVisibility(layoutGoneInt);
                secondaryTenderLayout.setVisibility(layoutGoneInt);
            } else if (defaultTender.isMealExchange()) {
                cashEqSwipesText.setText("Number of " + defaultTender.name);
                cashEqSwipesDetailsText.setText("" + cart.meal_ex_swipes);

                int mealExTotal = cart.meal_ex_total;
                String s = "";
                if (mealExTotal > 0) {
                    s = Utilities.formatCents(mealExTotal);
                }
                tenderMethodDetailsText.setText(s);

                tenderMethodDetailsText.setVisibility(View.VISIBLE);
                tenderMethodDetailsText.setTextColor(ViewUtils.getMealExchangeColor());

                cashEqSwipesLayout.setVisibility(View.GONE);
                secondaryTenderLayout.setVisibility(View.GONE);
            } else {
                cashEqSwipesLayout.setVisibility(View.GONE);
                secondaryTenderLayout.setVisibility(View.GONE);
                cashEqSwipesText.setText("");
                cashEqSwipesDetailsText.setText("");
                tenderMethodDetailsText.setText("");
                tenderMethodDetailsText.setTextColor(ViewUtils.getTextColor());
                tenderMethodDetailsText.setVisibility(View.GONE);
            }

            // A swipe tender with no secondary yet gets the first secondary as its default.
            if ((defaultTender.isCashEqOrMealEx()) && cart.ct_id2 == 0 && secondaryTenders.size() > 0) {
                cart.ct_id2 = secondaryTenders.get(0).ct_id;
            }

            Tender secondTender = null;
            if ((defaultTender.isCashEqOrMealEx()) && cart.ct_id2 != 0) {
                secondaryTenderLayout.setVisibility(View.VISIBLE);
                if (cart.ct_id2 > 0) {
                    secondTender = AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), cart.ct_id2);
                } else if (cart.ct_id2 < 0) {
                    // negative ids stand for the user's saved credit cards
                    secondTender = new Tender();
                    secondTender.ct_id = cart.ct_id2;
                    secondTender.locationid = AppSession.getInstance().getCurrentLocation().locationid;
                    secondTender.campusid = user.campusid;

                    if (cart.ct_id2 == -1) {
                        secondTender.name = Utilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4;
                    } else if (cart.ct_id2 == -2) {
                        secondTender.name = Utilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4;
                    }
                }
                if (secondTender != null) {
                    secondaryTenderText.setText(secondTender.name);
                } else {
                    secondaryTenderText.setText("");
                }
            }

            // Visibility of the secondary row is decided last: it shows only when tender2_subtotal
            // is positive, which replaces the earlier settings in this method.
            if (defaultTender.isCashEqOrMealEx() && cart.tender2_subtotal > 0) {
                String displayTender2 = Utilities.formatCents(cart.tender2_subtotal);
                secondaryTenderDetailsText.setText(displayTender2);
                secondaryTenderDetailsText.setVisibility(View.VISIBLE);
                secondaryTenderLayout.setVisibility(View.VISIBLE);
            } else {
                secondaryTenderDetailsText.setText("");
                secondaryTenderDetailsText.setVisibility(View.GONE);
                secondaryTenderLayout.setVisibility(View.GONE);
            }
            refreshPaymentIcons();
        } else {
            tenderMethodText.setText("Tender Type");
        }
    }

    @Override
    public void onBackPressed() {
        // A reorder or direct checkout empties its cart on the way out, so those items do not stay
        // in the location's cart.
        if (fromReorder) {
            Location2 currLoc = AppSession.getInstance().getCurrentLocation();
            if (currLoc != null) {
                Cart c = currLoc.cart;
                if (c != null) {
                    c.clearCart();
                }
            }
        }

        // After a failed calculation the location is fetched again before leaving, so the previous
        // screen works with current data.
        if (Utilities.getButtonText(payButton).equals("TRY AGAIN")) {
            ApiClient client = new ApiClient(null);
            client.refreshLocation(AppSession.getInstance().getCurrentLocation());
        }

        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Binds every view, wires the click handlers, and sets the first visibility of the rows. It
     * returns early, leaving the views unbound, when there is no location, cafeteria or user, so
     * later refreshes depend on these three existing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        Utilities.applyBrandColors(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        user = AppSession.getInstance().getUser();
        campus = AppSession.getInstance().getCampus();

        currentLocation = AppSession.getInstance().getCurrentLocation();
        cafeteria = AppSession.getInstance().getCurrentCafeteria();

        if (currentLocation == null) {
            return;
        }
        if (cafeteria == null) {
            return;
        }
        if (user == null) {
            return;
        }

        cart = currentLocation.cart;

        Utilities.logBreadcrumb("Checkout Screen: " + currentLocation.name);

        pickupHalfCircleLayout = findViewById(R.id.pickupHalfCircleRelativeLayout);
        ColorUtils.setBackgroundTintPrimary(pickupHalfCircleLayout);

        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleTitle(toolbarText);

        // The title is "TEST ORDER (BETA USER)" for an admin at a free-testing location, "CONFIRM"
        // for a virtual queue, and otherwise "CONFIRM ORDER".
        if (user.isUserAdmin() && currentLocation.isTestingWithFreeOrders()) {
            toolbarText.setText("Test Order (Beta User)".toUpperCase());
        } else {
            if (currentLocation.isVirtualQueue()) {
                toolbarText.setText("CONFIRM");
            } else {
                toolbarText.setText("Confirm Order".toUpperCase());
            }
        }

        containerLayout = findViewById(R.id.containerLinearLayout);

        pickupDeliveryLayout = findViewById(R.id.pickupDeliveryRelativeLayout);
        pickupDeliveryText = findViewById(R.id.pickupDeliveryTextView);
        pickupDeliveryIcon = findViewById(R.id.pickupDeliveryImageView);
        listView = findViewById(R.id.list);
        // Doubles the list's scroll friction so a fling scrolls a shorter distance.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);

        disclaimerLayout = findViewById(R.id.disclaimerRelativeLayout);
        disclaimerText = findViewById(R.id.disclaimerTextView);
        disclaimerIcon = findViewById(R.id.disclaimerIconImageView);
        disclaimerText.setText(Location2.getCheckInRequiredText(currentLocation));

        if (currentLocation.userCheckinRequiredBeforeProcessingOrder()) {
            disclaimerLayout.setVisibility(View.VISIBLE);
        } else {
            disclaimerLayout.setVisibility(View.GONE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent so it can be added later with addFooterView. All
        // footer fields are found inside it.
        footerLayout = (LinearLayout) inflater.inflate(R.layout.content_checkout_footer, null, false);
        subtotalTitleText = footerLayout.findViewById(R.id.subtotalTitle);
        subtotalText = footerLayout.findViewById(R.id.subtotalTextView);
        serviceFeeText = footerLayout.findViewById(R.id.servicefeeTextView);
        serviceFeeTitle = footerLayout.findViewById(R.id.serviceFeeTitleTextView);
        serviceFeeLayout = footerLayout.findViewById(R.id.serviceFeeRelativeLayout);
        serviceFeeTaxLayout = footerLayout.findViewById(R.id.serviceFeeTaxRelativeLayout);
        serviceFeeTaxTitle = footerLayout.findViewById(R.id.serviceFeeTaxTitleTextView);
        serviceFeeTaxText = footerLayout.findViewById(R.id.servicefeeTaxTextView);
        taxTitle = footerLayout.findViewById(R.id.taxTitle);
        taxText = footerLayout.findViewById(R.id.taxTextView);
        totalText = footerLayout.findViewById(R.id.totalTextView);
        mealPlanDiscountText = footerLayout.findViewById(R.id.mpdiscountTextView);
        mealPlanDiscountTitle = footerLayout.findViewById(R.id.mpdiscountTitleTextView);
        mealPlanDiscountLayout = footerLayout.findViewById(R.id.mpdiscountRelativeLayout);
        creditText = footerLayout.findViewById(R.id.creditTextView);
        creditTitle = footerLayout.findViewById(R.id.creditTitleTextView);
        creditLayout = footerLayout.findViewById(R.id.creditRelativeLayout);
        paymentMethodText = footerLayout.findViewById(R.id.paymentMethodTextView);
        tenderMethodText = footerLayout.findViewById(R.id.tenderMethodTextView);
        tenderMethodDetailsText = footerLayout.findViewById(R.id.tenderMethodDetailsTextView);

        punchCardRewardText = footerLayout.findViewById(R.id.applyPunchCardRewardTextView);
        punchCardRewardIcon = footerLayout.findViewById(R.id.applyPunchCardRewardIconImageView);
        punchCardRewardIcon2 = footerLayout.findViewById(R.id.applyPunchCardRewardIconImageView2);
        punchCardRewardDisclosureIcon = footerLayout.findViewById(R.id.applyPunchCardRewardDisclosureImageView);
        punchCardRewardRemoveIcon = footerLayout.findViewById(R.id.applyPunchCardRewardRemoveImageView);

        promoText = footerLayout.findViewById(R.id.applyPromoTextView);
        promoIcon = footerLayout.findViewById(R.id.applyPromoIconImageView);

        campaignTitle = footerLayout.findViewById(R.id.applyCampaignTextView);
        campaignDescriptionText = footerLayout.findViewById(R.id.applyCampaignDescriptionView);
        campaignIcon = footerLayout.findViewById(R.id.applyCampaignIconImageView);

        upsellHeadingText = footerLayout.findViewById(R.id.upsellHeadingTextView);
        upsellItemNameText = footerLayout.findViewById(R.id.upsellItemNameView);
        upsellIcon = footerLayout.findViewById(R.id.upsellIconImageView);
        upsellAddButton = footerLayout.findViewById(R.id.upsellAddButton);

        pointsRewardsDivider = footerLayout.findViewById(R.id.pointsRewardsDividerLinearLayout);

        earnPunchText1 = footerLayout.findViewById(R.id.earnPunchTextView1);
        earnPunchText2 = footerLayout.findViewById(R.id.earnPunchTextView2);
        earnPunchText3 = footerLayout.findViewById(R.id.earnPunchTextView3);
        earnPunchText4 = footerLayout.findViewById(R.id.earnPunchTextView4);

        earnPunchIcon1 = footerLayout.findViewById(R.id.earnPunchIconImageView1);
        earnPunchIcon2 = footerLayout.findViewById(R.id.earnPunchIconImageView2);
        earnPunchIcon3 = footerLayout.findViewById(R.id.earnPunchIconImageView3);
        earnPunchIcon4 = footerLayout.findViewById(R.id.earnPunchIconImageView4);

        pointsText = footerLayout.findViewById(R.id.pointsTextView);

        pointsIcon = footerLayout.findViewById(R.id.pointsIconImageView);

        paymentMethodIcon = footerLayout.findViewById(R.id.paymentMethodIconImageView);
        tenderMethodIcon = footerLayout.findViewById(R.id.tenderMethodIconImageView);

        secondaryTenderText = footerLayout.findViewById(R.id.secondaryTenderMethodTextView);
        secondaryTenderDetailsText = footerLayout.findViewById(R.id.secondaryTenderMethodDetailsTextView);
        secondaryTenderIcon = footerLayout.findViewById(R.id.secondaryTenderMethodIconImageView);

        cashEqSwipesText = footerLayout.findViewById(R.id.cashEqSwipesTextView);
        cashEqSwipesDetailsText = footerLayout.findViewById(R.id.cashEqSwipesDetailsTextView);
        cashEqSwipesIcon = footerLayout.findViewById(R.id.cashEqSwipesIconImageView);

        addCommentText = footerLayout.findViewById(R.id.addCommentTextView);
        addCommentIcon = footerLayout.findViewById(R.id.addCommentIconImageView);

        choiceBoxesContainer = footerLayout.findViewById(R.id.choiceBoxesContainer);
        // One row is inflated per select box, showing the current summary of its choices and its
        // icon, or a default list icon when it has no URL.
        if (choiceBoxesContainer != null && currentLocation != null && currentLocation.checkout_select_boxes != null && currentLocation.checkout_select_boxes.size() > 0) {
            choiceBoxesContainer.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < currentLocation.checkout_select_boxes.size(); ++i) {
                final CheckoutBox loopBox = currentLocation.checkout_select_boxes.get(i);
                View choiceBoxView = layoutInflater.inflate(R.layout.content_checkout_choicebox, null);
                if (choiceBoxView != null) {
                    TextView commentTextView = choiceBoxView.findViewById(R.id.choiceBoxCommentTextView);
                    if (commentTextView != null) {
                        String comment = loopBox.getCheckoutDisplayStringBasedOnSelections(cart.checkout_select_choices);
                        commentTextView.setText(comment);
                    }

                    String url = loopBox.getIconImageUrl();
                    ImageView imageView = choiceBoxView.findViewById(R.id.choiceBoxIconImageView);
                    if (url.length() > 0 && imageView != null) {
                        ImageLoader.getInstance().load(url).circle().fit().into(imageView);
                    } else {
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.icon_listselect);
                        }
                    }

                    ColorUtils.setColorFilterAccent(imageView);

                    // The box id is stored as a Long tag. The click handler and
                    // updateChoiceBoxComments cast it back, so it must stay a Long.
                    choiceBoxView.setTag(Long.valueOf(loopBox.boxid));
                    choiceBoxView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long boxID = (Long) v.getTag();
                            showChoiceBoxDialog(boxID);
                        }
                    });
                    choiceBoxViews.add(choiceBoxView);
                    choiceBoxesContainer.addView(choiceBoxView);
                }
            }
        }

        paymentMethodLayout = footerLayout.findViewById(R.id.paymentMethodLayoutButton);
        tenderMethodLayout = footerLayout.findViewById(R.id.tenderMethodLayoutButton);
        secondaryTenderLayout = footerLayout.findViewById(R.id.secondaryTenderMethodLayoutButton);
        cashEqSwipesLayout = footerLayout.findViewById(R.id.cashEqSwipesLayoutButton);
        punchCardRewardLayout = footerLayout.findViewById(R.id.applyPunchCardRewardLayoutButton);
        promoLayout = footerLayout.findViewById(R.id.applyPromoLayoutButton);
        campaignLayout = footerLayout.findViewById(R.id.applyCampaignLayoutButton);
        upsellLayout = footerLayout.findViewById(R.id.upsellLayoutButton);
        earnPunchLayout1 = footerLayout.findViewById(R.id.earnPunchLayoutButton1);
        earnPunchLayout2 = footerLayout.findViewById(R.id.earnPunchLayoutButton2);
        earnPunchLayout3 = footerLayout.findViewById(R.id.earnPunchLayoutButton3);
        earnPunchLayout4 = footerLayout.findViewById(R.id.earnPunchLayoutButton4);
        pointsLayout = footerLayout.findViewById(R.id.pointsLayoutButton);

        addCommentLayout = footerLayout.findViewById(R.id.addCommentLayoutButton);

        subtotalLayout = footerLayout.findViewById(R.id.subtotalRelativeLayout);

        taxLayout = footerLayout.findViewById(R.id.taxRelativeLayout);
        totalLayout = footerLayout.findViewById(R.id.totalRelativeLayout);

        PointsUtils.hideIfPointsDisabled(pointsLayout);

        // The third argument false makes the footer unselectable. Its rows handle their own taps,
        // and onItemClick ignores positions past the items.
        listView.addFooterView(footerLayout, null, false);
        listView.setOnItemClickListener(this);

        pickupMinutesText = findViewById(R.id.pickupMinutesTextView);
        pickupInText = findViewById(R.id.pickupInTextView);

        pickupDisclosureIcon = findViewById(R.id.pickupDisclosureImageView);

        locationText = findViewById(R.id.locationTextView);
        cafeteriaText = findViewById(R.id.cafeteriaTextView);
        locationIcon = findViewById(R.id.locationImageView);

        dateSelectLayout = findViewById(R.id.dateSelectRelativeLayout);
        dateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog();
            }
        });
        dateSelectText = findViewById(R.id.dateSelectTextView);
        ViewUtils.setTouchFeedback(dateSelectLayout);

        deliveryDropoffLayout = findViewById(R.id.deliveryDropoffRelativeLayout);
        deliveryDropoffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickupSpotDialog();
            }
        });
        deliveryDropoffText = findViewById(R.id.deliveryDropoffTextView);
        deliveryDropoffSubtext = findViewById(R.id.deliveryDropoffSubtext);
        deliveryDropoffIcon = findViewById(R.id.deliveryDropoffIconImageView);
        ViewUtils.setTouchFeedback(deliveryDropoffLayout);

        ViewUtils.applyFontsRecursively((ViewGroup) findViewById(android.R.id.content));
        ViewUtils.setTouchFeedback(disclaimerLayout);
        ViewUtils.setTouchFeedback(mealPlanDiscountLayout);
        ViewUtils.setTouchFeedback(creditLayout);
        ViewUtils.setTouchFeedback(pickupDeliveryLayout);
        ViewUtils.setTouchFeedback(serviceFeeLayout);
        ViewUtils.setTouchFeedback(serviceFeeTaxLayout);
        ViewUtils.setTouchFeedback(paymentMethodLayout);
        ViewUtils.setTouchFeedback(tenderMethodLayout);
        ViewUtils.setTouchFeedback(secondaryTenderLayout);
        ViewUtils.setTouchFeedback(cashEqSwipesLayout);
        ViewUtils.setTouchFeedback(punchCardRewardLayout);
        ViewUtils.setTouchFeedback(promoLayout);
        ViewUtils.setTouchFeedback(campaignLayout);
        ViewUtils.setTouchFeedback(earnPunchLayout1);
        ViewUtils.setTouchFeedback(earnPunchLayout2);
        ViewUtils.setTouchFeedback(earnPunchLayout3);
        ViewUtils.setTouchFeedback(earnPunchLayout4);
        ViewUtils.setTouchFeedback(pointsLayout);
        ViewUtils.setTouchFeedback(pickupHalfCircleLayout);

        ViewUtils.setTouchFeedback(footerLayout);

        payButton = findViewById(R.id.payButton);
        ViewUtils.styleButton(payButton);
        // The pay button and most footer rows use the shared isClickLocked lock for one second, so
        // a double tap cannot open two dialogs or place two orders.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    placeOrder();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });

        paymentMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    openPaymentMethods();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });

        tenderMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showTenderSelectDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });
        secondaryTenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showSecondaryTenderDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });
        cashEqSwipesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showCashEqSwipesDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });
        punchCardRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showPunchCardRewardDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });

        promoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showPromoDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });
        pointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    openCheckoutPoints();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });

        upsellAddButton.getBackground().setColorFilter(ViewUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        upsellAddButton.setTextColor(ViewUtils.getAccentColor());
        upsellAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpsellItem();
            }
        });
        // Slots pass 1-based positions, so slot 1 opens the first earning card.
        earnPunchLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPunchCardDetails(1);
            }
        });
        earnPunchLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPunchCardDetails(2);
            }
        });
        earnPunchLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPunchCardDetails(3);
            }
        });
        earnPunchLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPunchCardDetails(4);
            }
        });

        // The order type can be switched only when takeout is 1 and delivery is above 0. Otherwise
        // the label is shown but does not respond to taps.
        boolean showPickupDeliveryPicker = false;
        if (currentLocation.takeout == 1 && currentLocation.delivery > 0) {
            showPickupDeliveryPicker = true;
        }
        if (showPickupDeliveryPicker) {
            pickupDeliveryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickLocked) {
                        isClickLocked = true;
                        showOrderTypeDialog();
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickLocked = false;
                            }
                        }, 1000L);
                    }
                }
            });
        } else {
            pickupDeliveryLayout.setClickable(false);
        }

        pickupDeliveryText.setTextColor(ViewUtils.getIconColor());
        ViewUtils.setImageTint(pickupDeliveryIcon, ViewUtils.getIconColor());

        boolean showPickupDelivery = false;

        // The label is shown when either type is offered, but hidden when only takeout is offered
        // since there is nothing to tell apart.
        if (currentLocation.takeout == 1 || currentLocation.delivery > 0) {
            showPickupDelivery = true;
        }
        if (showPickupDelivery) {
            pickupDeliveryLayout.setVisibility(View.VISIBLE);
        } else {
            pickupDeliveryLayout.setVisibility(View.GONE);
        }

        if (currentLocation.takeout == 1 && currentLocation.delivery == 0) {
            pickupDeliveryLayout.setVisibility(View.GONE);
        }
        addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    showCommentDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });
        pickupHalfCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickLocked) {
                    isClickLocked = true;
                    openTimeDialog();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLocked = false;
                        }
                    }, 1000L);
                }
            }
        });

        final Location2 l = AppSession.getInstance().getCurrentLocation();

        // The disclosure arrow on the time badge shows only when the location allows scheduling,
        // matching the check in openTimeDialog.
        if (l == null || l.allow_scheduling_orders == 0) {
            pickupDisclosureIcon.setVisibility(View.GONE);
        } else {
            pickupDisclosureIcon.setVisibility(View.VISIBLE);
        }

        loadLocationImage();
        checkNotificationsEnabled();

        // The payment row is hidden for free-item checkout, and for campus-card payers when a
        // campus feature asks to hide it.
        if (l.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
            paymentMethodLayout.setVisibility(View.GONE);
        } else {
            if (PointsUtils.hasFeatureWithKey("FEA_CHECKOUT_HIDEPAYMENTMETHOD")) {
                if (user != null && user.has_mealplancard == 1 && user.payment_method_default == 0) {
                    paymentMethodLayout.setVisibility(View.GONE);
                } else {
                    paymentMethodLayout.setVisibility(View.VISIBLE);
                }
            } else {
                paymentMethodLayout.setVisibility(View.VISIBLE);
            }

        }
        updatePickupTimeVisibility();
        boolean hidePromo = false;
        if (PointsUtils.hasFeatureWithKey("FEA_CHECKOUT_HIDEAPPLYPROMO") || l.hasFeatureWithKey("FEA_LOC_CHECKOUT_HIDEAPPLYPROMO")) {
            hidePromo = true;
        }

        if (!hidePromo) {
            promoLayout.setVisibility(View.VISIBLE);
        } else {
            promoLayout.setVisibility(View.GONE);
        }

        campaignLayout.setVisibility(View.GONE);
        punchCardRewardLayout.setVisibility(View.GONE);
        earnPunchLayout1.setVisibility(View.GONE);
        earnPunchLayout2.setVisibility(View.GONE);
        earnPunchLayout3.setVisibility(View.GONE);
        earnPunchLayout4.setVisibility(View.GONE);

        // Run in this order: date slots, then tenders, then tender-row visibility, which reads the
        // freshly loaded tenders list, then icon tints, comment row, and accessibility labels.
        updateDateSelection();

        loadTenders();

        updateTenderButtons();

        refreshPaymentIcons();

        refreshSpecialCommentView();

        applyAccessibilityLabels();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either extra marks the cart as belonging only to this visit, so backing out empties
            // it.
            fromReorder = extras.getBoolean("from_reorder") || extras.getBoolean("direct");
        }
        campusTenderPrompted = false;

    }

    /**
     * Opens a tapped cart item in the detail screen in modify mode. Positions past the cart's
     * items, such as the footer, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        if (AppSession.getInstance().getCurrentLocation() == null || AppSession.getInstance().getCurrentLocation().cart == null || AppSession.getInstance().getCurrentLocation().cart.items == null) {
            return;
        }
        List<CartOrderItem> items = AppSession.getInstance().getCurrentLocation().cart.items;
        if (items == null) {
            return;
        }
        if (i >= items.size()) {
            return;
        }

        if (isClickLocked) {
            return;
        }
        isClickLocked = true;

        AppSession.getInstance().setCurrentCartItem(items.get(i));

        AppSession.getInstance().setCurrentItem(AppSession.getInstance().getCurrentCartItem().menu_item);

        // An item with no linked menu item cannot be edited, so the lock is released at once and
        // an error toast shows.
        if (AppSession.getInstance().getCurrentCartItem().menu_item == null) {
            Utilities.showErrorToast("Current cart item has no menu item object link");
            isClickLocked = false;
            return;
        }

        AppSession.getInstance().getCurrentCartItem();

        Intent i1 = new Intent(CheckoutActivity.this, OrderDetailsActivity.class);
        i1.putExtra("modifyingItem", true);

        startActivity(i1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000L);
    }

    /**
     * Removes every broadcast receiver so no cart result reaches a screen in the background, and
     * ends the checkout-screen analytics timing started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("onpause checkout activity");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartApiReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationsUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(targetTimeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(targetDateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listSelectionReceiver);
        AnalyticsTracker.complete(TrackingConstants.EVENT_CHECKOUT_SCREEN);
    }

    /**
     * Registers the receivers, reloads the cart, rebuilds the list and tender state, settles the
     * order type, and starts a fresh cart calculation, which answers through cartUpdatedReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.start(TrackingConstants.EVENT_CHECKOUT_SCREEN);

        adapterReadOnly = false;

        user = AppSession.getInstance().getUser();
        currentLocation = AppSession.getInstance().getCurrentLocation();
        cafeteria = AppSession.getInstance().getCurrentCafeteria();

        if (user == null) {
            return;
        }

        if (cafeteria != null && currentLocation != null) {
            cart = currentLocation.cart;
        }

        // Unregistering first keeps a receiver from being registered twice and receiving the same
        // broadcast twice. Any exception is reported and the method goes on.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cartFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(promoSuccessReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(promoFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cartApiReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(targetTimeReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(targetDateReceiver);

        } catch (Exception e) {
            Utilities.reportException(e);
            Utilities.logDebug("exception unregistering in order menu activty");
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(cartUpdatedReceiver, new IntentFilter("calculatecart"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cartFailedReceiver, new IntentFilter("calculatecart_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoSuccessReceiver, new IntentFilter("validatepromocodeonetime"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoFailedReceiver, new IntentFilter("validatepromocodeonetime_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cartApiReceiver, new IntentFilter("notification_call_cart_api"));
        LocalBroadcastManager.getInstance(this).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(targetTimeReceiver, new IntentFilter("notification_server_updated_outdated_target_time"));
        LocalBroadcastManager.getInstance(this).registerReceiver(targetDateReceiver, new IntentFilter("notification_server_updated_outdated_target_date"));
        LocalBroadcastManager.getInstance(this).registerReceiver(listSelectionReceiver, new IntentFilter("notification_list_selection_updated"));

        user = AppSession.getInstance().getUser();
        campus = AppSession.getInstance().getCampus();

        currentLocation = AppSession.getInstance().getCurrentLocation();
        cafeteria = AppSession.getInstance().getCurrentCafeteria();

        if (currentLocation == null || cafeteria == null || user == null) {
            return;
        }
        Cart locationCart = currentLocation.cart;
        if (locationCart == null || locationCart.items == null) {
            return;
        }
        cart = locationCart;

        // An empty cart leaves the screen before any views are filled.
        if (cart.items.size() == 0) {
            onBackPressed();
            return;
        }

        reloadCartItems();
        refreshCheckoutScreen();
        cartAdapter = new CheckoutItemAdapter(this, cartItems, adapterReadOnly);
        listView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        try {
            Location2 l = AppSession.getInstance().getCurrentLocation();
            Cafeteria c = null;
            if (l != null) {
                c = CafeteriaLookup.getCafeteriaFromID(l.cafeteriaid);
            }
            // When ordering is off at the location or its cafeteria, or the cafeteria cannot be
            // found, the pay button is removed.
            if (l.is_ordering_disabled == 1 || c == null || c.is_ordering_disabled == 1) {
                payButton.setClickable(false);
                payButton.setVisibility(View.GONE);
            } else {
                payButton.setClickable(true);
                payButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // Tender rows are set up before the order type is checked, so they reflect the tenders
        // loaded in onCreate.
        updateTenderButtons();
        buildSecondaryTenders();
        updateTenderDisplay();

        syncOrderTypeWithSettings();

        ApiClient client;
        // The context passed to ApiClient depends on the session's isUpdateChecked flag: null when
        // it is false, and this activity when it is true, after which the flag is cleared.
        if (!AppSession.getInstance().isUpdateChecked) {
            client = new ApiClient(null);
        } else {
            client = new ApiClient(this);
            AppSession.getInstance().isUpdateChecked = false;
        }
        client.calculateCart(AppSession.getInstance().getCurrentLocation());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the date row for scheduling locations. It starts from the first slot and moves to the
     * stored target date's slot when that date matches. With no slots it shows today's label.
     */
    public void updateDateSelection() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (isSchedulingEnabled()) {
            dateSelectLayout.setVisibility(View.VISIBLE);
            selectedDateIndex = 0;

            String toShow = Utilities.todayLabel();

            if (l.menu_date_slots.size() > 0) {
                String s_date_local = getTargetDateLocal();
                if (s_date_local == null || s_date_local.length() <= 0) {
                    MenuDateSlot slot = l.menu_date_slots.get(selectedDateIndex);
                    toShow = slot.date_display;
                    s_date_local = slot.date_local;
                    l.cart.setTargetDate(s_date_local);
                } else {
                    toShow = getDateSlotDisplay(s_date_local);
                }
            }

            dateSelectText.setText(toShow);
            updateDateAccessibilityLabel();
        } else {
            dateSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the menu's tenders that belong to this location (or to every location, id 0), are
     * visible and available, and have one of the two allowed types. Then it rebuilds the secondary
     * list and redraws the tender rows.
     */
    public final void loadTenders() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return;
        }

        MenuCatalog menu = l.menu;

        if (menu == null) {
            return;
        }

        List<Tender> tempTenders = new ArrayList<>();
        for (int i = 0; i < menu.tenders.size(); ++i) {
            Tender loopTender = menu.tenders.get(i);
            if ((loopTender.locationid == currentLocation.locationid || loopTender.locationid == 0)
                    && loopTender.is_hidden == 0 && loopTender.currently_available == 1
                    && (loopTender.qp_tender_type.equals(campusTenderType) || loopTender.qp_tender_type.equals(alternateTenderType))) {
                tempTenders.add(loopTender);
                // When no tender is stored for this location, the first match becomes the stored
                // selection, so later lookups find a default.
                if (AppSession.getInstance().resolveTenderCtId(AppSession.getInstance().getCurrentLocation().locationid) == 0) {
                    AppSession.getInstance().putTenderSelection(loopTender.ct_id, AppSession.getInstance().getCurrentLocation().locationid);
                }
            }
        }
        tenders = new ArrayList<>();
        for (int i = 0; i < tempTenders.size(); ++i) {
            tenders.add(tempTenders.get(i));
        }

        buildSecondaryTenders();

        tenderMethodIcon.setImageResource(R.drawable.icon_mealplan_2x);
        secondaryTenderIcon.setImageResource(R.drawable.icon_mealplan_2x);
        cashEqSwipesIcon.setImageResource(R.drawable.icon_mealplan_2x);

        updateTenderDisplay();

        refreshPaymentIcons();
    }

    /**
     * Shows the calculated cart's banner message as a toast when it is not empty.
     */
    public final void showFooterAlert() {
        if (AppSession.getInstance().getCurrentLocation() == null) {
            return;
        }
        if (AppSession.getInstance().getCurrentLocation().cart == null) {
            return;
        }
        if (!AppSession.getInstance().getCurrentLocation().cart.banner_message.equalsIgnoreCase("")) {
            Utilities.showSuccessToast(AppSession.getInstance().getCurrentLocation().cart.banner_message);
        }
    }

    /**
     * Lists every date slot by its label. The tapped position goes to selectDate, which indexes
     * the same list.
     */
    public void selectDateDialog() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return;
        }
        if (l.menu_date_slots == null || l.menu_date_slots.size() <= 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        List<MenuDateSlot> dateSlotList = l.menu_date_slots;
        String[] items = new String[dateSlotList.size()];
        for (int i = 0; i < dateSlotList.size(); ++i) {
            MenuDateSlot mt = dateSlotList.get(i);
            items[i] = mt.date_display;
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("SELECT DATE");

        builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                selectDate(which);
            }
        });

        builder.create();
        builder.show();
    }

    public void showPickupSpotDialog() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l != null && l.pickup_spots != null && l.pickup_spots.size() > 0) {
            // Spots are sorted before listing, so the tapped position matches the same sorted list
            // that selectPickupSpot reads.
            l.sortPickupSpotList();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            List<PickupSpot> spotList = l.pickup_spots;
            String[] items = new String[spotList.size()];
            for (int i = 0; i < spotList.size(); ++i) {
                items[i] = spotList.get(i).name;
            }

            View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

            TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
            customText.setTypeface(ViewUtils.getRegularFont());
            customText.setTextColor(ViewUtils.getTextColor());
            customText.setText(currentLocation.delivery_descriptive_name_override.toUpperCase());

            builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    selectPickupSpot(which);
                }
            });

            builder.create();
            builder.show();
            return;
        }
        // Reached only when the location has no spots, so a delivery cart has nothing to choose.
        Utilities.showErrorToast("No pickup spots configured");
    }

    public final void showAccountDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ACCOUNT DISABLED");
        builder.setMessage("Please contact support.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so the user has to press Ok.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Warns once about an open order. It shows the order number, its preferred pickup as "Pickup:
     * <relative date> at <clock>", and up to five item names joined by bullets, so a seven-item
     * order lists the first five.
     */
    public void showPendingOrderDialog(OrderInfo o) {
        if (pendingOrderDialogShown) {
            return;
        }

        pendingOrderDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.checkout_warning_dialog, null);
        builder.setView(dialogView);

        TextView warningTextView = (TextView) dialogView.findViewById(R.id.warningTitleTextView);
        String title = "PENDING ORDER #" + o.getOrderNumberString();
        warningTextView.setText(title);
        warningTextView.setTypeface(ViewUtils.getRegularFont());

        String formatString = Utilities.formatRelativeDate(o.preferred_datetime);
        String timeString = Utilities.formatClock(o.preferred_datetime);

        String dateString = String.format("Pickup: %s at %s", formatString, timeString);

        TextView pickupTimeTextView = (TextView) dialogView.findViewById(R.id.infoTextView);
        pickupTimeTextView.setText(dateString);
        pickupTimeTextView.setTypeface(ViewUtils.getRegularFont());

        String itemString = "";
        for (int i = 0; i < o.items.size() && i < 5; ++i) {
            OrderItem item = o.items.get(i);
            if (i > 0) {
                itemString += " \u2022 ";
            }
            itemString += item.name;
        }

        TextView itemsTextView = (TextView) dialogView.findViewById(R.id.itemsTextView);
        itemsTextView.setText(itemString);
        itemsTextView.setTypeface(ViewUtils.getRegularFont());

        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.confirmTextView);
        confirmTextView.setText("You currently have a pending order.\nWould you like to place an additional order?");
        confirmTextView.setTypeface(ViewUtils.getLightFont());

        // CONTINUE keeps the current cart. BACK empties it and returns home.
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        }).
                setNegativeButton("BACK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        AppSession.getInstance().getCurrentLocation().cart.clearCart();
                        onJoinHome();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ViewUtils.getErrorColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ViewUtils.getTextColor());
            }
        });

        dialog.show();
    }

    /**
     * Offers PICKUP and DELIVERY, using the location's delivery name in place of DELIVERY when it
     * has one, and passes the position to selectOrderType.
     */
    public void showOrderTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] items = {"PICKUP", "DELIVERY"};

        Location2 l = AppSession.getInstance().getCurrentLocation();

        if (l != null) {
            if (l.delivery_descriptive_name_override != null && l.delivery_descriptive_name_override.length() > 0) {
                items[1] = l.delivery_descriptive_name_override.toUpperCase();
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

        TextView customText = (TextView) customView.findViewById(R.id.titleTextView);
        customText.setTypeface(ViewUtils.getRegularFont());
        customText.setTextColor(ViewUtils.getTextColor());
        customText.setText("SELECT A TYPE");

        builder.setCustomTitle(customView).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                selectOrderType(which, true);
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Opens the time-slot dialog at locations that allow scheduling and have time slots. The
     * dialog limits itself to current slots when the selected date is today, and the screen is
     * redrawn when it closes.
     */
    public final void openTimeDialog() {
        final Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l == null) {
            return;
        }

        if (l.allow_scheduling_orders == 0) {
            return;
        }
        List<MenuTimeSlot> timeSlotList = l.menu_time_slots;
        if (timeSlotList == null || timeSlotList.size() == 0) {
            Utilities.showErrorToast("Setting your pick up time is currently unavailable");
            return;
        }

        boolean showCurrentSlotsOnly = isTargetDateSlotValid();
        Dialog dialog = new TimeSlotDialog(this, l, true, showCurrentSlotsOnly);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyTargetTimeUpdate(l);
            }
        });
    }

    /**
     * Sets tender-row visibility. All rows hide for free-item checkout and for anyone not paying
     * by campus card. Campus-card payers see the tender row, plus the swipe and secondary rows for
     * swipe tenders.
     */
    public final void updateTenderButtons() {
        Location2 l = AppSession.getInstance().getCurrentLocation();
        if (l.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
            tenderMethodLayout.setVisibility(View.GONE);

            secondaryTenderLayout.setVisibility(View.GONE);

            cashEqSwipesLayout.setVisibility(View.GONE);
            return;
        }
        if (AppSession.getInstance().getUser().payment_method_default == 0 && AppSession.getInstance().getUser().has_mealplancard == 1) {
            final int newCTID = AppSession.getInstance().resolveTenderCtId(AppSession.getInstance().getCurrentLocation().locationid);
            final Tender defaultTender = AppSession.getInstance().findTenderInLocation(AppSession.getInstance().getCurrentLocation(), newCTID);
            if (defaultTender != null && defaultTender.isCashEqOrMealEx()) {
                secondaryTenderLayout.setVisibility(View.VISIBLE);
                cashEqSwipesLayout.setVisibility(View.VISIBLE);
            } else {
                cashEqSwipesLayout.setVisibility(View.GONE);
                secondaryTenderLayout.setVisibility(View.GONE);
            }
            tenderMethodLayout.setVisibility(View.VISIBLE);
            // With the hide-if-only-one feature and exactly one tender there is nothing to choose,
            // so all three rows hide.
            if (!PointsUtils.hasFeatureWithKey("FEA_CHECKOUT_HIDETENDERSELECT_IFONLYONE")) {
                return;
            }
            if (tenders == null || tenders.size() != 1) {
                return;
            }
            tenderMethodLayout.setVisibility(View.GONE);
            cashEqSwipesLayout.setVisibility(View.GONE);
            secondaryTenderLayout.setVisibility(View.GONE);
        } else {
            tenderMethodLayout.setVisibility(View.GONE);
            secondaryTenderLayout.setVisibility(View.GONE);
            cashEqSwipesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The screen is redrawn before the label is set, because refreshCheckoutScreen writes its own
     * pay-button text and would replace "TRY AGAIN".
     */
    public final void showTryAgainState() {
        refreshCheckoutScreen();
        payButton.setText("TRY AGAIN");
    }
}
