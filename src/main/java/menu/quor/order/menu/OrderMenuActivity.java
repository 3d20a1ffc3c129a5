/*
 * Shows the current location's menu as one scrolling list of section headers and items, with one
 * tab per section, a search filter, pickup or delivery, date and time selectors, a header or
 * nutrition banner, and a checkout button that shows the item count and subtotal. All data comes
 * from AppMediator's current location and its cart, and the screen writes the chosen date, time
 * and retrieval type back into them. onCreate builds the views, fills listItems and sections
 * through rebuildMenuSections, creates the adapter and the tabs, and only then attaches the scroll
 * and tab listeners. onResume registers the local broadcast receivers, which rebuild the list or
 * redraw the date, time and pickup type when the menu or the server's values change, and onPause
 * unregisters them. The list and the tabs follow each other through the flags
 * programmaticTabSelect, scrollingToTab and flinging. startCheckout checks that the location is
 * open and the cart is not empty before it opens CheckoutActivity.
 */
package menu.quor.order.menu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.HomeActivity;
import menu.quor.order.checkout.CheckoutActivity;
import menu.quor.order.details.OrderDetailsActivity;

import garteto.AccessibilityHelper;
import garteto.AlertDialog;
import garteto.AnalyticsTracker;
import garteto.ApiClient;
import garteto.ApiConfig;
import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Cafeteria;
import garteto.Cart;
import garteto.CartItemOption;
import garteto.CartItemOptionValue;
import garteto.CartOrderItem;
import garteto.CheckoutAnalytics;
import garteto.CircleCropTransform;
import garteto.ContextCompat;
import garteto.CropTransformation;
import garteto.FeatureFlags;
import garteto.ImageLoader;
import garteto.LocalBroadcast;
import garteto.Location2;
import garteto.MenuCatalog;
import garteto.MenuDateSlot;
import garteto.MenuItem2;
import garteto.MenuItemOption;
import garteto.MenuListAdapter;
import garteto.SectionModel;
import garteto.ThemeUtils;
import garteto.TimeSlotDialog;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewTintHelper;

public class OrderMenuActivity extends BaseActivity {
    /**
     * Shared click debounce for the checkout button, time row, nutrition banner, pickup type row
     * and list taps. Each handler sets it and clears it 1000 ms later with postDelayed, so a tap
     * on any one of these blocks all the others for that second. checkoutReceiver calls
     * startCheckout without checking this flag.
     */
    public boolean checkoutInProgress = false;

    // region Receivers
    public final BroadcastReceiver checkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startCheckout();
        }
    };

    /**
     * Runs after a menu download has finished. It stops the pull-to-refresh spinner, rebuilds the
     * list and the tabs, and redraws the time and date. Scheduling locations also reload the
     * toolbar icon, because its closed-state styling depends on whether the selected date is
     * today.
     */
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mMenuUpdatedReceiver in menu frag");

            //if we are currently pulling down, we can stop swiperefreshlayout now that menu update has been downloaded
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshMenu();

            // The location may be null here. updateTargetTimeDisplay then leaves the time text as
            // it is, because it only writes inside its location and cart check.
            Location2 location = AppMediator.getInstance().getCurrentLocation();
            updateTargetTimeDisplay(location);
            updateTargetDate();
            if (isSchedulingEnabled()) {
                loadToolbarImage();
            }
        }
    };

    /**
     * Refreshed location data can change whether takeout is currently open, which decides how
     * loadToolbarImage draws the icon.
     */
    public final BroadcastReceiver locationsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mLocationsUpdatedReceiver in order menu");
            loadToolbarImage();
        }
    };

    /**
     * A failed download only stops the spinner. listItems and the tabs keep whatever was shown
     * before.
     */
    public final BroadcastReceiver menuUpdateFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mMenuUpdateFailedReceiver in menu frag");

            //if we are currently pulling down, we can stop swiperefreshlayout now that menu update has been downloaded (potentially a failure though)
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    public final BroadcastReceiver targetTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            Location2 location = AppMediator.getInstance().getCurrentLocation();

            // The action check repeats the filter used when the receiver was registered. The
            // server's time is applied only when there is a current location with a cart.
            if ((action.equals("notification_server_updated_outdated_target_time")) && location != null && location.cart != null) {
                //get the time from the server
                String serverTime = bundle.getString("target_time_server");

                //set targettime with time received from the server in the cart of the current location in mediator
                location.cart.setTargetTime(serverTime);

                // Redraws the time row from the corrected cart value. The value is formatted to
                // 12-hour time, or shown as ASAP when it is empty.
                updateTargetTimeDisplay(location);
            }
        }
    };

    public final BroadcastReceiver targetDateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            Location2 location = AppMediator.getInstance().getCurrentLocation();

            // As with the time receiver, the server's date is written into the current cart only
            // when both the location and the cart exist.
            if ((action.equals("notification_server_updated_outdated_target_date")) && location != null && location.cart != null) {
                //get the date from the server
                String serverDate = bundle.getString("target_date_server");

                //set date with date received from the server in the cart of the current location in mediator
                location.cart.setTargetDate(serverDate);

                // updateTargetDate resolves the date from AppMediator.targetDate and writes that
                // back into the cart. When that date matches a slot, it replaces the value just
                // stored here.
                updateTargetDate();
            }
        }
    };

    public final BroadcastReceiver pickupTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            Location2 location = AppMediator.getInstance().getCurrentLocation();

            // The extra arrives as a string and is parsed to the retrieval type's int value. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            if ((action.equals("notification_list_selection_updated"))) {
                String pickuptype = bundle.getString("pickuptype");

                int pickupType = Integer.parseInt(pickuptype);
                AppMediator.getInstance().setRetrievalType(pickupType);

                // Passes false, so only the label and the icon change and no menu is fetched.
                // selectPickupType, by contrast, also downloads the menu again.
                updatePickupTypeDisplay(pickupType, false);
            }
        }
    };
    // endregion

    // region Views / UI state
    public ArrayList<Object> listItems;
    public MenuListAdapter menuAdapter;
    /**
     * Toggled only by toggleSearchBar. onBackPressed closes the search bar before it does anything
     * else.
     */
    public boolean searchVisible = false;
    /**
     * Index into the current location's menu_date_slots. getDateDisplayForLocal sets it when a
     * date matches, onDateSelected sets it from the dialog, and updateDateSelection resets it to
     * 0. isSelectedDateOpen and the date fallbacks check it against the slot count before they use
     * it.
     */
    public int selectedDateIndex;

    public TextView toolbarText;
    public ImageView toolbarImage;

    public RelativeLayout pickupDeliveryLayout;
    public TextView pickupDeliveryText;
    public ImageView pickupDeliveryImage;

    public LinearLayout dateTimeLayout;

    public RelativeLayout dateSelectLayout;
    public TextView dateSelectText;
    public ImageView dateSelectDisclosure;

    public RelativeLayout timeSelectLayout;
    public TextView timeSelectText;

    public RelativeLayout mainMenuLayout;

    public RelativeLayout searchFilterLayout;
    public RelativeLayout searchButtonLayout;
    public TextView searchLabel;
    public EditText searchEditText;
    public ImageView searchImage;
    public LinearLayout verticalLine;

    public TabLayout tabLayout;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView mainMenuList;
    /**
     * Holds only the sections that rebuildMenuSections kept, in the same order as their headers
     * appear in listItems. buildTabs creates one tab for each entry.
     */
    public List<SectionModel> sections;
    public TextView noItemsText;

    public TextView menuUnavailableText;
    public TextView checkoutButtonText;
    public LinearLayout checkoutButtonLayout;
    public TextView checkoutCountText, checkoutSubtotalText;
    public LinearLayout nutritionLayout;
    public TextView nutritionText;
    public ImageView nutritionDisclosure;
    // endregion

    // region Scrolling / flow flags
    public boolean flinging = false;
    /**
     * Set by onScroll just before it calls tab.select(). onTabSelected then styles the tab and
     * clears the flag without scrolling the list, which avoids a second scroll fighting the user's
     * own.
     */
    public boolean programmaticTabSelect = false;
    /**
     * True from a tab tap until mScrollToNextListItemTime ms after the smooth scroll starts.
     * onScroll returns early during that time, so the sections passed on the way do not select
     * their tabs.
     */
    public boolean scrollingToTab = false;
    /**
     * -1 means no tab has been recorded yet, and buildTabs resets it to that value. onBackPressed
     * moves to the first tab only when the value is above 0.
     */
    public int selectedTabIndex = -1;

    /**
     * Delay in ms both for unlocking tab-driven scrolling and for calling resetNoItemsText after a
     * search keystroke.
     */
    public int mScrollToNextListItemTime = 400;
    /**
     * Fade duration in ms used when the search bar and the tab strip swap places.
     */
    public int mScrollToNextTabChange = 500;
    /**
     * Duration in ms of the tab text-color and background animations in styleTabSelected and
     * styleTabUnselected.
     */
    public int tabAnimationTime = 200;

    /**
     * Lets onResume skip refreshMenu the first time, since onCreate has just built the list and
     * the tabs.
     */
    public boolean firstResume = true;
    // endregion

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_menu);
        ThemeUtils.applyThemeRecursivelyToView(((ViewGroup) (findViewById(android.R.id.content))));

        // Without a current location nothing on this screen can be filled. The return happens
        // before any view is looked up, so every view field stays null after this path.
        if (AppMediator.getInstance().hasNoCurrentLocation() || AppMediator.getInstance().getCurrentLocation() == null) {
            goHome();
            return;
        }
        firstResume = true;

        // Registered once for the activity's lifetime and paired with the unregister in onDestroy.
        LocalBroadcast.getInstance(this).registerReceiver(checkoutReceiver, new IntentFilter("notification_adding_items_goes_to_checkout"));

        Utilities.logError("Menu Screen: " + AppMediator.getInstance().getCurrentLocation().name);

        // Gives the location an empty cart when it has none, because onResume and the date code
        // call methods on location.cart without checking it for null.
        if (AppMediator.getInstance().getCurrentLocation().cart == null) {
            AppMediator.getInstance().getCurrentLocation().cart = new Cart();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utilities.applyBrandColors(this);
        // The action bar title is blanked because toolbarText shows the location name instead.
        getSupportActionBar().setTitle("");

        toolbarText = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.styleToolbarTitle(toolbarText);
        toolbarText.setText(AppMediator.getInstance().getCurrentLocation().name.toUpperCase());
        toolbarImage = (ImageView) findViewById(R.id.toolbarImageView);

        pickupDeliveryLayout = (RelativeLayout) findViewById(R.id.pickupDeliveryRelativeLayout);
        pickupDeliveryText = (TextView) findViewById(R.id.pickupDeliveryTextView);
        pickupDeliveryImage = (ImageView) findViewById(R.id.pickupDeliveryImageView);

        dateTimeLayout = (LinearLayout) findViewById(R.id.dateTimeLinearLayout);

        mainMenuLayout = (RelativeLayout) findViewById(R.id.mainMenuRelativeLayout);
        searchFilterLayout = (RelativeLayout) findViewById(R.id.searchFilterRelativeLayout);
        // The search row starts hidden and appears only through toggleSearchBar.
        searchFilterLayout.setVisibility(View.GONE);

        searchButtonLayout = (RelativeLayout) findViewById(R.id.searchButtonRelativeLayout);
        verticalLine = (LinearLayout) findViewById(R.id.verticalLineBesideSearchButton);

        searchImage = (ImageView) findViewById(R.id.searchImageView);
        ThemeUtils.tintImage(searchImage, ThemeUtils.getPrimaryColor());
        searchButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchBar(v);
            }
        });

        searchEditText = (EditText) findViewById(R.id.searchFilterEditText);
        searchLabel = (TextView) findViewById(R.id.textViewSearch);
        setupSearchField();
        Utilities.applyLabelStyle(searchLabel);
        searchLabel.setVisibility(View.VISIBLE);
        // Raises the label above its overlapping siblings so the layout does not hide it.
        searchLabel.bringToFront();

        dateSelectLayout = (RelativeLayout) findViewById(R.id.dateSelectRelativeLayout);
        dateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        dateSelectText = (TextView) findViewById(R.id.dateSelectTextView);
        dateSelectDisclosure = (ImageView) findViewById(R.id.dateSelectDisclosureImageView);

        timeSelectLayout = (RelativeLayout) findViewById(R.id.timeSelectRelativeLayout);
        timeSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the same debounce as checkout, so a quick second tap does not open two time
                // dialogs.
                if (!checkoutInProgress) {
                    checkoutInProgress = true;
                    showTimePicker();

                    //ignore further clicks for a second
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkoutInProgress = false;
                        }
                    }, 1000);
                }
            }
        });

        timeSelectText = (TextView) findViewById(R.id.timeSelectTextView);

        checkoutButtonLayout = (LinearLayout) findViewById(R.id.checkoutButtonLinearLayout);
        checkoutCountText = (TextView) findViewById(R.id.checkoutButtonNumberTextView);
        checkoutSubtotalText = (TextView) findViewById(R.id.checkoutButtonSubtotalTextView);
        checkoutButtonText = (TextView) findViewById(R.id.checkoutButtonTextView);

        // Count and subtotal stay hidden until onResume computes them from the cart.
        checkoutCountText.setVisibility(View.GONE);
        checkoutCountText.setText("");
        checkoutSubtotalText.setVisibility(View.GONE);
        checkoutSubtotalText.setText("");

        int size = 17;
        checkoutButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        checkoutButtonText.setTypeface(ThemeUtils.getButtonTypeface());
        checkoutButtonText.setTextColor(Color.WHITE);
        checkoutSubtotalText.setTextColor(Color.WHITE);
        checkoutCountText.setTextColor(Color.WHITE);

        ViewTintHelper.setTouchHighlight(checkoutButtonLayout);

        Location2 location = AppMediator.getInstance().getCurrentLocation();
        // Falls back to "CHECKOUT" when the location gives no custom title or an empty one. The
        // custom title is shown in upper case.
        if (location == null || location.checkout_gotocheckout_button_title == null || location.checkout_gotocheckout_button_title.length() <= 0) {
            checkoutButtonText.setText("CHECKOUT");
        } else {
            checkoutButtonText.setText(location.checkout_gotocheckout_button_title.toUpperCase());
        }

        checkoutButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!checkoutInProgress) {
                    checkoutInProgress = true;
                    startCheckout();

                    //ignore further clicks for a second
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkoutInProgress = false;
                        }
                    }, 1000);
                }
            }
        });

        nutritionText = (TextView) findViewById(R.id.nutritionTextView);
        nutritionLayout = (LinearLayout) findViewById(R.id.nutritionLinearLayout);
        nutritionDisclosure = (ImageView) findViewById(R.id.nutritionDisclosureImageView);
        nutritionDisclosure.setVisibility(View.GONE);

        // The location's header text takes priority over the nutrition disclaimer feature flag.
        // When neither is present, the banner is hidden.
        if (AppMediator.getInstance().getCurrentLocation().header_text != null && AppMediator.getInstance().getCurrentLocation().header_text.length() > 0) {
            nutritionText.setText(AppMediator.getInstance().getCurrentLocation().header_text);
            nutritionText.setVisibility(View.VISIBLE);
            nutritionLayout.setVisibility(View.VISIBLE);
            // The banner is clipped to three lines with a trailing ellipsis. The dialog below is
            // the only place where the full text can be read.
            nutritionText.setMaxLines(3);
            nutritionText.setEllipsize(TextUtils.TruncateAt.END);

            // The length threshold is a rough guess at when three lines will overflow. For
            // example, 161 characters get the disclosure arrow and a click handler, while 160 get
            // neither. The disclaimer branch below gets no click handler.
            if (nutritionText.getText().length() > 160) {
                //long header text, show the disclosure indicator
                nutritionDisclosure.setVisibility(View.VISIBLE);
                nutritionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!checkoutInProgress) {
                            checkoutInProgress = true;
                            showNutritionDialog();

                            //ignore further clicks for a second
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkoutInProgress = false;
                                }
                            }, 1000);
                        }
                    }
                });
            }
        } else if (FeatureFlags.hasFeatureWithKey("FEA_ORDER_SHOWNUTRITIONDISCLAIMER")) {
            nutritionText.setText("Adults & youth (ages 13 & older) need an average of 2,000 calories a day, and children (ages 4-12) need an average of 1,500 calories a day. However, individual needs vary.");
            nutritionText.setVisibility(View.VISIBLE);
            nutritionLayout.setVisibility(View.VISIBLE);
        } else {
            nutritionText.setVisibility(View.GONE);
            nutritionLayout.setVisibility(View.GONE);
        }

        noItemsText = (TextView) findViewById(R.id.noItemsFoundTextView);
        noItemsText.setVisibility(View.GONE);

        menuUnavailableText = (TextView) findViewById(R.id.menuUnavailableTextView);
        menuUnavailableText.setVisibility(View.GONE);

        mainMenuList = (ListView) findViewById(R.id.mainMenuListView);
        // Must run before the adapter is created so that listItems is not null when it is passed
        // in. menuAdapter is still null at this point, so rebuildMenuSections skips its adapter
        // update.
        rebuildMenuSections();
        menuAdapter = new MenuListAdapter(OrderMenuActivity.this, listItems);
        mainMenuList.setAdapter(menuAdapter);

        // Doubling the friction shortens flings, which limits how many sections onScroll passes
        // through in one gesture.
        mainMenuList.setFriction(ViewConfiguration.getScrollFriction() * 2);
        mainMenuList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the shared debounce, so a double tap opens the item details only once.
                if (checkoutInProgress) {
                    return;
                }
                checkoutInProgress = true;
                hideKeyboard(view);

                // Skip the list's header views
                int headerHeight = mainMenuList.getHeaderViewsCount();

                position = position - headerHeight;

                Object object = menuAdapter.getItem(position);
                onMenuItemClicked(object);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkoutInProgress = false;
                    }
                }, 1000);
            }
        });

        // The pickup/delivery row opens the type dialog only when the location offers both takeout
        // (takeout is 1) and delivery (delivery is above 0). Otherwise the row cannot be clicked.
        boolean showPickup = false;
        if (location.takeout == 1 && location.delivery > 0) {
            showPickup = true;
        }
        if (showPickup) {
            pickupDeliveryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!checkoutInProgress) {
                        checkoutInProgress = true;
                        showPickupTypeDialog();

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkoutInProgress = false;
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            pickupDeliveryLayout.setClickable(false);
        }

        pickupDeliveryText.setTextColor(ThemeUtils.getHeaderTextColor());
        ThemeUtils.tintImage(pickupDeliveryImage, ThemeUtils.getHeaderTextColor());

        // Together with the check below, this hides the row whenever delivery is 0, whatever
        // takeout is, and shows it when delivery is positive.
        showPickup = false;
        if (location.takeout == 1 || location.delivery > 0) {
            showPickup = true;
        }
        if (showPickup) {
            pickupDeliveryLayout.setVisibility(View.VISIBLE);
        } else {
            pickupDeliveryLayout.setVisibility(View.GONE);
        }

        if (location.takeout == 1 && location.delivery == 0) {
            pickupDeliveryLayout.setVisibility(View.GONE);
        }

        dateSelectText.setTextColor(ThemeUtils.getPrimaryColor());

        // The time is drawn before the tabs are built, so the row has text even if tab setup
        // returns early.
        updateTargetTimeDisplay(AppMediator.getInstance().getCurrentLocation());

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);
        // There are no tabs yet at this point, so buildTabs always builds them here. The first one
        // is added selected before any tab listener exists, which is why buildTabs styles it by
        // hand.
        buildTabs(false);
        ThemeUtils.styleTabLayout(tabLayout);
        // The selection is shown by each tab's custom background, so the built-in indicator is
        // flattened to zero height.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Looked up after the first rebuildMenuSections, so the spinner check inside that first
        // rebuild sees null.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        // When the resolved date is not the first slot, this also starts a menu download for that
        // date.
        updateDateSelection();

        // Attached only after the tabs exist, so building the first tabs does not trigger any
        // scrolling or announcements.
        setupScrollAndTabListeners();
        // Needs menuAdapter to exist, so it must follow the adapter setup above.
        setupSearchTint();
        setupPullToRefresh();
        setupAccessibility();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search bar, which also clears the filter text.
        if (searchVisible) {
            toggleSearchBar(mainMenuLayout);
            return;
        }

        // go back to the first tab before leaving the screen
        if (tabLayout != null && mainMenuList != null) {
            // When a later tab is selected, back selects the first tab instead of leaving.
            // onTabSelected then scrolls the list to the first section, and a further back press
            // leaves the screen.
            if (listItems != null && listItems.size() > 0 && tabLayout.getTabCount() > 0) {
                TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                if (selectedTabIndex > 0) {
                    firstTab.select();
                    return;
                }
            }
        }

        super.onBackPressed();
        // After finish the screen slides out to the right, the reverse of how detail screens open.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Matches the single registration done in onCreate.
        LocalBroadcast.getInstance(this).unregisterReceiver(checkoutReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("onpause menu activity");
        // The receivers stop while the screen is paused. onResume registers them again and redraws
        // everything they would have updated.
        LocalBroadcast.getInstance(this).unregisterReceiver(menuUpdatedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(menuUpdateFailedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(locationsUpdatedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(targetTimeReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(targetDateReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(pickupTypeReceiver);

        //tracking
        AnalyticsTracker.complete(TrackingConstants.ORDER_MENU);
    }

    @Override
    public void onResume() {
        super.onResume();

        //tracking
        if (AppMediator.getInstance().getCurrentLocation() != null) {
            AnalyticsTracker.start(TrackingConstants.ORDER_MENU,
                    TrackingConstants.TrackingLocation.tr_location.ordinal(),
                    AppMediator.getInstance().getCurrentLocation().locationid,
                    AppMediator.getInstance().getCurrentLocation().point_bonus);
        }

        try {
            //unregister first in case the receivers are still registered
            try {
                LocalBroadcast.getInstance(this).unregisterReceiver(menuUpdatedReceiver);
                LocalBroadcast.getInstance(this).unregisterReceiver(menuUpdateFailedReceiver);
            } catch (Exception ex) {
                Utilities.reportException(ex);
                Utilities.logDebug("exception unregistering in order menu activty");
            }

            LocalBroadcast.getInstance(this).registerReceiver(menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));
            LocalBroadcast.getInstance(this).registerReceiver(menuUpdateFailedReceiver, new IntentFilter("getmenu_FAILED"));
            LocalBroadcast.getInstance(this).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
            LocalBroadcast.getInstance(this).registerReceiver(targetTimeReceiver, new IntentFilter("notification_server_updated_outdated_target_time"));
            LocalBroadcast.getInstance(this).registerReceiver(targetDateReceiver, new IntentFilter("notification_server_updated_outdated_target_date"));
            LocalBroadcast.getInstance(this).registerReceiver(pickupTypeReceiver, new IntentFilter("notification_list_selection_updated"));

            Location2 location = AppMediator.getInstance().getCurrentLocation();
            // The location may have been cleared while another screen was on top.
            if (location == null) {
                goHome();
                return;
            }

            //update checkout box
            int cartSize = location.cart.items.size();
            if (cartSize == 0) {
                checkoutCountText.setText("");
                checkoutCountText.setVisibility(View.GONE);
                checkoutSubtotalText.setText("");
                checkoutSubtotalText.setVisibility(View.GONE);
            } else {
                checkoutCountText.setText("" + cartSize);
                checkoutCountText.setVisibility(View.VISIBLE);
                int subTotalInCents = computeCartTotalCents();
                if (subTotalInCents > 0) {
                    double dPrice = subTotalInCents / 100.0;
                    checkoutSubtotalText.setText("$" + String.format("%.2f", dPrice));
                    checkoutSubtotalText.setVisibility(View.VISIBLE);
                } else {
                    checkoutSubtotalText.setText("");
                    checkoutSubtotalText.setVisibility(View.GONE);
                }
            }

            loadToolbarImage();

            // When scheduling is allowed and the estimate is not hidden, the time row is shown.
            // The hide-estimate feature removes the whole date and time row, and otherwise only
            // the time row is hidden. updateTargetTimeDisplay, called after this block, sets the
            // time row's visibility again.
            if (location.allow_scheduling_orders == 1 && !location.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
                timeSelectLayout.setVisibility(View.VISIBLE);
            } else if (location.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
                dateTimeLayout.setVisibility(View.GONE);
            } else {
                timeSelectLayout.setVisibility(View.GONE);
            }

        } catch (Exception exception) {
        }

        // The order matters. A stale pickup time is cleared before the time is drawn, and
        // ensureValidPickupType may switch the retrieval type and start a menu download before the
        // label is drawn.
        clearPastPickupTime();
        updateCheckoutAccessibility();
        updateTargetTimeDisplay(AppMediator.getInstance().getCurrentLocation());
        updateTargetDate();
        ensureValidPickupType();

        //Skipped on the first resume, onCreate has already built the menu
        if (isSchedulingEnabled() && !firstResume) {
            refreshMenu();
        }

        // Applies the search text again, because a rebuild replaces the adapter's items without
        // its filter.
        applySearchFilterFromText();
        firstResume = false;
    }

    /**
     * Filters only when the search field holds text. Any exception is logged and the list is left
     * unfiltered.
     */
    public final void applySearchFilterFromText() {
        try {
            if (searchEditText != null && searchEditText.length() > 0 && searchEditText.getText() != null) {
                filterMenu(searchEditText.getText());
            }
        } catch (Exception ex) {
            Utilities.logDebug(ex.getMessage());
        }
    }
    // endregion

    // region Accessibility
    public final void setupAccessibility() {
        // The traversal order search button, then label, then field is set even when no
        // accessibility service is running.
        AccessibilityHelper.setTraversalBefore(searchButtonLayout, searchLabel);
        AccessibilityHelper.setTraversalBefore(searchLabel, searchEditText);

        // The spoken descriptions and the initial focus are set only when an accessibility service
        // is active.
        if (!AccessibilityHelper.isAccessibilityActive(this.getApplicationContext())) {
            return;
        }

        AccessibilityHelper.requestFocusDelayed(toolbarText, this);

        String content = "Search button. Type your search query to filter the menu and only display items with your keywords";
        AccessibilityHelper.setContentDescriptionText(searchButtonLayout, content);

        content = "Type keywords to only show items containing those keywords in the list";
        AccessibilityHelper.setContentDescriptionText(searchEditText, content);
    }

    /**
     * Builds the spoken description of the checkout button from the cart size and the visible
     * subtotal. For example, 2 entries and "$8.00" give "Checkout button; You have 2 items in your
     * cart. Your subtotal is $8.00". With 1 entry it says "item".
     */
    public void updateCheckoutAccessibility() {
        int cartSize = 0;
        if (AppMediator.getInstance().getCurrentLocation() != null &&
                AppMediator.getInstance().getCurrentLocation().cart != null && AppMediator.getInstance().getCurrentLocation().cart.items != null) {
            cartSize = AppMediator.getInstance().getCurrentLocation().cart.items.size();
        }
        String count = (cartSize == 1) ? "item" : "items";
        String content = "Checkout button; You have " + cartSize + " " + count + " in your cart. ";
        if (checkoutSubtotalText != null && Utilities.getTextString(checkoutSubtotalText).length() > 0) {
            content = content + "Your subtotal is " + Utilities.getTextString(checkoutSubtotalText);
        }
        AccessibilityHelper.setContentDescriptionText(checkoutButtonLayout, content);
    }

    /**
     * Chooses the wording from whether the date row can be clicked. updateDateSelection turns
     * clicking off for locations without scheduling.
     */
    public final void updateDateAccessibility() {
        String state = " is disabled";

        String content = "";
        if (dateSelectLayout.isClickable()) {
            content = "Select a " + Utilities.getTextString(pickupDeliveryText) + " date. Current selection is " + Utilities.getTextString(dateSelectText);
        } else {
            content = Utilities.getTextString(dateSelectText) + ". Date selection" + state;
        }
        AccessibilityHelper.setContentDescriptionText(dateSelectText, content);
    }

    /**
     * Same as the date version but for the time row, using the current pickup/delivery label in
     * the prompt.
     */
    public final void updateTimeAccessibility() {
        String state = " is disabled";

        String content = "";
        if (timeSelectLayout.isClickable()) {
            content = "Select a " + Utilities.getTextString(pickupDeliveryText) + " time. Current selection is " + Utilities.getTextString(timeSelectText);
        } else {
            content = Utilities.getTextString(timeSelectText) + ". Time selection" + state;
        }

        AccessibilityHelper.setContentDescriptionText(timeSelectText, content);
    }
    // endregion

    // region Scheduling / targets
    public boolean isSchedulingEnabled() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        return location != null && location.scheduling_orders_days_ahead > 0;
    }

    /**
     * Rebuilds the menu list and the tabs from the current location's menu.
     */
    public void refreshMenu() {
        rebuildMenuSections();
        buildTabs(true);
        // Restyles the tab strip because rebuilt tabs come with fresh custom views.
        ThemeUtils.styleTabLayout(tabLayout);
    }

    /**
     * Chooses the date to show and store. The date from resolveSelectedDate comes first when it is
     * not empty, then the slot at selectedDateIndex if that index is in range, and otherwise
     * nothing changes. For example, a resolved date matching slot 2 sets selectedDateIndex to 2
     * and shows slot 2's date_display. A resolved date that matches no slot shows an empty label.
     */
    public void updateTargetDate() {
        if (!isSchedulingEnabled()) {
            return;
        }

        Location2 loc = AppMediator.getInstance().getCurrentLocation();
        // Locations without scheduling, or without any date slots, keep their date text unchanged.
        if (loc == null || loc.menu_date_slots == null || loc.menu_date_slots.size() <= 0) {
            return;
        }

        String targetDate = resolveSelectedDate();
        String dateDisplay;

        if (targetDate != null && targetDate.length() > 0) {
            dateDisplay = getDateDisplayForLocal(targetDate);
            loc.cart.setTargetDate(targetDate);
        } else if (selectedDateIndex < loc.menu_date_slots.size()) {
            MenuDateSlot dateSlot = loc.menu_date_slots.get(selectedDateIndex);
            dateDisplay = dateSlot.date_display;
            targetDate = dateSlot.date_local;
            loc.cart.setTargetDate(targetDate);
        } else {
            return;
        }

        dateSelectText.setText(dateDisplay);

        updateDateAccessibility();
    }

    /**
     * Clears the cart's target time when the previously chosen pickup time no longer exists.
     */
    public void clearPastPickupTime() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();

        if (location == null || location.cart == null) {
            return;
        }

        // The dialog is only built to query the available slots and is never shown here.
        TimeSlotDialog timeSlotDialog = new TimeSlotDialog(OrderMenuActivity.this, location, false);
        if (!timeSlotDialog.doesPreviousPickupTimeExist(location)) {
            location.cart.setTargetTime("");
            updateTargetTimeDisplay(location);
        }
    }

    /**
     * Shows "ASAP" unless the cart holds a target time, which is then formatted as 12-hour time.
     * If ASAP orders are not allowed and no time is stored, it shows the first available slot from
     * TimeSlotDialog. Without a location or a cart nothing changes, and any exception, such as
     * missing time slots, leaves the row as it was.
     */
    public final void updateTargetTimeDisplay(Location2 location) {
        String pickupTime;
        try {
            pickupTime = "ASAP";
            if (location != null && location.cart != null) {
                if (location.cart.getTargetTime() != null && location.cart.getTargetTime().length() > 0) {
                    pickupTime = Utilities.formatTime12h(location.cart.getTargetTime());
                } else if (location.allow_asap_orders == 0) {
                    TimeSlotDialog timeSlotDialog = new TimeSlotDialog(OrderMenuActivity.this, location, false);
                    pickupTime = Utilities.formatTime12h(location.cart.getTargetTime());
                    // Formatting the empty stored time gives an empty string here, which is what
                    // triggers the first-available-slot fallback.
                    if (pickupTime.length() == 0) {
                        pickupTime = timeSlotDialog.getFirstPickupTimeAvailable();
                    }
                }
                if (timeSelectText != null) {
                    timeSelectText.setText(pickupTime);
                    updateTimeAccessibility();
                }

                // With the hide-if-one-slot feature, a location with zero or one time slot hides
                // the time row. Otherwise the row is made visible.
                if (location.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") && location.menu_time_slots.size() <= 1) {
                    timeSelectLayout.setVisibility(View.GONE);
                } else {
                    timeSelectLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the first slot whose date_local matches the given date, ignoring case, and returns its
     * date_display. As a side effect it moves selectedDateIndex to that slot. With no match, or a
     * null date, it returns an empty string and leaves the index as it was.
     */
    public String getDateDisplayForLocal(String date) {
        Location2 loc = AppMediator.getInstance().getCurrentLocation();
        if (loc == null || loc.menu_date_slots == null || loc.menu_date_slots.size() == 0) {
            return "";
        }

        boolean bFound = false;
        String dateText = "";
        for (int i = 0; i < loc.menu_date_slots.size() && !bFound; i++) {
            MenuDateSlot dateSlot = loc.menu_date_slots.get(i);
            if (dateSlot.date_local.equalsIgnoreCase(date)) {
                dateText = dateSlot.date_display;
                selectedDateIndex = i;
                bFound = true;
            }
        }

        return dateText;
    }

    public String resolveSelectedDate() {
        // The starting value is AppMediator.targetDate.
        String targetDate = AppMediator.getInstance().targetDate;
        // getDateDisplayForLocal updates selectedDateIndex whenever the mediator's date matches a
        // slot. Any exception, such as a missing location, is reported and the starting value is
        // returned.
        try {
            //If the date does not exist at this location, select the date at the current index
            String displayDate = getDateDisplayForLocal(targetDate);
            // When no slot matches, the cart's target date is set to the slot at
            // selectedDateIndex. AppMediator.targetDate is still what gets returned.
            if (displayDate.isEmpty()) {
                Location2 loc = AppMediator.getInstance().getCurrentLocation();
                if (selectedDateIndex < loc.menu_date_slots.size()) {
                    MenuDateSlot dateSlot = loc.menu_date_slots.get(selectedDateIndex);
                    targetDate = dateSlot.date_local;
                    loc.cart.setTargetDate(targetDate);
                    return AppMediator.getInstance().targetDate;
                }
            }
        } catch (Exception ex) {
            Utilities.reportException(ex);
        }
        return targetDate;
    }

    /**
     * Sets up the date selector; only scheduling locations can pick a date.
     */
    public void updateDateSelection() {
        Location2 loc = AppMediator.getInstance().getCurrentLocation();

        if (isSchedulingEnabled()) {
            dateSelectLayout.setVisibility(View.VISIBLE);
            dateSelectDisclosure.setVisibility(View.VISIBLE);

            // The index is reset before resolving so that a leftover value from an earlier
            // location cannot select the wrong slot.
            selectedDateIndex = 0;
            // Used as the label only when the location has no date slots.
            String textDate = Utilities.todayLabel();
            if (loc.menu_date_slots.size() > 0) {
                String targetDate = resolveSelectedDate();
                if (targetDate != null && targetDate.length() > 0) {
                    textDate = getDateDisplayForLocal(targetDate);
                } else {
                    MenuDateSlot dateSlot = loc.menu_date_slots.get(selectedDateIndex);
                    textDate = dateSlot.date_display;
                    targetDate = dateSlot.date_local;

                    loc.cart.setTargetDate(targetDate);
                }

            }

            dateSelectText.setText(textDate);
            if (selectedDateIndex > 0) {
                new ApiClient(null).getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());
            }
        } else {
            dateSelectText.setText("Today");
            dateSelectLayout.setClickable(false);
            dateSelectDisclosure.setVisibility(View.GONE);
        }
        updateDateAccessibility();
    }

    /**
     * Shows the icon and label of the given pickup type.
     */
    public void updatePickupTypeDisplay(int pickupType, boolean updateMenu) {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location == null) {
            return;
        }
        // Looked up again in case this runs before onCreate has assigned the field.
        if (pickupDeliveryImage == null) {
            pickupDeliveryImage = (ImageView) findViewById(R.id.pickupDeliveryImageView);
        }

        String autoSelectedPickupType = "";
        if (pickupType == ApiConfig.PickupIntent.pi_pickup.ordinal()) {
            autoSelectedPickupType = "Pick up";

            if (pickupDeliveryImage != null) {
                int drawableId = R.drawable.logopickup_small;
                pickupDeliveryImage.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
            }
        } else if (pickupType == ApiConfig.PickupIntent.pi_delivery.ordinal()) {
            if (location.delivery_descriptive_name_override != null) {
                autoSelectedPickupType = location.delivery_descriptive_name_override;
            }

            if (pickupDeliveryImage != null) {
                int drawableId = R.drawable.logodelivery_small;
                pickupDeliveryImage.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
            }
        }
        if (pickupDeliveryText != null) {
            pickupDeliveryText.setText(autoSelectedPickupType.toUpperCase());
            AccessibilityHelper.setContentDescriptionText(pickupDeliveryText, "Order type: " + Utilities.getTextString(pickupDeliveryText));
        }

        if (updateMenu) {
            new ApiClient(this).getMenuWithDefaultPayment(location);
        }
    }

    /**
     * The labels are built in slot order, so the index the dialog returns is the index of the slot
     * that onDateSelected reads. Without slots the dialog is not shown.
     */
    public void showDatePicker() {
        Location2 loc = AppMediator.getInstance().getCurrentLocation();
        if (loc == null || loc.menu_date_slots == null || loc.menu_date_slots.size() <= 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        List<MenuDateSlot> dateSlots = loc.menu_date_slots;

        String[] dateDisplay = new String[dateSlots.size()];
        for (int i = 0; i < dateSlots.size(); i++) {
            MenuDateSlot dateSlot = dateSlots.get(i);
            dateDisplay[i] = dateSlot.date_display;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.content_checkout_tender_title, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.titleTextView);
        tvTitle.setTypeface(ThemeUtils.getTitleTypeface());
        tvTitle.setTextColor(ThemeUtils.getPrimaryColor());
        tvTitle.setText("SELECT DATE");

        // The custom title view reuses the layout of the checkout tender title so the dialogs look
        // the same.
        builder.setCustomTitle(view).setItems(dateDisplay,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onDateSelected(i);
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Without time slots a toast is shown instead of the dialog. Otherwise the dialog opens in
     * classic mode when the selected date is today, and the row is redrawn when it is dismissed,
     * since the dialog may have changed the cart's target time.
     */
    public final void showTimePicker() {
        Location2 loc = AppMediator.getInstance().getCurrentLocation();
        if (loc == null || loc.menu_time_slots == null || loc.menu_time_slots.size() == 0) {
            String timeError = "Setting your pick up time is currently unavailable";
            Utilities.showErrorToast(timeError);
            return;
        }

        boolean classicMode = isSelectedDateOpen();

        TimeSlotDialog dialog = new TimeSlotDialog(OrderMenuActivity.this, loc, false, classicMode);
        dialog.show();
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateTargetTimeDisplay(loc);
            }
        });
    }

    /**
     * Stores the tapped slot as the selection, shows its label, and writes its date_local to the
     * cart. It then downloads the menu for that date, and menuUpdatedReceiver rebuilds the list
     * once the download arrives.
     */
    public void onDateSelected(int pos) {
        selectedDateIndex = pos;
        Location2 loc = AppMediator.getInstance().getCurrentLocation();
        if (loc == null) {
            return;
        }

        MenuDateSlot dateSlot = loc.menu_date_slots.get(selectedDateIndex);
        if (dateSlot == null) {
            return;
        }
        dateSelectText.setText(dateSlot.date_display);
        loc.cart.setTargetDate(dateSlot.date_local);

        new ApiClient(OrderMenuActivity.this).getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());

        updateDateAccessibility();
    }
    // endregion

    // region Search UI
    public final void setupSearchField() {
        // The label takes the accent color while the field has focus and returns to the normal
        // text color when focus leaves.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchLabel.setTextColor(ThemeUtils.getAccentColor());
                } else {
                    searchLabel.setTextColor(ThemeUtils.getTextColor());
                }
            }
        });

        searchEditText.clearFocus();
        searchEditText.setFocusable(true);

        // Also sets up the cart's default checkout choices for the current location, as part of
        // the initial field setup in onCreate.
        if (AppMediator.getInstance().getCurrentLocation() != null && AppMediator.getInstance().getCurrentLocation().cart != null) {
            AppMediator.getInstance().getCurrentLocation().cart.initializeDefaultCheckoutBoxChoices(AppMediator.getInstance().getCurrentLocation());
        }
    }

    /**
     * Opening fades the search row in over the tabs, forces the keyboard up and focuses the field.
     * Closing reverses the fades, hides the keyboard and clears the text, and the TextWatcher then
     * filters with an empty string, which brings the full list back.
     */
    public final void toggleSearchBar(View view) {
        if (view == null || searchButtonLayout == null || tabLayout == null || searchEditText == null) {
            return;
        }

        searchVisible = !searchVisible;

        if (searchVisible) {
            Utilities.fadeIn(searchFilterLayout, mScrollToNextTabChange, true);
            Utilities.fadeOut(tabLayout, mScrollToNextTabChange, true);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                Utilities.logDebug("showing keyboard for search");
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            searchEditText.requestFocus();
        } else {
            Utilities.fadeIn(tabLayout, mScrollToNextTabChange, true);
            Utilities.fadeOut(searchFilterLayout, mScrollToNextTabChange, true);

            hideKeyboard(view);

            searchEditText.setText("");
            searchEditText.clearFocus();
        }

        // The argument is true when the bar is now closed, which shows the search glyph and the
        // divider. While searching, a cancel icon replaces them.
        updateSearchIcon(!searchVisible);
        resetNoItemsText();
    }

    public final void updateSearchIcon(boolean open) {

        if (searchImage != null && verticalLine != null) {
            if (open) {
                searchImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_button));
                ThemeUtils.tintImage(searchImage, ThemeUtils.getPrimaryColor());
                verticalLine.setVisibility(View.VISIBLE);
            } else {
                searchImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cancel_icon));
                ThemeUtils.tintImage(searchImage, ThemeUtils.getTextColor());
                verticalLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every keystroke. The adapter filters asynchronously, so the no-items text is hidden
     * at once and resetNoItemsText is called after mScrollToNextListItemTime ms.
     */
    public final void filterMenu(CharSequence text) {
        menuAdapter.getFilter().filter(text);

        //hide this while typing
        if (noItemsText == null) {
            return;
        }
        noItemsText.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                resetNoItemsText();
            }
        }, mScrollToNextListItemTime);
    }

    public final void resetNoItemsText() {
        // Nothing to reset; the no-items text stays as it is
    }
    // endregion

    // region Tabs / Scrolling behavior
    public final int findSectionPositionById(int id) {
        if (listItems == null || listItems.size() == 0 || id == 0) {
            return -1;
        }
        for (int i = 0; i < listItems.size(); i++) {
            Object obj = listItems.get(i);
            if (obj instanceof SectionModel) {
                SectionModel section = (SectionModel) obj;
                if (section != null && section.sectionid == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void setupScrollAndTabListeners() {
        if (tabLayout == null || mainMenuList == null) {
            return;
        }

        //reset tab colors after scrolling to another section when no tab under finger
        mainMenuList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tab-driven smooth scrolls call this repeatedly, and acting on them would select
                // each section passed on the way.
                if (scrollingToTab) {
                    return;
                }
                //check tab matches menu items users can see on screen
                if (listItems == null || listItems.size() == 0 || tabLayout == null || AppMediator.getInstance().getCurrentLocation() == null || AppMediator.getInstance().getCurrentLocation().menu == null) {
                    return;
                }

                // Get the first visible item to identify the current section
                int firstVisiblePos = mainMenuList.getFirstVisiblePosition();

                if (firstVisiblePos >= listItems.size()) {
                    return;
                }

                // Finds the section of the top visible row. An item row is mapped through the menu
                // by its sectionid, and a header row is used directly.
                Object firstVisibleObj = listItems.get(firstVisiblePos);

                SectionModel sectionToSelect = null;

                if (firstVisibleObj instanceof MenuItem2) {
                    MenuItem2 item = (MenuItem2) firstVisibleObj;
                    if (item != null) {
                        sectionToSelect = AppMediator.getInstance().getCurrentLocation().menu.getSectionFromID(item.sectionid);
                    }
                } else if (firstVisibleObj instanceof SectionModel) {
                    sectionToSelect = (SectionModel) firstVisibleObj;
                }

                if (sectionToSelect == null) {
                    return;
                }

                // Find which tab corresponds to this section
                for (int t = 0; t < tabLayout.getTabCount(); t++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(t);
                    Object tag = tab.getTag();
                    if (!(tag instanceof Integer)) {
                        return;
                    }

                    int id = (Integer) tag;
                    if (id == sectionToSelect.sectionid) {
                        // Do not select the tab again if it is already selected
                        if (!tab.isSelected() && !flinging) {
                            // For example, if the top row is an item of section 7 and that
                            // section's tab is at position 2, then selectedTabIndex becomes 2 and
                            // tab 2 is selected without the list jumping.
                            selectedTabIndex = tab.getPosition();
                            Utilities.logDebug("onScroll - called tab select() : " + selectedTabIndex + " -- " + sectionToSelect.name);
                            programmaticTabSelect = true;
                            tab.select(); // This will trigger onTabSelected, so we disable scrolling during that time
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, the tab colors are set again 100 ms later. This
                    // corrects any tab that an interrupted color animation left half styled,
                    // unless a tab-driven scroll is still running.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        flinging = false;
                        if (scrollingToTab) {
                            return;
                        }

                        Utilities.logDebug("SCROLL_STATE_IDLE");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateTabTextColors();
                            }
                        }, 100);

                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Utilities.logDebug("SCROLL_STATE_TOUCH_SCROLL");
                        break;

                    // A fling during a tab-driven scroll is marked so that onScroll does not
                    // re-select tabs while it settles.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        if (scrollingToTab) {
                            flinging = true;
                        }

                        Utilities.logDebug("SCROLL_STATE_FLING");
                        break;
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Utilities.logDebug("onTabSelected - " + tab.getPosition());
                try {
                    Object tag = tab.getTag();
                    int tabPos = tab.getPosition();

                    if (!(tag instanceof Integer)) {
                        return;
                    }
                    if (AppMediator.getInstance().getCurrentLocation() == null || AppMediator.getInstance().getCurrentLocation().menu == null || mainMenuList == null) {
                        return;
                    }
                    int id = (Integer) tag;
                    styleTabSelected(tab);
                    SectionModel section = AppMediator.getInstance().getCurrentLocation().menu.getSectionFromID(id);

                    selectedTabIndex = tabPos;

                    // If we initiated this change programmatically (e.g. from onScroll), do nothing
                    if (programmaticTabSelect) {
                        programmaticTabSelect = false;
                        return;
                    }

                    Utilities.logDebug("onTabSelected - scrolling to top of tab " + selectedTabIndex);

                    // Set before the scroll starts, because smoothScrollToPositionFromTop calls
                    // onScroll while it runs.
                    scrollingToTab = true;

                    int scrollPosition = findSectionPositionById(section.sectionid);
                    if (scrollPosition == -1) {
                        // A section whose header is not in listItems, for example one filtered
                        // out, gets no scroll, and the unlock below is not posted either.
                        return;
                    }

                    int adjustment = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()) * -1;
                    if (tabPos == 0) {
                        adjustment = 0;
                    }

                    // This triggers onScroll, but we are protected by the scrollingToTab flag
                    mainMenuList.smoothScrollToPositionFromTop(scrollPosition, adjustment);

                    // Unlock scrolling after animation finishes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollingToTab = false;
                        }
                    }, mScrollToNextListItemTime);

                    // If the section lookup returned null, the earlier use of section throws, and
                    // the catch below reports it.
                    AccessibilityHelper.announceMessage("Selected " + section.name + " tab");
                } catch (Exception ex) {
                    Utilities.reportException(ex);
                    Utilities.logDebug(ex.getMessage());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTabUnselected(tab);
                Utilities.logDebug("onTabUnselected - " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                styleTabSelected(tab);
                Utilities.logDebug("onTabReselected - " + tab.getPosition());
                AccessibilityHelper.announceMessage("Selected " + AppMediator.getInstance().getCurrentLocation().menu.getSectionFromID((Integer) tab.getTag()).name + " tab");
            }
        });
    }

    /**
     * Returns true when the list of visible sections has changed, meaning the tabs MUST be rebuilt.
     */
    public final boolean tabsNeedRebuild() {
        // 1. If the layout is missing or listItems is empty, rebuild.
        if (tabLayout == null || listItems == null || listItems.size() == 0) {
            return true;
        }

        // 2. Collect the sections the current list represents.
        List<SectionModel> visibleSections = new ArrayList<>();
        for (Object obj : listItems) {
            if (obj instanceof SectionModel) {
                visibleSections.add((SectionModel) obj);
            }
        }

        // 3. Compare Counts: If tab count doesn't match section count, the order or content has changed.
        if (tabLayout.getTabCount() != visibleSections.size()) {
            Utilities.logDebug("tab layout count does not equal menu section list");
            return true;
        }

        // 4. Compare Content: Check IDs to see if specific sections match up.
        for (int i = 0; i < tabLayout.getTabCount() && i < visibleSections.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            SectionModel section = visibleSections.get(i);

            Object tag = tab.getTag();
            if (!(tag instanceof Integer)) {
                return true; // Corrupted tab state -> safe fallback: rebuild
            }

            // If the ID at this position doesn't match the tab at this position, rebuild.
            int tabId = (Integer) tag;
            if (section.sectionid != tabId) {
                return true;
            }
        }

        // If we reach here, the tabs match. No rebuild needed.
        Utilities.logDebug("tab layout has not changed, so dont rebuild tabs");
        return false;
    }

    /**
     * Replaces every tab with one per visible section, tagged with its sectionid, unless
     * tabsNeedRebuild says the existing tabs already match. With no sections the old tabs are left
     * as they are. The first tab is drawn selected, with white text on an opaque accent
     * background, and the rest have primary-color text on a transparent background.
     */
    public final void buildTabs(boolean forceRebuild) {
        if (tabLayout == null || AppMediator.getInstance().getCurrentLocation() == null || AppMediator.getInstance().getCurrentLocation().menu == null) {
            return;
        }
        if (sections == null || sections.size() == 0) {
            return;
        }

        // If the existing tabs still match, we stop here.
        if (tabLayout.getTabCount() > 0 && !tabsNeedRebuild()) {
            return;
        }

        // On a rebuild after the listeners exist, adding the first tab as selected fires
        // onTabSelected, which scrolls the list to the first section.
        tabLayout.removeAllTabs();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < sections.size(); i++) {
            SectionModel sec = sections.get(i);
            View content = inflater.inflate(R.layout.tab_order_menu, null);
            if (content == null) {
                return;
            }
            TextView tabTitle = (TextView) (content.findViewById(R.id.titleTextView));

            String upperCaseTitle = sec.getSectionNameTruncated().toUpperCase();
            tabTitle.setText(upperCaseTitle);

            RelativeLayout bg = (RelativeLayout) (content.findViewById(R.id.backgroundRelativeLayout));
            bg.setBackgroundResource(R.drawable.tab_order_menu_rounded_corners);
            GradientDrawable drawable = (GradientDrawable) bg.getBackground();
            drawable.setColor(ThemeUtils.getAccentColor());

            TabLayout.Tab tab = tabLayout.newTab().setCustomView(content);
            tab.setTag(sec.sectionid);
            // Only the first tab is added in the selected state, which matches the styling applied
            // just below.
            tabLayout.addTab(tab, (i == 0));

            if (i == 0) {
                tabTitle.setTextColor(Color.WHITE);
                selectedTabIndex = -1;
                bg.setAlpha(1.0f);
            } else {
                bg.setAlpha(0.0f);
                tabTitle.setTextColor(ThemeUtils.getPrimaryColor());
            }

            // Spoken as, for example, "Tab 1 BREAKFAST", so the position is read out along with
            // the name.
            String content1 = "Tab " + (i + 1) + " " + Utilities.getTextString(tabTitle);
            AccessibilityHelper.setContentDescriptionText(tabTitle, content1);
        }

        if (tabLayout.getTabCount() > 0 && tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Sets each tab's color and background alpha from its selection state at once, without
     * animation. It stops at the first tab that lacks its custom view or one of the expected child
     * views.
     */
    public final void updateTabTextColors() {
        if (tabLayout == null) {
            return;
        }
        for (int t = 0; t < tabLayout.getTabCount() && t < sections.size(); t++) {
            TabLayout.Tab tab = tabLayout.getTabAt(t);
            View view = tab.getCustomView();
            if (view == null) {
                return;
            }
            TextView text = (TextView) (view.findViewById(R.id.titleTextView));
            RelativeLayout background = (RelativeLayout) (view.findViewById(R.id.backgroundRelativeLayout));
            if (text != null && background != null) {
                if (tab.isSelected()) {
                    text.setTextColor(Color.WHITE);
                    background.setAlpha(1.0f);
                } else {
                    text.setTextColor(ThemeUtils.getPrimaryColor());
                    background.setAlpha(0.0f);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Animates the text from the primary color to white and fades the background in, but only if
     * the background is not already fully opaque, which avoids a flicker on reselection.
     */
    public final void styleTabSelected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        TextView text = (TextView) (view.findViewById(R.id.titleTextView));
        RelativeLayout background = (RelativeLayout) (view.findViewById(R.id.backgroundRelativeLayout));
        if (text != null && background != null) {
            Utilities.animateTextColor(text, tabAnimationTime, ThemeUtils.getPrimaryColor(), Color.WHITE);
            if (background.getAlpha() < 1.0f) {
                Utilities.fadeIn(background, tabAnimationTime, false);
            }
        }
    }

    /**
     * The reverse of styleTabSelected. The fade-out is skipped when the background is already
     * transparent.
     */
    public final void styleTabUnselected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        TextView text = (TextView) (view.findViewById(R.id.titleTextView));
        RelativeLayout background = (RelativeLayout) (view.findViewById(R.id.backgroundRelativeLayout));
        if (text != null && background != null) {
            Utilities.animateTextColor(text, tabAnimationTime, Color.WHITE, ThemeUtils.getPrimaryColor());
            if (background.getAlpha() > 0.0f) {
                Utilities.fadeOut(background, tabAnimationTime, false);
            }
        }
    }
    // endregion

    // region Navigation / Actions
    /**
     * Opens the details of a tapped menu item when it can be ordered.
     */
    public final void onMenuItemClicked(Object obj) {
        if (obj instanceof MenuItem2) {
            MenuItem2 item = (MenuItem2) obj;
            if (item == null) {
                return;
            }
            MenuCatalog menu = AppMediator.getInstance().getCurrentLocation().menu;
            if (menu == null) {
                return;
            }

            if (!menu.isItemAvailableInAnySection(item.itemid) || !item.getManualOnline() || item.getIsHidden() || item.is_deleted == 1) {
                String unavailableText = " is currently unavailable.";
                // For virtual queues, an item that is unavailable with reason 1 and has a per-slot
                // quantity limit gets a message suggesting another date or time slot.
                if (AppMediator.getInstance().getCurrentLocation().isVirtualQueue() && item.unavailable_reason == 1 && item.qty_per_timeslot > 0) {
                    //limit hit for slot
                    unavailableText = " is unavailable at this time. Please select a different date or time slot.";
                }
                Utilities.showErrorToast(item.name + unavailableText);
                return;
            }

            if (item.mobile_stock_available == 0) {
                String errorMessage = AppMediator.getInstance().getCurrentLocation().getStockStatusText(item);
                // The stock status wording comes from the location and is lower-cased inside the
                // sentence.
                Utilities.showErrorToast(item.name + " is currently " + errorMessage.toLowerCase() + ".");
                return;
            }

            // The chosen item is stored in the mediator before the details screen is started.
            AppMediator.getInstance().setCurrentItem(item);
            openOrderDetails();
        }
    }

    public final void openOrderDetails() {
        Utilities.logDebug("goto order options details in activity ");
        Intent detailsActivity = new Intent(this, OrderDetailsActivity.class);
        startActivity(detailsActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Marks the mediator dirty and returns to the home screen. FLAG_ACTIVITY_CLEAR_TOP finishes
     * the activities above an existing home screen in the task.
     */
    public void goHome() {
        AppMediator.getInstance().isDirty = true;

        Intent homeActivity = new Intent(getApplicationContext(), HomeActivity.class);
        homeActivity.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * The checks run in order: the location and its cafeteria must exist, ordering must not be
     * disabled at either level, and the cart must have items. A scheduled date other than today
     * skips all hour checks. Otherwise the pickup or delivery hours are checked. Each failure
     * shows a toast, and hour failures also start a refresh of the locations.
     */
    public final void startCheckout() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        Utilities.logDebug("checkout clicked ");

        if (location == null) {
            return;
        }
        Cafeteria cafeteria = AppDataHelper.findCafeteriaById(location.cafeteriaid);
        if (cafeteria == null) {
            return;
        }

        Cart cart = location.cart;
        int pickupType = AppMediator.getInstance().getRetrievalType();

        if (location.is_ordering_disabled == 1 || cafeteria.is_ordering_disabled == 1) {
            Utilities.showErrorToast("Mobile ordering is not allowed at this location.");
            return;
        }

        if (cart == null || cart.items.size() == 0) {
            Utilities.showErrorToast("Empty Cart");
            return;
        }

        if (isSchedulingEnabled()) {
            // For a future date the current opening state does not matter, so checkout opens at
            // once with the pickup window reset.
            if (!Utilities.isDateToday(cart.getTargetDate())) {
                //do not require mobile ordering on and availability when selected date is not today
                CheckoutAnalytics.trackItemEvent("viewed_checkout", 0, null, this);
                cart.pickup_time_min = 0;
                cart.pickup_time_max = 0;
                Intent checkoutActivity = new Intent(this, CheckoutActivity.class);
                startActivity(checkoutActivity);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                return;
            }
        }

        if (pickupType == ApiConfig.PickupIntent.pi_pickup.ordinal()) {
            // The hour checks are bypassed only when the user is an admin and the location is
            // testing with free orders, both at once.
            if (!AppMediator.getInstance().getUser().isUserAdmin() || !location.isTestingWithFreeOrders()) {
                // An open time and a close time both equal to "00:00:00" mean the location does
                // not open today. If it also delivers, the message says that only pickup is
                // closed.
                if (location.takeout_open_time.equalsIgnoreCase("00:00:00") &&
                        location.takeout_close_time.equalsIgnoreCase("00:00:00")) {

                    String errorString = "Closed Today.";
                    if (location.delivery == 1) {
                        errorString = "Pickup is Closed Today.";
                    }
                    Utilities.showErrorToast(errorString);
                    new ApiClient(null).refreshLocations();
                    return;
                }

                int status = location.takeout_status_hours;
                if (status == -1) {
                    String errorString = "Now Closed.";
                    if (location.delivery == 1) {
                        errorString = "Pickup is Now Closed.";
                    }
                    Utilities.showErrorToast(errorString);
                    new ApiClient(null).refreshLocations();
                    return;
                }

                // With check-in and scheduling both on, status values 0 and 1 skip the
                // currently-open check. In all other cases a closed location is refused, with a
                // separate message for admins testing live payments.
                if (!(location.takeout_status_checkin == 1 && location.allow_scheduling_orders == 1 && (status == 0 || status == 1))) {

                    if (location.is_currently_takeout_open == 0 &&
                            location.isTestingWithLivePayments() && AppMediator.getInstance().getUser().isUserAdmin()) {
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
            }
        } else if (pickupType == ApiConfig.PickupIntent.pi_delivery.ordinal()) {
            if (!AppMediator.getInstance().getUser().isUserAdmin() || !location.isTestingWithFreeOrders()) {
                // The delivery checks mirror the pickup checks above, using the delivery hours,
                // status and open flag.
                if (location.delivery_open_time.equalsIgnoreCase("00:00:00") &&
                        location.delivery_close_time.equalsIgnoreCase("00:00:00")) {
                    Utilities.showErrorToast("Closed today.");
                    new ApiClient(null).refreshLocations();
                    return;
                }
                int status = location.delivery_status_hours;
                if (status == -1) {
                    Utilities.showErrorToast("Now closed.");
                    new ApiClient(null).refreshLocations();
                    return;
                }
                if (!(location.delivery_status_checkin == 1 && location.allow_scheduling_orders == 1 && (status == 0 || status == 1))) {

                    if (location.is_currently_delivery_open == 0 &&
                            location.isTestingWithLivePayments() && AppMediator.getInstance().getUser().isUserAdmin()) {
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

        // Both paths to checkout reset the pickup window to 0 before CheckoutActivity starts.
        CheckoutAnalytics.trackItemEvent("viewed_checkout", 0, null, this);
        cart.pickup_time_min = 0;
        cart.pickup_time_max = 0;

        Intent checkoutActivity = new Intent(this, CheckoutActivity.class);
        startActivity(checkoutActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Adds up the cart subtotal in cents: each entry's base price, the charge for selected option
     * values beyond the free count, and each selected value's price. A cart entry or option whose
     * menu data is missing makes the whole result 0, which onResume treats as no subtotal.
     */
    public final int computeCartTotalCents() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location == null) {
            return 0;
        }
        Cart cart = location.cart;
        if (cart == null) {
            return 0;
        }

        // Returns 0 until onCreate has assigned the checkout views.
        if (checkoutButtonLayout == null || checkoutCountText == null) {
            return 0;
        }

        int subTotalInCents = 0;
        for (int i = 0; i < cart.items.size(); i++) {
            CartOrderItem orderItem = cart.items.get(i);
            MenuItem2 menuItem = orderItem.menu_item;
            if (menuItem == null) {
                return 0; //inconsistent state - do not calculate price yet
            }

            subTotalInCents += menuItem.price_base;

            for (int j = 0; j < orderItem.options.size(); j++) {
                CartItemOption option = orderItem.options.get(j);
                MenuItemOption theOption = option.menu_item_option;
                if (theOption == null) {
                    return 0; //inconsistent state - do not calculate price yet
                }
                if (theOption.list_free > 0 || theOption.list_price_overage > 0) {
                    int iSelected = 0;
                    for (int k = 0; k < option.values.size(); k++) {
                        CartItemOptionValue optionValue = option.values.get(k);
                        if (optionValue.isSelected) {
                            iSelected++;
                        }
                    }
                    // Only values beyond the free allowance are charged. For example, with
                    // list_free 2, list_price_overage 50 and 3 values selected, the charge is 1 ×
                    // 50 = 50 cents.
                    if (iSelected > theOption.list_free) {
                        int iExcess = iSelected - theOption.list_free;
                        subTotalInCents += iExcess * theOption.list_price_overage;
                    }
                }

                for (int k = 0; k < option.values.size(); k++) {
                    CartItemOptionValue optionValue = option.values.get(k);

                    // A plain value adds its own price. A value with a combo_itemid adds the delta
                    // computed for its customized combo item instead.
                    if (optionValue.isSelected && optionValue.combo_itemid == 0) {
                        subTotalInCents += optionValue.menu_item_option_value.price;
                    } else if (optionValue.isSelected && optionValue.combo_itemid > 0) {
                        int priceDelta = CartOrderItem.getPriceForCustomizedComboItem(optionValue, optionValue.combo_cart_order_item);
                        subTotalInCents += priceDelta;
                    }
                }
            }
        }

        return subTotalInCents;
    }
    // endregion

    // region Dialogs
    public void showPickupTypeDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // Index 0 is PICKUP and index 1 is DELIVERY. The delivery label is replaced by the
        // location's override name when one is set.
        String[] pickupOptions = new String[]{"PICKUP", "DELIVERY"};

        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location != null) {
            if (location.delivery_descriptive_name_override != null && location.delivery_descriptive_name_override.length() > 0) {
                pickupOptions[1] = location.delivery_descriptive_name_override.toUpperCase();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.content_checkout_tender_title, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.titleTextView);
        tvTitle.setTypeface(ThemeUtils.getTitleTypeface());
        tvTitle.setTextColor(ThemeUtils.getPrimaryColor());
        tvTitle.setText("SELECT A TYPE");
        b.setCustomTitle(view).setItems(pickupOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectPickupType(i, true);
                    }
                });
        b.create();
        b.show();
    }

    /**
     * Shows the full banner text under the location's name. Nothing opens when the banner is empty
     * or hidden.
     */
    public void showNutritionDialog() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();

        String title = "";
        if (location != null) {
            title = location.name;
        }
        String nutritionContents = nutritionText.getText().toString();
        if (nutritionContents == null || nutritionContents.length() == 0) {
            return;
        }
        if (nutritionText.getVisibility() != View.VISIBLE) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(nutritionContents)
                .setPositiveButton("Done", null)
                .show();
    }

    public void selectPickupType(int pickupType, boolean notify) {
        //pickupType is the index chosen in the dialog: 0 for PICKUP, 1 for DELIVERY

        AppMediator.getInstance().setRetrievalType(pickupType);

        // Passes true, so the label changes and the menu for the new type is downloaded.
        updatePickupTypeDisplay(pickupType, true);
    }
    // endregion

    // region Cart validation
    public void ensureValidPickupType() {
        int pickupType = AppMediator.getInstance().getRetrievalType();
        boolean bUpdateMenu = false;

        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (pickupType == ApiConfig.PickupIntent.pi_pickup.ordinal()) {
            if (location.takeout == 1) {
                //pickup is good
            } else if (location.takeout == 0) {
                if (location.delivery == 0) {
                    Utilities.showErrorToast("Pickup and Delivery are disabled.");

                } else if (location.delivery > 0) {
                    pickupType = ApiConfig.PickupIntent.pi_delivery.ordinal();
                    AppMediator.getInstance().setRetrievalType(pickupType);
                    bUpdateMenu = true;
                    Utilities.showShortSuccessToast("Switched to Delivery.");
                }
            } else {
                Utilities.showErrorToast("An error occurred configuring takeout.");
            }

        } else if (pickupType == ApiConfig.PickupIntent.pi_delivery.ordinal()) {
            if (location.delivery > 0) {
                //delivery is good
            } else if (location.delivery == 0) {
                if (location.takeout == 0) {
                    Utilities.showErrorToast("Pickup and Delivery are disabled.");

                } else if (location.takeout == 1) {
                    pickupType = ApiConfig.PickupIntent.pi_pickup.ordinal();
                    AppMediator.getInstance().setRetrievalType(pickupType);
                    bUpdateMenu = true;
                    Utilities.showShortSuccessToast("Switched to Pickup.");
                }

            } else {
                Utilities.showErrorToast("An error occurred configuring delivery.");
            }
        }

        if (bUpdateMenu) {
            new ApiClient(this).getMenuWithDefaultPayment(location);
        }

        // The display is redrawn without a second download, since any needed download was started
        // above.
        updatePickupTypeDisplay(pickupType, false);
    }
    // endregion

    // region Menu data
    public final void rebuildMenuSections() {
        try {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (AppMediator.getInstance().getCurrentLocation() != null && AppMediator.getInstance().getCurrentLocation().menu != null) {
                List<SectionModel> allSections = AppMediator.getInstance().getCurrentLocation().menu.sections_1;
                listItems = new ArrayList<>();
                sections = new ArrayList<>();
                for (int i = 0; i < allSections.size(); i++) {
                    SectionModel section = allSections.get(i);
                    if (section.items.size() > 0 && section.is_deleted == 0) {
                        if (section.is_hidden != 0 || section.currently_available != 1) {
                            continue;
                        }
                        if (!section.doesSectionContainVisibleItems()) {
                            continue;
                        }
                        sections.add(section);
                        MenuItem2 lastItem = null;
                        listItems.add(section);
                        for (int j = 0; j < section.items.size(); j++) {
                            MenuItem2 item = section.items.get(j);

                            // isLastInArrayList ends up on the last entry of section.items even
                            // when that entry is hidden. For example, with items [A, B] and B
                            // hidden, B is marked and A, the last row shown, is not.
                            lastItem = item;
                            lastItem.isLastInArrayList = false;

                            if (item.getIsHidden() || item.is_deleted != 0) {
                                continue;
                            }
                            listItems.add(item);
                        }
                        if (lastItem != null) {
                            lastItem.isLastInArrayList = true;
                        }
                    }
                }
                // The adapter exists only after onCreate's first call, so this update happens only
                // on later rebuilds.
                if (menuAdapter != null) {
                    menuAdapter.updateItems(listItems);
                    menuAdapter.notifyDataSetChanged();
                }
            } else {
                listItems = new ArrayList<>();
                return;
            }
        } catch (Exception ex) {
        }

        // Decided again from the full menu, independent of any exception above. With nothing to
        // show, the message appears and the tabs become INVISIBLE, which keeps their space in the
        // layout.
        if (!hasVisibleSections()) {
            showEmptyMenuText();

            menuUnavailableText.setVisibility(View.VISIBLE);

            if (tabLayout != null) {
                tabLayout.setVisibility(View.INVISIBLE);
            }

            return;
        }

        menuUnavailableText.setVisibility(View.GONE);

        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the location's own empty-menu text when it has one, and otherwise a generic message
     * about the selected time.
     */
    public final void showEmptyMenuText() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        String menuUnavailableErrorText = "No menu items are available at the selected time.";
        if (location != null && location.empty_menu_text != null && location.empty_menu_text.length() > 0) {
            menuUnavailableErrorText = location.empty_menu_text;
        }

        menuUnavailableText.setText(menuUnavailableErrorText);
    }

    /**
     * True when at least one section is not hidden, not deleted, currently available and contains
     * a visible item. These are the same conditions rebuildMenuSections uses apart from its
     * item-count check.
     */
    public final boolean hasVisibleSections() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        if (location != null && location.menu != null && location.menu.sections_1 != null && location.menu.sections_1.size() != 0) {
            List<SectionModel> allSections = location.menu.sections_1;
            for (SectionModel section : allSections) {
                if (section.is_hidden == 0 && section.currently_available == 1 && section.is_deleted == 0) {
                    if (section.doesSectionContainVisibleItems()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    // endregion

    // region Search listeners / filters
    public final void setupSearchTint() {
        if (searchEditText == null || menuAdapter == null) {
            return;
        }

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused}
        };
        // Both the focused and unfocused states use the line color, so the underline does not
        // change with focus.
        int[] colors = new int[]{ThemeUtils.getLineColor(), ThemeUtils.getLineColor()};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        searchEditText.getBackground().setTintList(colorStateList);
        searchEditText.setHintTextColor(ThemeUtils.getHintTextColor());
        ViewTintHelper.setCursorColor(searchEditText, ThemeUtils.getTextColor());

        // Every text change, including the clear when the search bar closes, runs the adapter
        // filter.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterMenu(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Hides the keyboard of whatever window the given view belongs to. A null view is ignored.
     */
    public final void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A pull starts a fresh menu download. The spinner stops in menuUpdatedReceiver,
     * menuUpdateFailedReceiver or rebuildMenuSections.
     */
    public final void setupPullToRefresh() {
        if (AppMediator.getInstance().getCurrentLocation() != null && swipeRefreshLayout != null) {
            //pull down to download the menu again
            int color = ThemeUtils.getAccentColor();
            swipeRefreshLayout.setColorSchemeColors(color, color, color);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new ApiClient(null).getMenuWithDefaultPayment(AppMediator.getInstance().getCurrentLocation());
                }
            });
        }
    }
    // endregion

    // region Images / Misc UI
    public boolean isSelectedDateOpen() {
        boolean isTodaySelected = true;
        if (isSchedulingEnabled()) {
            Location2 loc = AppMediator.getInstance().getCurrentLocation();
            isTodaySelected = selectedDateIndex < loc.menu_date_slots.size() ? Utilities.isTodayString(loc.menu_date_slots.get(selectedDateIndex).date_utc) : false;
        }

        return isTodaySelected;
    }

    /**
     * Loads the location icon into the toolbar when there is a user and an icon URL. The icon is
     * also cropped to a circle when takeout is not currently open and the relevant date is today,
     * unless an admin is testing with free orders. The relevant date counts as today whenever
     * scheduling is off or there is no cart.
     */
    public final void loadToolbarImage() {
        Location2 location = AppMediator.getInstance().getCurrentLocation();
        User user = AppMediator.getInstance().getUser();
        if (location != null && user != null && !location.getIconImageUrl().equalsIgnoreCase("") && toolbarImage != null) {
            Cart cart = location.cart;
            boolean isTodaySelected = !isSchedulingEnabled() || cart == null || Utilities.isDateToday(cart.getTargetDate());
            if (location.is_currently_takeout_open != 1 && isTodaySelected &&
                    (!location.isTestingWithFreeOrders() || !user.isUserAdmin())) {

                // not taking orders right now
                ImageLoader.get().load(AppMediator.getInstance().getCurrentLocation().getIconImageUrl())
                .transform(new CircleCropTransform())
                .transform(new CropTransformation(1, false))
                .into(toolbarImage);
            } else {
                ImageLoader.get().load(AppMediator.getInstance().getCurrentLocation().getIconImageUrl())
                .transform(new CropTransformation(1, false))
                .into(toolbarImage);
            }
        }
    }
    // endregion
}
