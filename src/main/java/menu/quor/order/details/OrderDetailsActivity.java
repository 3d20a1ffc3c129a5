package menu.quor.order.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import menu.quor.home.HomeActivity;
import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;

import garteto.AlertDialog;
import garteto.AccessibilityUtils;
import garteto.AnalyticsTracker;
import garteto.AppSession;
import garteto.BaseActivity;
import garteto.Cafeteria;
import garteto.CafeteriaLookup;
import garteto.Cart;
import garteto.CartItemOption;
import garteto.CartItemOptionValue;
import garteto.CartOrderItem;
import garteto.CheckoutAnalytics;
import garteto.ColorUtils;
import androidx.fragment.app.FragmentManager;
import garteto.ItemDetailsFragment;
import garteto.Location2;
import garteto.LocalBroadcastManager;
import garteto.MenuItem2;
import garteto.MenuItemOption;
import garteto.OptionValuesFragment;
import garteto.TrackingConstants;
import garteto.Utilities;
import androidx.viewpager.widget.ViewPager;
import garteto.ViewUtils;
import androidx.fragment.app.FragmentStatePagerAdapter;

import singletons.MyApplication;

// Shows menu item details. Delegates implementation details down to fragments.

public class OrderDetailsActivity extends BaseActivity implements OptionValuesFragment.OptionListener, garteto.ItemDetailsFragment.ItemProvider, ViewPager.OnPageChangeListener
{
    /**
     * Debounce flag: it is set before a commit, a remove or the points dialog, and a runnable
     * posted 1000 ms later clears it, so taps that arrive within that second are ignored.
     */
    public boolean     navigating = false;
    /**
     * Read from the "isComboItem" extra. It decides whether getMenuItem and getOrderItem read the
     * current objects or the combo objects from AppSession, and it switches labels, commit and
     * remove behaviour to combo mode.
     */
    public boolean     isComboItem = false;

    /**
     * Built in onCreate. Position 0 is the overview and positions 1 to n each hold one option
     * page; refreshFragments walks its fragments list.
     */
    public OrderPagerAdapter   pagerAdapter;

    /**
     * Cart item captured in onCreate before setupCartItem replaces the session's current cart
     * item. commitCartChange finds the cart entry to replace by reference equality with this
     * object, and removeCartItem removes it from the cart.
     */
    public CartOrderItem                    cartItem;
    public ViewPagerCustomDuration          viewPager;
    /**
     * One dot view for each pager page, built by setupPageDots. onPageSelected indexes it by page
     * position, so its length must equal pagerAdapter.getCount().
     */
    public ImageView                        pageDots[];
    public LinearLayout                     pageDotsLayout;
    public int                              pageCount;
    public TextView	                        toolbarTitle;
    public TextView                         priceText;
    public TextView                         pointsText;
    public ImageView                        pointsStar;
    public Button                           prevButton;
    public Button                           nextButton;
    /**
     * Index of the selected pager page. Page 0 is the overview, so the option shown on page p is
     * options.get(p - 1); the selection checks and the next-button validation rely on this offset.
     */
    public int                              currentPage;
    /**
     * Latest total computed by refreshOrder and shown through Utilities.formatCents.
     * commitCartChange also reports this value with the added_item event.
     */
    public int                              runningPrice;

    // button label strings
    public final String updateLabel="UPDATE";
    /**
     * updateButtonDescriptions compares the buttons' current text with these labels to pick
     * accessibility descriptions, so any text assigned to a button must come from these fields to
     * get a description.
     */
    public final String previousLabel="PREVIOUS";
    public final String nextLabel="NEXT";
    public final String okLabel="OK";
    public final String customizeLabel="CUSTOMIZE";

    // True if the menu item was in order before (originating from the Cart)
    public boolean         isModifying = false;

    /**
     * Set only by onOptionChanged. It decides whether the "Updated" toast appears when an existing
     * cart entry with options is replaced.
     */
    public boolean optionChanged = false;

    /**
     * Not final because combo mode replaces it with "CONTINUE" in onCreate. getNextButtonLabel
     * returns it in combo mode, or when the location gives no add-to-cart title of its own.
     */
    public String      addToOrderLabel="ADD TO ORDER";
    public String      removeLabel="REMOVE";

    /**
     * Setup order matters: the flags must be read before any getMenuItem call, the session cart
     * item must be in place before the pages and refreshOrder read it, and the views must be found
     * before setupButtons and refreshOrder use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);
        ViewUtils.applyThemeTo((ViewGroup)findViewById(android.R.id.content));

        //get order details for activity
        Bundle extras = getIntent().getExtras();

        // Without extras both flags stay false, so the screen opens in plain add mode over the
        // session's current item.
        if (extras != null)
        {
            // Must run before getOrderItem and getMenuItem, which choose their AppSession source
            // from this flag.
            isComboItem = extras.getBoolean("isComboItem");
            isModifying = extras.getBoolean("modifyingItem");
            cartItem = getOrderItem();
            isUpsellItem = extras.getBoolean("isUpsellItem");
        }

        // Without a menu item there is nothing to show, so control passes to HomeActivity and the
        // rest of setup is skipped.
        if (getMenuItem() == null)
        {
            openHomeActivity();
            return;
        }

        //if not in combo mode, setCurrent CartItem
        if (isComboItem == false) {
            // Builds the working cart item from the menu item, the modify flag and the captured
            // entry, and makes it the session's current cart item, which getOrderItem returns from
            // then on. Combo mode skips this and keeps the combo cart item already held in
            // AppSession.
            CartOrderItem sourceItem = CartOrderItem.setupCartItem(getMenuItem(), isModifying, cartItem);
            // An upsell item takes the cart's pending upsell ids. commitCartChange clears those
            // ids on the cart after an add, so the next upsell item opened does not inherit stale
            // ids.
            if (isUpsellItem) {
                Location2 currentLocation = AppSession.getInstance().getCurrentLocation();
                if (currentLocation != null && currentLocation.cart != null){
                    sourceItem.upsell_upsellid = currentLocation.cart.upsell_upsellid;
                    sourceItem.upsell_variantid = currentLocation.cart.upsell_variantid;
                }
            }
            AppSession.getInstance().setCurrentCartItem(sourceItem);
        }

        // In combo mode the commit returns to the parent item instead of adding to the cart, so
        // the add label reads CONTINUE.
        if (isComboItem) { // combo coming back
            removeLabel="REMOVE";
            addToOrderLabel="CONTINUE";
        }

        MenuItem2 item = getMenuItem();

        //setup link to toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Utilities.applyBrandColors(this); //sets toolbar colors

        getSupportActionBar().setTitle("");

        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle( toolbarTitle );

        // The toolbar title is the item name in upper case; updatePagerDescription and
        // onPageSelected later reuse this view as the page's accessibility description.
        toolbarTitle.setText(getMenuItem().name.toUpperCase());  //set toolbar title to selected menu item

        priceText = (TextView) findViewById(R.id.priceTextView);  //setup interface to running price
        priceText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 22 );

        prevButton = (Button) findViewById(R.id.prevButton);
        nextButton = (Button) findViewById(R.id.nextButton);

        //add the pager dots when needed
        pageDotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        //get state of buttons, set next button to add to cart/save depending, select delete button in modification mode etc.
        setupButtons();

        // Must come after priceText is found, because updatePriceDisplay does nothing while
        // priceText is null.
        refreshOrder();  //will calculate running price

        //set the item details (if that fails i.e. item or options null then fall through)
        if (item != null && item.options != null)
        {
            // Records which item screen was opened. If the item's option list is null the method
            // returns here, so the pager, dots, points views and refresh receiver are never set
            // up.
            Utilities.logError("Item Screen: " + item.name);  //track loaded items
        }
        else
            return;

        // With no options the overview is the only page, so the next button commits at once. It
        // reads UPDATE when modifying, OK when ordering is disabled at the location or its
        // cafeteria, and otherwise the add label.
        if (item.options.size() == 0)
        {
            //nothing to pick
            if (isModifying)
            {
                prevButton.setText(removeLabel);  //inject remove into previous button
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setText(updateLabel);
            } else
            {
                prevButton.setVisibility(View.GONE);
                Location2 currentLocation = AppSession.getInstance().getCurrentLocation();
                Cafeteria cf = null;
                if (currentLocation != null) {
                    cf = CafeteriaLookup.findCafeteriaById(currentLocation.cafeteriaid);
                }
                // Each lookup is guarded separately: a missing location or cafeteria does not
                // count as ordering being disabled for this label.
                if ((currentLocation != null && currentLocation.is_ordering_disabled == 1)
                        || (cf != null && cf.is_ordering_disabled == 1)) {
                    nextButton.setText(okLabel);
                } else {
                    nextButton.setText(getNextButtonLabel());
                }
            }
            ViewUtils.stylePrimaryButton( nextButton );

            // A single page needs no dots.
            pageDotsLayout.setVisibility(View.GONE);
        }
        else if (item.options.size() > 0)
        {
            // Items with options open on the overview with CUSTOMIZE; REMOVE replaces the previous
            // button only for an entry that is already in the cart.
            if (isModifying)
            {
                prevButton.setText(removeLabel);  //inject remove into previous button
                prevButton.setVisibility(View.VISIBLE);
            }
            else
            {
                prevButton.setVisibility(View.GONE);
            }
            nextButton.setText(customizeLabel);
        }

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        viewPager.setScrollDurationFactor(1.3);
        // Keeps up to 15 pages on either side alive, so option pages keep their views while the
        // user moves between them with the buttons.
        viewPager.setOffscreenPageLimit(15);

        viewPager.setAdapter(pagerAdapter);
        // Page changes go to onPageSelected, which relabels the buttons, moves the dots and
        // updates currentPage.
        viewPager.addOnPageChangeListener(this);

        //disable swipe for pager widget
        if(viewPager!=null ) viewPager.setGesturesEnabled( false );

        // Needs pagerAdapter set, because the number of dots comes from its page count.
        setupPageDots();

        pointsText = (TextView)findViewById(R.id.pointsTextView);
        pointsStar = (ImageView)findViewById(R.id.pointsStarImageView);
        pointsText.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(final View view)
            {
                // The dialog is offered only when the item carries bonus points, and the
                // navigating flag keeps a double tap from opening it twice.
                if( getMenuItem().point_bonus<=0 ) return;
                if (navigating) return;
                navigating = true;
                showPointsDialog();
                view.postDelayed(new Runnable(){@Override public void run(){navigating = false;}},1000);
            }
        });
        ViewUtils.setTextColor( pointsText, ViewUtils.getHighlightColor() );
        ViewUtils.setImageTint( pointsStar, ViewUtils.getHighlightColor() );

        //intercept combo updates
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, new IntentFilter("notification_refresh_order_details"));

        // An item whose overview would be empty skips straight to its first option page when it is
        // new. For example, an item with no description, zero calories, no dietary tags, no
        // picture and two options opens on page 1 of 0..2.
        if(isPlainItem() ){
            if(viewPager.getCurrentItem() < item.options.size() )
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }

        // Records the item view with a price of 0 rather than runningPrice.
        CheckoutAnalytics.trackItemEvent( "viewed_item", 0, getMenuItem(), this );

        updateAccessibility();
    }

    //
    // Refresh notifications
    //

    public final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver()
    {
        // Only combo instances send this broadcast, from commitCartChange, onBackPressed or
        // showRemoveDialog. Only the parent, non-combo instance reacts: it redraws its option
        // lists and recomputes the price, which includes the customized combo choice.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isComboItem == false){
                Utilities.logDebug("mRefreshListsAndPrice on initial orderdetails screen");
                refreshFragments();
                refreshOrder();
            }
        }
    };

    /**
     * True only for a new item that has at least one option while its description and picture URL
     * are empty, its calories are zero and its dietary list is empty. onCreate uses it to skip the
     * overview page.
     */
    public boolean isPlainItem() {
        MenuItem2 item = getMenuItem();
        if (item.description.length()==0 && item.nutrition_calories==0 &&
                item.dietary_restrictions.size()==0 &&
                item.cover_picture_url.length()==0 &&
                item.options.size() > 0 &&
                isModifying == false)
            return true;

        return false;
    }

    //  --- process listener

    @Override
    public void onOptionChanged()
    {
        // remember that an option selection changed
        optionChanged=true;
    }

    /**
     * Lets the pages ask whether they are editing a combo choice.
     */
    @Override
    public boolean isComboMode() {
        return isComboItem;
    }

    /**
     * The source depends on isComboItem, so the same fragments show either the top-level item or
     * the combo choice opened from it.
     */
    @Override
    public MenuItem2 getMenuItem()
    {
        if (isComboItem == false) {
            return AppSession.getInstance().getCurrentItem();
        } else {
            return AppSession.getInstance().getComboMenuItem();
        }
    }

    /**
     * Mirrors getMenuItem: it returns the working cart item for the mode, whose options hold the
     * isSelected flags that refreshOrder and the selection checks read.
     */
    @Override
    public CartOrderItem getOrderItem()
    {
        if (isComboItem == false) {
            return AppSession.getInstance().getCurrentCartItem();
        } else {
            return AppSession.getInstance().getComboCartItem();
        }
    }

    /**
     * Only option pages hold selection lists to redraw; the overview fragment is skipped. Called
     * when a combo child reports a change.
     */
    public void refreshFragments() {
        if(pagerAdapter!=null && pagerAdapter.fragments != null)
            for(Fragment frag : pagerAdapter.fragments) {
                if (frag instanceof OptionValuesFragment) {
                    ((OptionValuesFragment) frag).notifyAdapterChanged();
                }
            }
    }

    /**
     * Ends the screen in one of four ways: exit when ordering is disabled, mark the combo choice
     * and return, append a new entry, or replace an existing entry. Every path that gets past the
     * location check finishes the activity.
     */
    public void commitCartChange()
    {
        //don't allow double commit
        nextButton.setEnabled(false);

        // value later holds the index of the cart entry being replaced, with -1 meaning it was not
        // found.
        int value = 0;
        boolean gotoCheckout = false;

        Location2 location = AppSession.getInstance().getCurrentLocation();
        // With no current location there is no cart to change, so the method returns without
        // finishing.
        if (location == null ) return;
        // A location without a cart gets an empty one before any item is added to it.
        if (location.cart == null )
            location.cart = new Cart();

        Cafeteria cf = CafeteriaLookup.findCafeteriaById(location.cafeteriaid);
        // When ordering is disabled at the location, or the cafeteria is disabled or cannot be
        // found, the commit becomes a plain exit. This matches the OK label the button shows in
        // the disabled cases.
        if (location.is_ordering_disabled == 1 || cf == null || cf.is_ordering_disabled == 1) {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        //Combo mode: mark the option selected and return to the parent item
        if( isComboItem )
        {
            // Marks the combo option value on the parent item as chosen; the parent's refresh then
            // counts its customized price.
            AppSession.getInstance().getComboOptionValue().isSelected = true;
            // When modifying the toast says "Updated"; for a first-time combo choice it says
            // "Customized".
            final String MESSAGE = ( isModifying ) ? " Updated" : " Customized";
            Utilities.showShortSuccessToast(getMenuItem().name + MESSAGE);

            //issue combo ui update event
            {
                Intent intent = new Intent( "notification_refresh_order_details" );
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            }

            {
                super.onBackPressed();
                finish();
            }

            // Animate next activity with slide transitions
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            return;
        }
        else if (isModifying == false)
        {
            // Runs Utilities.vibrate through hideKeyboard before the item is added.
            hideKeyboard();

            CartOrderItem cartItem = getOrderItem();

            // Records the add with the total computed by the last refreshOrder call.
            CheckoutAnalytics.trackItemEvent( "added_item", runningPrice, cartItem.menu_item, this );

            MenuItem2 item = getMenuItem();
            AnalyticsTracker.add(TrackingConstants.ADD_TO_CART, TrackingConstants.TrackingLocation.tr_location.ordinal(), location.locationid, "", (int)item.itemid, item.price_base, item.point_bonus, 0);

            //add current item to cart
            getOrderItem();
            // The cart now holds the same object that the session returns as its current cart
            // item.
            location.cart.items.add(getOrderItem());

            String MESSAGE = " Added To Cart";
            Utilities.showShortSuccessToast(getMenuItem().name + MESSAGE);

            // Clears the pending upsell on the cart once an item is added, so onCreate does not
            // copy these ids onto the next upsell item.
            Cart cart = location.cart;
            cart.upsell_upsellid = 0;
            cart.upsell_variantid = 0;
            cart.upsell_itemid = 0;
            cart.upsell_message = "";

            //master cart checkout event
            {
                // With this location feature the add also broadcasts that checkout should open,
                // and the exit slides forward instead of back.
                if (location.hasFeatureWithKey("FEA_LOC_ADDING_ITEM_GOES_TO_CHECKOUT"))
                {
                    {
                        gotoCheckout = true;
                        Intent intent = new Intent( "notification_adding_items_goes_to_checkout" );
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                    }
                }
            }

            super.onBackPressed();
            finish();

            // Animate next activity with slide transitions
            if (gotoCheckout)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            else
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            return;
        }

        //search for CartCommitItem
        value = -1;
        // Matches by reference with the entry captured in onCreate. An equal but separate object
        // does not match and leads to the "Not Updated" error toast; for example, an entry at
        // index 2 sets value to 2.
        for (int i = 0; i < location.cart.items.size(); i++)
        {
            if (location.cart.items.get(i) == cartItem)
            {
                value = i;
                break;
            }
        }

        if (value==-1)
        {
            Utilities.showErrorToast( getMenuItem().name + " Not Updated");

        }
        else
        {
            //set exiting index with CartCommitItem
            Cart cart = AppSession.getInstance().getCurrentLocation().cart;
            // Replaces the old entry at the same index with the working item, so the cart order of
            // items is kept.
            location.cart.items.set(value, getOrderItem());

            // The "Updated" toast shows only for items with options where some selection changed
            // through onOptionChanged().
            if (getMenuItem().options.size() > 0)
                if(optionChanged) Utilities.showShortSuccessToast( getMenuItem().name +" Updated");

            // Reads the location again from AppSession to record the update.
            AnalyticsTracker.add(TrackingConstants.UPDATE_CART_ITEM, TrackingConstants.TrackingLocation.tr_location.ordinal(), AppSession.getInstance().getCurrentLocation().locationid, "", (int)getMenuItem().itemid, getMenuItem().price_base, getMenuItem().point_bonus, 0);

            hideKeyboard();
        }

        // Reached after both a successful update and a failed one, so the screen closes in either
        // case.
        super.onBackPressed();
        finish();

        // Animate next activity with slide transitions
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onPageScrolled(int i, float v, int i2)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Keeps the buttons, dots and descriptions in line with the page. Position equal to
     * options.size() is the last option page, position 0 is the overview, and anything in between
     * is a middle option page.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Resets every dot before highlighting the selected one, so exactly one dot carries the
        // primary color filter.
        for (int i=0; i<pageCount; i++)	{
            pageDots[i].setImageDrawable( ContextCompat.getDrawable( this, R.drawable.pager_nonselecteditem_dot ) );
            pageDots[i].clearColorFilter();
        }
        pageDots[position].setImageDrawable( ContextCompat.getDrawable( this, R.drawable.pager_selecteditem_dot ) );
        ColorUtils.setPrimaryColorFilter( pageDots[position] );

        String nextDesc = "Update your current customizations for this item.", prevDesc = "Go back to previous customization page";

        //set previous and next accordingly
        if (position == getMenuItem().options.size())
        {
            if (isModifying)
                nextButton.setText(updateLabel);
            else
            {
                Location2 currentLocation = AppSession.getInstance().getCurrentLocation();
                Cafeteria cf = null;
                if (currentLocation != null) {
                    cf = CafeteriaLookup.findCafeteriaById(currentLocation.cafeteriaid);
                }
                if ((currentLocation != null && currentLocation.is_ordering_disabled == 1)
                        || (cf != null && cf.is_ordering_disabled == 1)) {
                    nextButton.setText(okLabel);
                    nextDesc = "This item cannot be added to the cart at this time. Select to return to menu.";
                } else {
                    nextButton.setText(getNextButtonLabel());
                    nextDesc = "Add this item to your cart.";
                }
            }
            ViewUtils.stylePrimaryButton( nextButton );

            prevButton.setText( previousLabel );
            prevButton.setAlpha(1.0f);
            prevButton.setEnabled(true);
            ViewUtils.styleSecondaryButton(prevButton);

            prevButton.setVisibility(View.VISIBLE);
            prevDesc = "Go back to previous customization page";

            // Position 0 can be the last page only when the item has no options; a new item with
            // no options shows no previous button.
            if(position==0 && pagerAdapter.getCount() <= 1 && isModifying==false){
                prevButton.setVisibility(View.GONE);

            }
            //accessibility for nextButton & prevButton
            if (nextDesc.length() > 0)
                AccessibilityUtils.setContentDescriptionText(nextButton, nextDesc);
            // The previous button always gets the previous-page description here, even when it is
            // hidden.
            AccessibilityUtils.setContentDescriptionText(prevButton, "Go back to previous customization page");
        }
        else
        {
            // On the overview a modified item offers REMOVE on the left, and CUSTOMIZE or UPDATE
            // on the right depending on whether it has options.
            if (position == 0)
            {
                ViewUtils.stylePrimaryButton( nextButton );
                if (isModifying)
                {
                    if(getMenuItem().options.size() > 0) {
                        nextButton.setText( customizeLabel );
                        nextDesc = "Customize this item's modifiers";
                    }
                    else {
                        nextButton.setText(updateLabel);
                        nextDesc = "Update your current customizations for this item.";
                    }
                    prevButton.setText(removeLabel);
                    ViewUtils.setButtonTextColor( prevButton, ViewUtils.getAccentColor() );
                    prevButton.setAlpha(1.0f);
                    prevButton.setEnabled(true);
                    prevButton.setVisibility(View.VISIBLE);
                    prevDesc = "Remove this item from your cart";
                }
                else
                {
                    prevButton.setText(previousLabel);
                    ViewUtils.styleSecondaryButton(prevButton);
                    // A new item on the overview has nowhere to go back to, so the previous button
                    // is disabled, dimmed and hidden.
                    prevButton.setEnabled(false);
                    prevButton.setAlpha(0.75f);
                    prevButton.setVisibility(View.GONE);
                    nextButton.setText(customizeLabel);
                    nextDesc = "Customize this item's modifiers";
                }
                ViewUtils.stylePrimaryButton( nextButton );
                //accessibility for nextButton & prevButton
                if (nextDesc.length() > 0)
                    AccessibilityUtils.setContentDescriptionText(nextButton, nextDesc);
                if (prevDesc.length() > 0)
                    AccessibilityUtils.setContentDescriptionText(prevButton, prevDesc);
            }
            else
            {
                // Middle pages show plain NEXT and PREVIOUS.
                nextButton.setText(nextLabel);
                ViewUtils.stylePrimaryButton( nextButton );
                ViewUtils.styleSecondaryButton(prevButton);
                prevButton.setText(previousLabel);    //set previous button back to normal previous
                prevButton.setAlpha(1.0f);
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.VISIBLE);
                //accessibility for nextButton & prevButton
                AccessibilityUtils.setContentDescriptionText(nextButton, "Go to next customization page");
                AccessibilityUtils.setContentDescriptionText(prevButton, prevDesc);
            }
        }

        // Validation in the next button and the selection counters read this value, so it must be
        // updated before the user can press next again.
        currentPage = position;

        AccessibilityUtils.requestFocusDelayed( toolbarTitle, this );
        // Only the overview describes the whole pager; on other pages the toolbar description is
        // cleared.
        if (position == 0)
            updatePagerDescription();
        else
            AccessibilityUtils.setContentDescriptionText(toolbarTitle, "");
    }

    /**
     * Precondition: currentPage must be at least 1, because page 0 would index option -1. The
     * next-button listener calls it only after that check. It counts every selected value, for
     * example 2 of 5.
     */
    public int countSelectedInCurrentOption() {
        int count = 0;
        int cPage = currentPage - 1;
        CartItemOption cio = getOrderItem().options.get(cPage);
        for (int inx = 0; inx < cio.values.size(); inx++) {
            if (cio.values.get(inx).isSelected)
                count++;
        }
        return count;
    }

    /**
     * Same page-to-option offset as countSelectedInCurrentOption, but it stops at the first
     * selected value.
     */
    public boolean hasSelectionInCurrentOption() {
        int cPage = currentPage - 1;
        CartItemOption cio = getOrderItem().options.get(cPage);
        boolean gotOne = false;
        for (int inx = 0; inx < cio.values.size() && !gotOne; inx++) {
            if (cio.values.get(inx).isSelected)
                gotOne = true;
        }
        return gotOne;
    }

    /**
     * Builds the pages on demand; FragmentStatePagerAdapter may destroy and later recreate them.
     */
    public class OrderPagerAdapter extends FragmentStatePagerAdapter
    {
        public ArrayList<Fragment> fragments = new ArrayList<> ();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call appends the new fragment to fragments, so the list records every fragment this
         * adapter has created.
         */
        @Override
        public Fragment getItem(int pos) {
            Fragment fragment;

            // Page 0 is the item overview; each later page edits one option.
            if (pos == 0)
                fragment = ItemDetailsFragment.newInstance();
            else
                fragment = OptionValuesFragment.newInstance(pos - 1);
            fragments.add(fragment);
            return fragment;
        }

        /**
         * For example, 3 options give 4 pages, positions 0 to 3.
         */
        @Override
        public int getCount() {
            // +1 for first page.
            return getMenuItem().options.size() + 1;
        }

        /**
         * Uses the same shift as getItem: page p is titled after option p - 1.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return getMenuItem().options.get(position - 1).name;
        }
    }



    /**
     * Back behaviour depends on mode and options. A modified combo choice reports "Updated" to the
     * parent; otherwise a modified item with at least one option commits its changes before
     * leaving, and an item with two or more options first returns to the overview.
     */
    @Override
    public void onBackPressed()
    {
        // Here isModifying is always true, so MESSAGE is always " Updated".
        if (isComboItem && isModifying)
        {
            final String MESSAGE = ( isModifying ) ? " Updated" : " Customized";
            Utilities.showShortSuccessToast(getMenuItem().name + MESSAGE);
            Intent intent = new Intent("notification_refresh_order_details");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }
        else
        {
            // With zero or one option there is no overview step; a modified item that has exactly
            // one option is committed on back.
            if (getMenuItem().options.size() <= 1) {
                if ( isModifying && getMenuItem().options.size() > 0) {
                    // While a recent action is still debounced, back is ignored and the screen
                    // stays open.
                    if (navigating) return;
                    navigating = true;
                    // commitCartChange already finishes the activity on most paths, and control
                    // still reaches the exit calls at the end of this method afterwards.
                    commitCartChange();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigating = false;
                        }
                    }, 1000);
                }
            } else {
                // With two or more options, back from any option page first jumps to the overview.
                // For example, from page 2 a first back goes to page 0 and a second back commits
                // or leaves.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, true);
                    return;
                }
                if (isModifying)
                {
                    if (navigating) return;
                    navigating = true;
                    commitCartChange();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigating = false;
                        }
                    }, 1000);
                }
            }
        }

        // Plain exit; for a new item, leaving this way adds nothing to the cart.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Closes the VIEW_ITEM timing that onResume starts.
     */
    @Override
    public void onPause(){
        super.onPause();
        AnalyticsTracker.complete(TrackingConstants.VIEW_ITEM);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration near the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Restarts view tracking and refreshes the bonus points badge each time the screen returns to
     * the foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        //set item details (if that fails i.e. item or options null then fall through)
        MenuItem2 item = getMenuItem();
        if ( item==null ) return;

        if(AppSession.getInstance().getCurrentLocation() != null)
        {
            AnalyticsTracker.start(TrackingConstants.VIEW_ITEM, TrackingConstants.TrackingLocation.tr_location.ordinal(), AppSession.getInstance().getCurrentLocation().locationid, "", (int)item.itemid, item.price_base, item.point_bonus, 0);
        }

        // The badge shows "+" and the bonus, for example "+50", and is hidden when the bonus is
        // zero or negative.
        if( item.point_bonus>0 ){
            pointsText.setVisibility( View.VISIBLE );
            pointsStar.setVisibility( View.VISIBLE );
            pointsText.setText( "+" + item.point_bonus );
            AccessibilityUtils.setContentDescriptionText(pointsText, "This item is worth a bonus " + item.point_bonus + " points.");
        }
        else {
            pointsText.setVisibility( View.GONE );
            pointsStar.setVisibility( View.GONE );
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    //remove item dialog
    // -- delete on confirmOK

    public final void showRemoveDialog()
    {
        // In combo mode, removing acts like leaving the screen.
        if (isComboItem) {
            {
                // A combo choice that was already chosen tells the parent to refresh before it is
                // deselected below.
                if( isModifying ) {
                    final String MESSAGE = " Updated";
                    Utilities.showShortSuccessToast(getMenuItem().name + MESSAGE);
                    Intent intent = new Intent("notification_refresh_order_details");
                    LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                }

                // Undoes the isSelected = true that commitCartChange set, so the parent drops this
                // combo choice from its selection and its price.
                AppSession.getInstance().getComboOptionValue().isSelected = false;
                super.onBackPressed();
                finish();

                // Animate next activity with slide transitions
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return;
            }
        }


        // Outside combo mode, removal asks for confirmation; only the positive button changes the
        // cart.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("REMOVE FROM CART");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to remove " + getMenuItem().name + "?")
                .setPositiveButton("Remove",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // The static wrapper passes this activity on to removeCartItem.
                        confirmRemove(OrderDetailsActivity.this);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Button colors are set once the dialog is shown, because the buttons are obtained through
        // getButton in the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button1.setTextColor( ViewUtils.getPositiveColor() );
                button2.setTextColor( ViewUtils.getNegativeColor() );
            }
        });

        // Asks for the soft keyboard to be visible while the dialog is shown.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // show it
        alertDialog.show();
    }

    /**
     * Static entry points used by the listeners in this class, each taking the activity as its
     * argument.
     */
    public static void confirmRemove(OrderDetailsActivity activity)
    {
        activity.removeCartItem();
    }

    public static int getCurrentPage(OrderDetailsActivity activity)
    {
        return activity.currentPage;
    }

    public static void removeItem(OrderDetailsActivity activity)
    {
        activity.showRemoveDialog();
    }

    /**
     * Removes the entry captured in onCreate from the current location's cart, shows a toast and
     * closes the screen. It assumes a current location with a cart, which a modified item implies.
     */
    public final void removeCartItem()
    {
        hideKeyboard();

        MenuItem2 item = getMenuItem();
        AnalyticsTracker.add(TrackingConstants.REMOVE_CART_ITEM, TrackingConstants.TrackingLocation.tr_location.ordinal(), AppSession.getInstance().getCurrentLocation().locationid, "", (int)item.itemid, item.price_base, item.point_bonus, 0);

        AppSession.getInstance().getCurrentLocation().cart.items.remove(cartItem);

        //set toast message and refresh UI with new list of cart items
        final String MESSAGE = getOrderItem().menu_item.name + " Removed";
        // The toast name comes from the working cart item's menu item rather than from
        // getMenuItem.
        Utilities.showShortSuccessToast(MESSAGE);

        super.onBackPressed();
        finish();

        // Animate next activity with slide transitions
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    //open home activity
    public void openHomeActivity()
    {
        //mark the session dirty
        AppSession.getInstance().isDirty = true;
        // CLEAR_TOP reuses an existing HomeActivity on the back stack and closes the activities
        // above it.
        Intent Home = new Intent(getApplicationContext(), HomeActivity.class);
        Home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //flags to prevent stackbuildup
        startActivity(Home);
        // Uses a fade-style transition rather than the slides used elsewhere.
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }


    /**
     * A price of zero or less shows an empty label, for example 0 gives "".
     */
    public final void updatePriceDisplay(int price) {
        if (priceText == null) return;
        priceText.setText(price > 0 ? Utilities.formatCents(price) : "");
    }


    /**
     * Recomputes runningPrice from scratch. The starting value is the item's base price, or in
     * combo mode the price of the parent's combo option value; overage charges and selected value
     * prices are then added. For example, base 500, an option with list_free 2 and
     * list_price_overage 50, and three selected values at 25 each give 500 + 50 + 75 = 625.
     */
    @Override
    public void refreshOrder()
    {
        MenuItem2 item = getMenuItem();
        if ( item==null ) return;
        
        //calc price from base selections for the add to cart button
        runningPrice = (isComboItem == false) ? item.price_base : AppSession.getInstance().getComboOptionValue().menu_item_option_value.price;
        
        //search selections and increase price according to each item
        int choiceCount = 0;
        // Walks the working cart item's options, whose isSelected flags the option pages change.
        for (int i = 0; i < getOrderItem().options.size(); i++)
        {
            CartItemOption selection = getOrderItem().options.get(i);

            // An option without a menu_item_option stops the calculation, and the price label
            // keeps its previous text.
            if ( selection.menu_item_option==null) return;

            // figure in the cost, if any, for exceeding the number of free items per ingredient
            if( selection.menu_item_option.list_free>0 || selection.menu_item_option.list_price_overage>0 )
            {
                // Counts the selected values only when the option defines free picks or an overage
                // price.
                choiceCount = 0;
                for (int j = 0; j < selection.values.size(); j++)
                {
                    if( selection.values.get(j).isSelected ) choiceCount+=1;
                }
                // Each selection beyond the free count adds the overage price. For example, 4
                // selected with 2 free and an overage of 50 adds 100.
                if( choiceCount>selection.menu_item_option.list_free ) runningPrice += (choiceCount-selection.menu_item_option.list_free) * selection.menu_item_option.list_price_overage;
            }


            for (int j = 0; j < selection.values.size(); j++)
            {

                CartItemOptionValue value = selection.values.get(j);
                // A plain value adds its own price; a combo value (combo_itemid greater than 0)
                // adds the customized price of the combo cart item attached to it.
                if( value.isSelected && value.combo_itemid==0 ){
                   runningPrice += value.menu_item_option_value.price;
                }
                else if( value.isSelected && value.combo_itemid>0 ){
                    runningPrice += CartOrderItem.getPriceForCustomizedComboItem(value, value.combo_cart_order_item);
                }
            }
        }

        // The display is refreshed only when every option was processed.
        updatePriceDisplay(runningPrice);
    }

    /**
     * Runs only when accessibility is active. It moves focus to the toolbar title and then
     * describes the pager and the buttons.
     */
    public void updateAccessibility()
    {
        // If accessibility not turned on, leave things as they are.
        if (AccessibilityUtils.isAccessibilityActive(getApplicationContext()) == false)
            return;

        // Start with toolbarTitle, which is the page description for accessibility.
        AccessibilityUtils.requestFocusDelayed( toolbarTitle, this );
        updatePagerDescription();

        updateButtonDescriptions();
    }

    /**
     * For example, 4 pages give "... Pages 2 to 4 allow you to customize ..."; a single page gives
     * the short description.
     */
    public void updatePagerDescription()
    {
        String description;
        int count;

        count = pagerAdapter.getCount();

        if (count > 1)
        {
            description = "Review item customizations.;";
            description += " Page 1 is the item overview.";
            description += " Pages 2 to " + count + " allow you to customize the ingredients and options associated with this item";
        }
        else
            description = "Review item customizations";

        AccessibilityUtils.setContentDescriptionText(toolbarTitle, description);
    }

    /**
     * Derives both descriptions from the buttons' current text, so it is valid only after that
     * text has been set. Text that matches no label leaves the description empty.
     */
    public void updateButtonDescriptions()
    {
        String nextDesc = "";
        String prevDesc = "";

        // The add label is checked first, so a location title equal to another label still gets
        // the add description.
        if (nextButton.getText().equals(getNextButtonLabel()))
        {
            nextDesc = "Add this item to your cart.";
        }
        else if (nextButton.getText().equals(customizeLabel))
        {
            nextDesc = "Customize this item's modifiers";
        }
        else if (nextButton.getText().equals(nextLabel))
        {
            nextDesc = "Go to next customization page";
        }
        else if (nextButton.getText().equals(okLabel))
        {
            nextDesc = "This item cannot be added to the cart at this time. Select to return to menu.";
        }
        else if (nextButton.getText().equals(updateLabel))
        {
            nextDesc = "Update your current customizations for this item.";
        }

        if (prevButton.getText().equals(previousLabel))
        {
            prevDesc = "Go back to previous customization page";
        }
        else if (prevButton.getText().equals(removeLabel))
        {
            prevDesc = "Remove this item from your cart";
        }

        AccessibilityUtils.setContentDescriptionText(nextButton, nextDesc);
        AccessibilityUtils.setContentDescriptionText(prevButton, prevDesc);
    }

    /**
     * In combo mode it always returns addToOrderLabel. Otherwise a location title that is not null
     * and not empty wins, upper-cased, for example "Add to bag" becomes "ADD TO BAG".
     */
    public final String getNextButtonLabel() {

        if (isComboItem) {
            return addToOrderLabel;
        }

        Location2 currentLocation =  AppSession.getInstance().getCurrentLocation();
        String addToCartTitle = addToOrderLabel;
        if (currentLocation != null) {
            if (currentLocation.checkout_addtocart_button_title != null && currentLocation.checkout_addtocart_button_title.length() > 0) {
                addToCartTitle = currentLocation.checkout_addtocart_button_title.toUpperCase();
            }
        }
        return addToCartTitle;
    }

    /**
     * Attaches the button listeners once; the labels are set afterwards by onCreate and
     * onPageSelected, and this method only handles the REMOVE styling for modified items.
     */
    public final void setupButtons() {
        {
            ViewUtils.stylePrimaryButton( nextButton );

            // At this point the previous button still holds its layout text, so this branch
            // chooses the initial style from that text.
            if (prevButton.getText().equals(removeLabel))
                ViewUtils.setButtonTextColor( prevButton, ViewUtils.getAccentColor() );
            else
                ViewUtils.styleSecondaryButton( prevButton );

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again on each click because the session can change while
                    // the screen is open.
                    MenuItem2 item = getMenuItem();
                    if ( item==null ) return;

                    // Handle error condition.
                    {
                        // Checks apply only on option pages 1 to options.size(). Minimum 1 with
                        // maximum at least 1 needs one selection; a minimum above 1 needs that
                        // many, for example minimum 2 with one selected shows "Please select at
                        // least 2 choices."; minimum 0 is never checked.
                        if (getCurrentPage(OrderDetailsActivity.this) > 0 && getCurrentPage(OrderDetailsActivity.this) <= item.options.size()) { //if not on first page
                            MenuItemOption mi = item.options.get(getCurrentPage(OrderDetailsActivity.this) - 1);
                            if (mi != null && mi.maximum >= 1 && mi.minimum == 1) {
                                // if there is a selection on the current page
                                if (!hasSelectionInCurrentOption()) {
                                    Utilities.showErrorToast("Please make a selection.");
                                    return;
                                }
                            } else if (mi != null && mi.minimum > 1) {
                                // if there are the required number of selecitons
                                if (countSelectedInCurrentOption() < mi.minimum) {
                                    Utilities.showErrorToast("Please select at least " + mi.minimum + " choices.");
                                    return;
                                }
                            }
                        }
                    }

                    //handle zero options case for adding, updating, and customizing items
                    if (getMenuItem().options != null && getMenuItem().options.size() == 0)
                    {
                        // An item without options commits straight from the overview, guarded by
                        // the one-second debounce.
                        if (navigating) return;
                        navigating = true;

                        commitCartChange();
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() { navigating = false; }
                        },1000);
                    }
                    else if (viewPager != null && viewPager.getChildCount() == viewPager.getCurrentItem() + 1)
                    {
                        // This branch is reached when the pager's child count equals the current
                        // index plus one, which this code treats as being on the last page, so
                        // pressing the button commits.
                        if (navigating) return;
                        navigating = true;

                        commitCartChange();
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() { navigating = false; }
                        },1000);
                    }
                    else if (viewPager.getCurrentItem() < getMenuItem().options.size())
                    {
                        // Any other page moves forward by one; onPageSelected then relabels the
                        // buttons.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // For an item without options, the previous button works only as REMOVE for a
                    // modified item and does nothing otherwise.
                    if (getMenuItem().options.size() == 0)
                    {
                        if (isModifying)
                        {
                            if (navigating) return;
                            navigating = true;

                            removeItem(OrderDetailsActivity.this);
                            v.postDelayed(new Runnable() {
                                @Override public void run() { navigating = false; }
                            },1000);
                        }
                    }
                    else if (viewPager.getCurrentItem() > 0)
                    {
                        // On option pages it steps back by one page.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    }
                    else {
                        // On the overview it removes a modified item; for a new item the button is
                        // hidden and this does nothing.
                        if (isModifying)
                        {
                            if (navigating) return;
                            navigating = true;

                            removeItem(OrderDetailsActivity.this);
                            v.postDelayed(new Runnable() {
                                @Override public void run() { navigating = false; }
                            },1000);
                        }
                    }
                }
            });


            // A modified item starts with REMOVE in the accent color on the previous button.
            if (isModifying)
            {
                prevButton.setText(removeLabel);
                ViewUtils.setButtonTextColor( prevButton, ViewUtils.getAccentColor() );
                prevButton.setAlpha(1.0f);
                prevButton.setEnabled(true);
            }

        }
    }


    /**
     * Builds one dot per page into pageDotsLayout and highlights the first one. The count must
     * match the adapter because onPageSelected indexes pageDots by position.
     */
    public final void setupPageDots()
    {
        pageCount = pagerAdapter.getCount();
        pageDots = new ImageView[pageCount];

        // fewer dots get wider margins
        int margin;

        // Fewer pages get wider spacing: 3 pages use 20, 6 pages use 14, 8 pages use 12.
        if( pageCount<5 ) margin = 20;
        else if( pageCount<7 ) margin = 14;
        else margin = 12;

        for (int i=0; i<pageCount; i++)
        {
            pageDots[i] = new ImageView(this);
            pageDots[i].setImageDrawable( ContextCompat.getDrawable( this, R.drawable.pager_nonselecteditem_dot ) );

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            pageDotsLayout.addView(pageDots[i], lp);
        }
        // The pager starts on page 0, so dot 0 starts selected.
        if(pageCount>0 ) {
            pageDots[0].setImageDrawable( ContextCompat.getDrawable( this, R.drawable.pager_selecteditem_dot ) );
            ColorUtils.setPrimaryColorFilter(pageDots[0]);
        }
    }

    public void showPointsDialog()
    {
        // The whole message goes into the dialog title, and setCancelable(false) leaves Ok as the
        // only way to close it.
        String message = "You'll earn an extra " + getMenuItem().point_bonus + " Points by ordering this item.";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(message);
        alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }


    /**
     * Read from the "isUpsellItem" extra in onCreate; it only decides whether the cart's upsell
     * ids are copied to the new cart item.
     */
    public boolean isUpsellItem = false;

    @Override
    public void updateComboState(boolean modifying) {

        // A combo instance cannot open another combo choice; the user sees an error instead.
        if(isComboItem) {
            Utilities.showErrorToast("Cannot have a combo item part of a combo item.");
            return;
        }else{
            CartOrderItem comboCartItem = AppSession.getInstance().getComboCartItem();
            // Without a combo cart item in the session, the child screen would have nothing to
            // edit, so no activity is started.
            if( comboCartItem==null ) return;
            if( comboCartItem.doesItemContainAComboOptionGroup() ) {
                Utilities.showErrorToast(comboCartItem.menu_item.name + " contains a combo item. Cannot nest multiple combo items. Contact campus support to fix menu.");
                return;
            }
            Utilities.logDebug("goto combo item (recursive launch activity) ");
            // The combo option opens a second instance of this same activity with isComboItem set.
            // That instance reads the combo menu item and combo cart item instead of the current
            // ones. Nesting stops at one level through the two checks above.
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            // The child instance reads these extras in onCreate; modifying decides its
            // REMOVE/UPDATE labels and its "Updated" messages.
            intent.putExtra("isComboItem", true);
            intent.putExtra("modifyingItem", modifying);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Calls Utilities.vibrate with the main layout. Any exception, including a failed cast if that
     * view is not a RelativeLayout, is ignored so that the commit and remove paths continue.
     */
    public final void hideKeyboard()
    {
        try
        {
            Utilities.vibrate(this, (RelativeLayout)findViewById(R.id.mainParentRelativeLayout) );
        }
        catch(Exception x) {}
    }

}
