/*
 * Shows the user's past orders as a list and turns a tapped order into a new cart. refreshOrders
 * reads the orders cached in AppSession, drops refunded orders and reorders of orders already
 * kept, and shows at most 25 of them. A tap runs reorderFrom, which switches the session to the
 * order's location and cafeteria, sets reorderPending and requests that location's menu. When the
 * menu-updated broadcast arrives while a reorder is pending, buildCart rebuilds the items, options
 * and checkout choices and, on success, the host activity is told through
 * ReorderListener.onCartReady. Both broadcast receivers are live only between onResume and
 * onPause, and the host must implement ReorderListener or onAttach throws.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class HomeReorderFragment extends Fragment {
    public ListView listView;
    /**
     * The rows the adapter shows; refreshOrders replaces this reference with a new list each time
     * it completes.
     */
    public ArrayList<Object> orders = null;
    public ReorderAdapter adapter = null;

    /**
     * Shown in place of the list whenever refreshOrders ends with zero rows.
     */
    public TextView emptyView;
    /**
     * The order picked by the last tap; reorderFrom sets it, and buildCart and the menu receiver
     * read it later.
     */
    public OrderInfo pastOrder;

    // Blocks repeated item clicks for a short time after a selection
    public boolean clickLocked = false;

    public HomeReorderFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home_reorder, container, false);

        listView = (ListView) v.findViewById(R.id.list);

        // Doubling the platform scroll friction makes flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // Starts empty because refreshOrders returns early when the session has no locations or
        // orders, and the adapter below still needs a list.
        orders = new ArrayList<>();
        emptyView = (TextView) v.findViewById(R.id.noPastOrdersTextView);
        // Must come after listView and emptyView are found, since refreshOrders sets their
        // visibility. The adapter is still null here, so refreshOrders skips the adapter update
        // and the adapter is built from whatever list it left in orders.
        refreshOrders();

        adapter = new ReorderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Ignores taps while the lock is set, so a quick double tap cannot start two
                // reorders.
                if (!clickLocked) {

                    clickLocked = true;

                    // List positions count header rows, so the header count is subtracted to get
                    // the adapter index.
                    Object selectedOrder = adapter.getItem(position - listView.getHeaderViewsCount());

                    reorderFrom(selectedOrder);

                    // Releases the lock 1000 ms later through a runnable posted on the tapped row.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                }
            }
        });

        ViewUtils.applyFonts(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement ReorderListener, because the menu receiver calls
        // listener.onCartReady.
        if (context instanceof ReorderListener == false) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        this.listener = (ReorderListener) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment becomes visible after it has already resumed, onResume runs again so
        // the list is refreshed.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first stops a receiver from being registered twice when onResume runs
        // again through setUserVisibleHint without an onPause in between. A failure is reported
        // and logged, and registration still follows.
        try {
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(pastOrdersUpdatedReceiver);
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(menuUpdatedReceiver);
        } catch (Exception e) {
            Utilities.reportException(e);
            Utilities.logDebug("exception unregistering in home reorder frag");
        }

        LocalBroadcast.getInstance(getContext()).registerReceiver(pastOrdersUpdatedReceiver, new IntentFilter("notification_mediator_pastorders_updated"));
        LocalBroadcast.getInstance(getContext()).registerReceiver(menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));

        User user = AppSession.getInstance().getUser();

        if (user == null) {
            return;
        }
        // Only the visible fragment checks the cache. If the user's last order (with a positive
        // id) is not among the cached orders, a new past-orders request is started. The list is
        // refreshed from the current cache either way.
        if (this.getUserVisibleHint()) {
            OrderInfo lastOrder = user.last_order;

            if (lastOrder != null &&
                lastOrder.orderid > 0) {
                boolean foundOrder = false;
                List<OrderInfo> cachedOrders = AppSession.getInstance().getOrders();

                // The loop keeps scanning after a match; it only needs to find out whether any
                // cached order has the same orderid.
                for (OrderInfo order : cachedOrders) {
                    if (order.orderid == lastOrder.orderid) {
                        foundOrder = true;
                    }
                }
                if (!foundOrder) {
                    ApiClient updatePastOrders = new ApiClient(null);
                    updatePastOrders.getPastOrders();
                }
            }
            refreshOrders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Ends the past-orders analytics event. Any exception here, including one from
            // unregistering, is caught and dropped.
            AnalyticsTracker.complete(TrackingConstants.pastOrdersEvent);

            LocalBroadcast.getInstance(getContext()).unregisterReceiver(pastOrdersUpdatedReceiver);
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(menuUpdatedReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. The receivers that use it are unregistered in onPause, which runs
        // first.
        this.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * If either session list is null, returns at once and leaves the rows and the visibility as
     * they were. Otherwise it keeps the session order, skips refunded orders and duplicates, and
     * shows the first 25. Example: 40 orders with 5 refunded and 3 duplicates leave 32 eligible,
     * and rows 0 to 24 of those are shown.
     */
    public void refreshOrders() {
        if (AppSession.getInstance().getLocations() == null || AppSession.getInstance().getOrders() == null) {
            return;
        }
        ArrayList<Object> remainingOrders = new ArrayList<>();

        List<OrderInfo> pastOrders = AppSession.getInstance().getOrders();

        ArrayList noRefundOrders = new ArrayList();

        for (OrderInfo pastOrder : pastOrders) {
            // Each order is checked only against orders kept before it, so the earliest order in a
            // reorder group is the one that stays.
            if (pastOrder.isrefunded == 0 &&
                    !isDuplicateOrder(pastOrder, noRefundOrders)) {
                noRefundOrders.add(pastOrder);
            }
        }

        int size = noRefundOrders.size();

        if (size > 25) {
            size = 25;
        }

        for (int j = 0; j < size; j++) {
            remainingOrders.add(noRefundOrders.get(j));
        }

        orders = remainingOrders;

        // Adapter is null on the first call from onCreateView; later calls hand it the new list
        // and redraw.
        if(adapter != null) {
            adapter.setItems(orders);
            adapter.notifyDataSetChanged();
        }

        if (orders.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if an equal order is already in the list, or if the two orders are linked by
     * reorderid. Example: with kept order 100 (reorderid 0), order 105 with reorderid 100 is a
     * duplicate. Kept 105 (reorderid 100) and order 110 (reorderid 100) also match, through the
     * shared nonzero original id.
     */
    public final boolean isDuplicateOrder(OrderInfo pastOrder, ArrayList<OrderInfo> orders) {
        if (orders.contains(pastOrder)) {
            return true;
        } else {
            boolean orderFound = false;

            // The loop stops at the first match.
            for (int k = 0; k < orders.size() && !orderFound; ++k) {
                OrderInfo checkOrder = orders.get(k);

                if (pastOrder.reorderid == checkOrder.orderid) {
                    orderFound = true;
                } else {
                    if (checkOrder.reorderid == pastOrder.orderid) {
                        orderFound = true;
                    } else if (checkOrder.reorderid == pastOrder.reorderid && checkOrder.reorderid != 0) {
                        orderFound = true;
                    }
                }
            }

            return orderFound;
        }

    }

    /**
     * Silently ignores anything that is not an OrderInfo, a missing user, and an order whose
     * location or cafeteria is no longer found. An order from another campus gets an error toast.
     * The cart itself is not built here: it waits for the menu-updated broadcast that the menu
     * request below is expected to lead to.
     */
    public final void reorderFrom(Object orderObject) {

        if (!(orderObject instanceof OrderInfo)) {
            return;
        }

        // Stored before the later checks, so pastOrder keeps this order even when the method
        // returns early.
        pastOrder = (OrderInfo) orderObject;

        User user = AppSession.getInstance().getUser();

        if (user == null || pastOrder == null) {
            return;
        }

        if (pastOrder.campusid != user.campusid) {
            Utilities.showErrorToast("Sorry, only past orders for the current campus can be reordered. ");
            return;
        }

        Location2 pastOrderLocation = CafeteriaLookup.findLocationById(pastOrder.locationid);

        if (pastOrderLocation == null) {
            return;
        }

        Cafeteria pastOrderCafeteria = CafeteriaLookup.findCafeteriaById(pastOrder.cafeteriaid);

        if (pastOrderCafeteria == null) {
            return;
        }

        // The menu request below reads the current location back from the session, so the location
        // must be set first.
        AppSession.getInstance().setCurrentLocation(pastOrderLocation);
        AppSession.getInstance().setCurrentCafeteria(pastOrderCafeteria);

        // Must be set before the menu request, so the menu receiver knows this update belongs to a
        // reorder.
        reorderPending = true;

        //Analytics
        CheckoutAnalytics.trackItemEvent("clicked_reorder",
                pastOrder.total,
                null,
                getActivity());

        ApiClient builtMenuClient = new ApiClient(getActivity());

        builtMenuClient.getMenuWithDefaultPayment(AppSession.getInstance().getCurrentLocation());
    }

    /**
     * Set by reorderFrom and cleared by the menu receiver after it handles a menu update.
     */
    public boolean reorderPending = false;

    /**
     * Rebuilds the past order as a new Cart on the current location and returns whether that
     * worked. Any unavailable item, unavailable option value or required option left empty aborts
     * the whole cart, in most cases with a toast. The new cart is attached to the location before
     * the checks run, so after a false result the location holds a partly filled cart.
     */
    public final boolean buildCart() {
        Location2 currentLocation = AppSession.getInstance().getCurrentLocation();

        if (currentLocation == null) {
            return false;
        }

        Cart newCart = new Cart();

        currentLocation.cart = newCart;

        MenuCatalog currentCatalog = currentLocation.menu;

        if (pastOrder == null) {
            Utilities.showErrorToast("This previous order could not be loaded. Please build a new order.");
            return false;
        }

        // Points back to the first order in the chain. Example: order 200 that was a reorder of
        // 150 gives reorderid 150; order 150 with reorderid 0 gives 150.
        newCart.reorderid = pastOrder.reorderid != 0 ? pastOrder.reorderid : pastOrder.orderid;

        int commentRequired;
        String commentInstructions = currentLocation.special_comment_instructions;

        // Delivery is recognised by comparing the stored retrieval type with the ordinal of the
        // delivery pickup intent. Delivery orders use the delivery versions of the comment
        // instructions and of the required flag.
        boolean isDelivery = pastOrder.retrieval_type == DefaultUrls.PickupIntent.pi_delivery.ordinal();
        if (isDelivery) {
            commentInstructions = currentLocation.special_comment_instructions_delivery;
        }

        commentRequired = currentLocation.special_comment_required;
        if (isDelivery) {
            commentRequired = currentLocation.special_comment_required_delivery;
        }

        // The old special comment is carried over only if the location still has comment
        // instructions: non-null, and either non-empty or with the required flag set to 1.
        if (commentInstructions != null && (commentInstructions.length() > 0 || commentRequired == 1)) {
            if (pastOrder.special_comment != null && pastOrder.special_comment.length() > 0) {
                newCart.special_comment = pastOrder.special_comment;
            }
        }

        // Each stored choice id is looked up among the location's current checkout select boxes,
        // and ids with no match are dropped. Orders with no stored choices get the location's
        // default choices instead.
        if (pastOrder.special_comment_choiceids != null && pastOrder.special_comment_choiceids.length() > 0) {
            newCart.checkout_select_choices = new ArrayList<CheckoutChoice>();

            ArrayList<Long> pastOrderChoices = new ArrayList<>(OrderInfo.getChoiceStringIdsArrayFromOrderObj(pastOrder.special_comment_choiceids));

            for (Long choiceId : pastOrderChoices) {
                CheckoutChoice foundChoice = CheckoutChoice.getChoiceFromID(choiceId, currentLocation.checkout_select_boxes);

                if (foundChoice != null) {
                    newCart.checkout_select_choices.add(foundChoice);
                }
            }
        } else {
            newCart.initializeDefaultCheckoutBoxChoices(currentLocation);
        }

        int retrievalType = pastOrder.retrieval_type;
        AppSession.getInstance().setRetrievalType(retrievalType);

        //pickup spot
        if (pastOrder.retrieval_type == DefaultUrls.PickupIntent.pi_delivery.ordinal()
                && pastOrder.pickupspotid > 0) {
            PickupSpot selectedSpot = PickupSpot.getPickupSpotForId(pastOrder.pickupspotid, currentLocation.pickup_spots);

            if (selectedSpot != null && selectedSpot.is_available == 1 && selectedSpot.is_hidden == 0) {
                newCart.pickupspotid = pastOrder.pickupspotid;
            }
        }

        for (OrderItem pastOrderItem : pastOrder.items) {

            // Each item must be linked to a menu item, be online, not hidden, not deleted, in
            // stock, and present in some section of the current catalog. The first failure shows a
            // toast and returns false.
            if (pastOrderItem.menu_item == null) {
                Utilities.showErrorToast(pastOrderItem.name + " is no longer available. Please build a new order.");
                return false;
            }

            if (!pastOrderItem.menu_item.getManualOnline() ||
                pastOrderItem.menu_item.getIsHidden() || pastOrderItem.menu_item.is_deleted == 1) {
                Utilities.showErrorToast(pastOrderItem.name + " is currently unavailable. Please build a new order.");
                return false;
            }

            if (pastOrderItem.menu_item.mobile_stock_available == 0) {
                Utilities.showErrorToast(pastOrderItem.name + " is currently " +
                                         currentLocation.getStockStatusText(pastOrderItem.menu_item).toLowerCase() +
                                         ". Please build a new order.");
                return false;
            }

            if ((!currentCatalog.isItemAvailableInAnySection(pastOrderItem.menu_item.itemid))) {
                Utilities.showErrorToast(pastOrderItem.name + " is currently unavailable. Please build a new order.");
                return false;
            }

            CartOrderItem newCartItem = new CartOrderItem();

            newCartItem.itemid = pastOrderItem.menu_itemid;
            newCartItem.sectionid = pastOrderItem.menu_item != null ? pastOrderItem.menu_item.sectionid : 0;
            newCartItem.menu_item = pastOrderItem.menu_item;

            // Options that are not linked to a menu option are dropped without a message.
            for (MenuItem3 pastOrderItemOption : pastOrderItem.options) {

                if (pastOrderItemOption.menu_item_option == null) {
                    continue;
                }

                CartItemOption newCartItemOption = new CartItemOption();

                newCartItemOption.optionid = pastOrderItemOption.menu_optionid;
                newCartItemOption.menu_item_option = pastOrderItemOption.menu_item_option;

                for (OrderItemOptionValue pastOrderItemOptionValue : pastOrderItemOption.values) {
                    // A value that is no longer on the menu is reported and skipped, and the rest
                    // of the cart is still built.
                    if (pastOrderItemOptionValue.menu_item_option_value == null) {
                        Utilities.showErrorToast(pastOrderItemOptionValue.name + " for " + pastOrderItem.name + " is no longer available & cannot be included in the cart.");
                        continue;
                    }

                    CartItemOptionValue newCartItemOptionValue = new CartItemOptionValue();

                    newCartItemOptionValue.valueid = pastOrderItemOptionValue.menu_valueid;
                    newCartItemOptionValue.menu_item_option_value = pastOrderItemOptionValue.menu_item_option_value;
                    newCartItemOptionValue.isSelected = true;

                    if (!newCartItemOptionValue.menu_item_option_value.getManualOnline() ||
                        newCartItemOptionValue.menu_item_option_value.getIsHidden() ||
                        newCartItemOptionValue.menu_item_option_value.is_deleted == 1) {
                        Utilities.showErrorToast(pastOrderItemOptionValue.name + " is currently unavailable for " + pastOrderItem.name + ". Please build a new order.");
                        return false;
                    }

                    if (newCartItemOptionValue.menu_item_option_value.mobile_stock_available == 0) {
                        Utilities.showErrorToast(pastOrderItemOptionValue.name + " is currently " +
                                        currentLocation.getStockStatusText(pastOrderItem.menu_item).toLowerCase() + " for " +
                                        pastOrderItem.name + ". Please build a new order.");
                        return false;
                    }

                    // An item that is part of a combo cannot keep a value flagged combo_hide.
                    if (pastOrderItem.combo_itemid > 0 && newCartItemOptionValue.menu_item_option_value.combo_hide == 1) {
                        Utilities.showErrorToast(pastOrderItemOptionValue.name + " is currently unavailable for " + pastOrderItem.name + ". Please build a new order.");
                        return false;
                    }
                    // A combo value gets its own nested cart item. If that comes back null or
                    // without a menu item, the value is skipped before it reaches the option.
                    if (pastOrderItemOption.is_combo == 1 && pastOrderItemOptionValue.combo_itemid > 0 && pastOrderItemOptionValue.combo_item != null) {
                        newCartItemOptionValue.combo_cart_order_item = buildComboCartItem(pastOrderItemOptionValue.combo_item);

                        if(newCartItemOptionValue.combo_cart_order_item == null ||
                           newCartItemOptionValue.combo_cart_order_item.menu_item == null) {
                            continue;
                        }
                        newCartItemOptionValue.combo_itemid = newCartItemOptionValue.combo_cart_order_item.menu_item.itemid;
                        newCartItemOptionValue.combo_menu_item = newCartItemOptionValue.combo_cart_order_item.menu_item;
                    }
                    newCartItemOption.values.add(newCartItemOptionValue);
                }

                // A required option (minimum 1) with no values left aborts the cart, and no toast
                // is shown.
                if (newCartItemOption.menu_item_option != null &&
                    newCartItemOption.menu_item_option.minimum == 1 &&
                    newCartItemOption.values.size() == 0) {

                    return false;
                }

                // Options with no values left are not added to the item.
                if (newCartItemOption.values.size() > 0) {
                    newCartItem.options.add(newCartItemOption);
                }
            }

            // Items with a nonzero combo_itemid are still checked above, but they are not added to
            // the cart as lines of their own.
            if (pastOrderItem.combo_itemid == 0) {
                newCart.items.add(newCartItem);
            }
        }

        return true;
    }

    /**
     * Copies a combo's item, options and selected values into a cart item the same way buildCart
     * does, but without availability checks or toasts. Options and values that are no longer
     * linked to the menu are skipped. CartOrderItem.setupCartItem produces the final result.
     */
    public final CartOrderItem buildComboCartItem(OrderItem comboItem) {
        CartOrderItem newCartItem = new CartOrderItem();

        newCartItem.itemid = comboItem.menu_itemid;
        newCartItem.sectionid = comboItem.menu_item != null ? comboItem.menu_item.sectionid : 0;
        newCartItem.menu_item = comboItem.menu_item;

        for (MenuItem3 pastOrderItemOption : comboItem.options) {

            if (pastOrderItemOption.menu_item_option == null) {
                continue;
            }

            CartItemOption newCartItemOption = new CartItemOption();

            newCartItemOption.optionid = pastOrderItemOption.menu_optionid;
            newCartItemOption.menu_item_option = pastOrderItemOption.menu_item_option;

            for (OrderItemOptionValue pastOrderItemOptionValue : pastOrderItemOption.values) {
                if (pastOrderItemOptionValue.menu_item_option_value == null) {
                    continue;
                }

                CartItemOptionValue newCartItemOptionValue = new CartItemOptionValue();

                newCartItemOptionValue.valueid = pastOrderItemOptionValue.menu_valueid;
                newCartItemOptionValue.menu_item_option_value = pastOrderItemOptionValue.menu_item_option_value;
                newCartItemOptionValue.isSelected = true;

                newCartItemOption.values.add(newCartItemOptionValue);
            }

            if (newCartItemOption.values.size() > 0) {
                newCartItem.options.add(newCartItemOption);
            }
        }

        return CartOrderItem.setupCartItem(comboItem.menu_item, true, newCartItem);
    }

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    public ReorderListener listener = null;


    public interface ReorderListener {
        void onCartReady();
    }

    /**
     * Rebuilds the list whenever the past-orders-updated broadcast arrives.
     */
    public final BroadcastReceiver pastOrdersUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback fromm PastOrdersUpdated reorder frag");
            refreshOrders();
        }
    };

    /**
     * Acts only while a reorder is pending and always clears the flag at the end, even when
     * buildCart fails.
     */
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback fromm mMenuUpdated reorder frag");
            if (reorderPending) {

                // CafeteriaLookup.linkOrderMenus runs before the menu check and before buildCart,
                // which needs each past order item's menu_item.
                CafeteriaLookup.linkOrderMenus();

                // This early return skips the reset at the end, so reorderPending stays set and
                // the next menu update tries again.
                if(AppSession.getInstance().getCurrentLocation() == null ||
                   AppSession.getInstance().getCurrentLocation().menu == null) {
                    Utilities.showErrorToast("Failed to set Current Location Menu");
                    return;
                } else if (buildCart()) {

                    // Analytics
                    AnalyticsTracker.add(TrackingConstants.reorderEvent,
                            TrackingConstants.TrackingLocation.tr_location.ordinal(),
                            pastOrder.locationid,
                            "",
                            (int) pastOrder.reorderid,
                            0,
                            0,
                            0
                    );

                    // Reached only after buildCart returns true, so the host gets a complete cart.
                    listener.onCartReady();
                }
            }

            reorderPending = false;
        }
    };
}
