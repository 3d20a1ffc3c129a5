/*
 * Lets the user pick a pickup time for a location's order and stores it in the location's cart as
 * an "hour:minute" target time, or clears it for an as-soon-as-possible order. addItemsOnSpinners
 * groups currentLocation.menu_time_slots by hour into timeSlotList, and refreshTime loads that
 * list into the hour and minute spinners. Two tabs switch between the ASAP and SCHEDULE panels,
 * and onCreate picks the first one from the location's flags and the cart's existing target time.
 * Pressing either button writes the cart, starts a menu or cart request through ApiClient, and
 * dismisses the dialog.
 */
package garteto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotDialog extends Dialog implements
        android.view.View.OnClickListener, AdapterView.OnItemSelectedListener {

    // region TabLayout Member variables
    public final boolean isCheckout;
    public Activity myActivity;
    public TabLayout tabLayout;
    /**
     * Passed as the duration to the tab text-color and background fade animations.
     */
    public int tabSelectAnimationTransitionDuration = 200;

    // region Timeslot Member variables
    public List<TimeSlot> timeSlotList;
    /**
     * One entry per run of consecutive menu time slots that share an hour; each entry carries its
     * own minute list, so the minute spinner is rebuilt whenever the hour changes.
     */
    public Spinner hoursSpinner, minutesSpinner;
    public TextView meridiemTextView;
    // end region

    // region OrderNow and OrderAhead Member variables
    public TextView orderAheadDescriptionTextView, orderNowDescriptionTextView, orderNowEstimateTextView;
    public RelativeLayout orderAheadLayout, orderNowLayout;
    public Button orderAheadButton, orderNowButton;
    /**
     * Stays -1 until onTabSelected handles a tabbed selection; afterwards it holds that tab's
     * position.
     */
    public int currentTabPosition = -1;
    // end region

    public String result = null;
    public Location2 currentLocation;
    public boolean asapEnabled;
    /**
     * Set by refreshTime before it swaps adapters, so that the next onItemSelected callback,
     * triggered by that programmatic change rather than by the user, is swallowed and the flag is
     * cleared.
     */
    public boolean userIsInteracting;

    /**
     * Defaults asapEnabled to true, so the ASAP tab depends only on the location's
     * allow_asap_orders flag.
     */
    public TimeSlotDialog(Activity activity, Location2 location, boolean isCheckout) {
        super(activity);
        myActivity = activity;
        currentLocation = location;
        this.isCheckout = isCheckout;
        asapEnabled = true;
    }

    public TimeSlotDialog(Activity activity, Location2 location, boolean isCheckout, boolean asapEnabled) {
        super(activity);
        myActivity = activity;
        currentLocation = location;
        this.isCheckout = isCheckout;
        this.asapEnabled = asapEnabled;
    }

    public void addItemsOnSpinners() {
        addItemsOnSpinners(true);
    }

    /**
     * Rebuilds timeSlotList from the location's slots and, when setInitialTime is true, fills the
     * spinners and preselects the cart's current target time. Passing false touches no views,
     * which lets doesPreviousPickupTimeExist call it before onCreate has looked up the spinners.
     */
    public void addItemsOnSpinners(boolean setInitialTime) {

        if (timeSlotList == null)
            timeSlotList = new ArrayList<TimeSlot>();
        else
            timeSlotList.clear();

        List<MenuTimeSlot> timeslots = currentLocation.menu_time_slots;
        // Starts at -1 so that the first slot always opens a new hour group.
        int prevHour = -1;
        List<String> minutesList = new ArrayList<String>();

        for (int i = 0; i < timeslots.size(); i++) {
            MenuTimeSlot menu_time_slot = timeslots.get(i);
            String[] timeSlotString = menu_time_slot.end_time.split(":");
            if (timeSlotString.length > 0) {
                String hour = timeSlotString[0];
                String minute = timeSlotString[1];
                // Only the parsed hour detects a change of group; the hour string is kept as
                // written. End times "09:00", "09:15", "10:00" give two entries: "09" with ["00",
                // "15"] and "10" with ["00"].
                int hour2 = Integer.parseInt(hour);
                String meridiem = Utilities.getAmPm(hour);
                if (prevHour != hour2) {
                    minutesList = new ArrayList<String>();
                    // The new TimeSlot is built around minutesList, and this slot's minute and
                    // later same-hour minutes are appended to that list after construction.
                    TimeSlot timeSlot = new TimeSlot(hour, minutesList,
                            meridiem, menu_time_slot.is_available);
                    timeSlotList.add(timeSlot);
                }
                minutesList.add(minute);
                prevHour = hour2;
            }
        }

        if (setInitialTime) {
            // Code to display previous selected time on dialog box
            int spinner_index_1 = 0;
            int spinner_index_2 = 0;
            if (currentLocation.cart.getTargetTime().length() > 0
                    && currentLocation.cart.getTargetTime().contains(":")) {

                String[] timeSlotString = currentLocation.cart.getTargetTime().split(":");
                String hour = timeSlotString[0];
                String minute = timeSlotString[1];
                boolean found = false;

                //Search for prior selected values
                for (int fIdx = 0; fIdx < timeSlotList.size() && !found; fIdx++) {
                    TimeSlot timeSlot = timeSlotList.get(fIdx);
                    // Matching is exact string equality against the end_time pieces, so "9" and
                    // "09" do not match. If the hour matches but no minute does, the hour index is
                    // kept and the minute index stays 0.
                    if (timeSlot.hour.equals(hour)) {
                        // hour found in index fIdx
                        spinner_index_1 = fIdx;
                        for (int fIdx2 = 0; fIdx2 < timeSlot.minutesList.size() && !found; fIdx2++) {
                            if (timeSlot.minutesList.get(fIdx2).equals(minute)) {
                                // minute found in fIdx2
                                spinner_index_2 = fIdx2;
                                found = true;
                            }
                        }
                    }
                }

                if (found) {
                    Utilities.getAmPm(hour);
                }
            }
            
            // Fills both spinners for the matched hour before selecting, so the minute adapter
            // holds that hour's minutes when spinner_index_2 is applied.
            refreshTime(spinner_index_1);
            if (hoursSpinner.getAdapter() != null
                    && spinner_index_1 < hoursSpinner.getAdapter().getCount())
                hoursSpinner.setSelection(spinner_index_1, false);
            if (minutesSpinner.getAdapter() != null
                    && spinner_index_2 < minutesSpinner.getAdapter().getCount())
                minutesSpinner.setSelection(spinner_index_2, false);
        }
    }

    /**
     * Only the two buttons register this listener. The order-ahead button saves the spinner choice
     * and the order-now button clears the target time, then any click starts the API request and
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrderAhead:
                int selectedHour = hoursSpinner.getSelectedItemPosition();
                int selectedMinute = minutesSpinner.getSelectedItemPosition();
                TimeSlot timeSlot;
                // Spinner positions are checked against the list sizes, so a stale or -1 position
                // leaves the cart's target time unchanged.
                if (selectedHour < timeSlotList.size()) {
                    timeSlot = timeSlotList.get(selectedHour);
                    if ((this.currentLocation != null)
                            && (this.currentLocation.cart != null)
                            && (selectedMinute < timeSlot.minutesList.size())) {
                        this.currentLocation.cart.setTargetTime(timeSlot.hour
                                + ":" + timeSlot.minutesList.get(selectedMinute));
                    }
                }
                break;
            case R.id.btnOrderNow:
                if ((this.currentLocation != null)
                        && (this.currentLocation.cart != null)) {
                    // An empty target time marks the order as ASAP; onCreate reads a non-empty one
                    // as a scheduled order when choosing the starting tab.
                    this.currentLocation.cart.setTargetTime("");
                }
                break;
        }
        if (!isCheckout) {
            new ApiClient(myActivity).getMenuWithDefaultPayment(this.currentLocation);
        } else {
            new ApiClient(myActivity).calculateCart(this.currentLocation);
        }
        this.dismiss();
    }

    /**
     * The views are looked up before addItemsOnSpinners because refreshTime writes to the meridiem
     * text and both spinners. The tabs are built before the initial tab is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_menu_time_slot_dialog);
        ViewUtils.applyRootStyle((ViewGroup)findViewById(android.R.id.content));

        orderAheadLayout = (RelativeLayout) findViewById(R.id.orderAheadLayout);
        orderNowLayout = (RelativeLayout) findViewById(R.id.orderNowLayout);
        orderAheadButton = (Button) findViewById(R.id.btnOrderAhead);
        orderNowButton = (Button) findViewById(R.id.btnOrderNow);

        hoursSpinner = (Spinner) findViewById(R.id.spinner1);
        minutesSpinner = (Spinner) findViewById(R.id.spinner2);
        meridiemTextView = (TextView) findViewById(R.id.txtMeridiem);
        orderAheadDescriptionTextView = (TextView) findViewById(R.id.txtOrderAheadDescription);
        orderNowDescriptionTextView = (TextView) findViewById(R.id.txtOrderNowDescription);
        orderNowEstimateTextView = (TextView) findViewById(R.id.txtOrderNowEstimate);

        ViewUtils.styleButton(orderAheadButton);
        ViewUtils.styleButton(orderNowButton);

        orderAheadButton.setOnClickListener(this);
        orderNowButton.setOnClickListener(this);

        addItemsOnSpinners();

        setupTabLayout();

        // make sure certain text fields use the universal font
        orderAheadDescriptionTextView.setTypeface(ViewUtils.getTypeface());
        orderNowDescriptionTextView.setTypeface(ViewUtils.getTypeface());
        orderNowEstimateTextView.setTypeface(ViewUtils.getTypeface());

        // set meridiem textview to normal text style
        meridiemTextView.setTypeface(Typeface.SANS_SERIF);

        // setup initial tab view layout style
        if (currentLocation != null) {
            TabLayout.Tab initTab = null;

            // hide asap and schedule order options when appropriate
            if (currentLocation.allow_asap_orders == 1 && asapEnabled) {
                TimeSection initSection = TimeSection.section_now;
                if ((currentLocation.cart.getTargetTime() != null)
                        && currentLocation.cart.getTargetTime().length() > 0)
                    initSection = TimeSection.section_ahead;

                changeSelectedTab(initSection.ordinal());
                initTab =
                        tabLayout.getTabAt(initSection.ordinal());
                initTab.select();
            } else if (currentLocation.allow_asap_orders == 0 || !asapEnabled) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                changeSelectedTab(1); // We show "Schedule order"
                initTab =
                        tabLayout.getTabAt(1);
                initTab.select();
            }

            // Hides the SCHEDULE tab view, child 1 of the strip, without changing which panel is
            // shown.
            if (currentLocation.allow_scheduling_orders == 0) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }

        setTimeEstimate();
        applyAccessibility();
    }

    /**
     * An hour change rebuilds the minute spinner for the new hour. A minute change only refreshes
     * the accessibility text.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                               long id) {
        if (userIsInteracting) {
            userIsInteracting = false;
            return;
        }

        switch (adapter.getId()) {
            case R.id.spinner1:
                refreshTime(position);
                break;
            case R.id.spinner2:
                applyOrderAheadAccessibility();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        userIsInteracting = false;
    }

    /**
     * Rebuilds both adapters with the full hour list and the minutes of the hour at position, and
     * shows that hour's meridiem. A negative position reads entry 0, and a position past the end
     * returns early with the suppression flag still set.
     */
    public void refreshTime(final int position) {
        if (timeSlotList == null)
            return;

        userIsInteracting = true;

        List<String> selectsHours = new ArrayList<String>();
        int adapterPosition;

        for (int i = 0; i < timeSlotList.size(); i++) {
            // Hours appear in 12-hour form while timeSlotList keeps the stored hour strings that
            // onClick writes back to the cart.
            selectsHours.add("" + Utilities.to12Hour(timeSlotList.get(i).hour));
        }
        if (position >= 0) {
            adapterPosition = position;
        } else {
            adapterPosition = 0;
        }

        if (timeSlotList.size() <= adapterPosition)
            return;

        TimeSlot timeSlot = timeSlotList.get(adapterPosition);

        meridiemTextView.setText(timeSlot.meridiem);

        // The listeners are detached while the adapters are replaced and reattached afterwards.
        // userIsInteracting handles the selection callback that still arrives later.
        hoursSpinner.setOnItemSelectedListener(null);
        minutesSpinner.setOnItemSelectedListener(null);

        ArrayAdapter dataAdapter = new ArrayAdapter(myActivity,
                R.layout.custom_spinner_layout, selectsHours);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        hoursSpinner.setAdapter(dataAdapter);

        dataAdapter = new ArrayAdapter(myActivity,
                R.layout.custom_spinner_layout, timeSlot.minutesList);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        minutesSpinner.setAdapter(dataAdapter);

        hoursSpinner.setSelection(position);

        hoursSpinner.setOnItemSelectedListener(this);
        minutesSpinner.setOnItemSelectedListener(this);

        // set dialog menu popup position (independent of current text position)
        int yOffset = (int) Utilities.dpToPx(getContext(), -100);
        hoursSpinner.setDropDownVerticalOffset(yOffset);
        minutesSpinner.setDropDownVerticalOffset(yOffset);

        // update content descriptions
        try
        {
            // When the minute list is empty the selected position is -1 and get throws. The catch
            // then leaves the content descriptions unchanged.
            String sampleTime = Utilities.formatTime12h(timeSlot.hour + ":" + timeSlot.minutesList.get(minutesSpinner.getSelectedItemPosition()));
            AccessibilityUtils.setContentDescriptionText(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + sampleTime);
            AccessibilityUtils.setContentDescriptionText(orderAheadButton, Utilities.getButtonText(orderAheadButton) + "; Current time selection is " + sampleTime);
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Returns true only when the argument's cart target time splits into an hour and a minute that
     * both appear, as exact strings, in one timeSlotList entry. The list is built from the field
     * currentLocation, while the target time comes from the argument.
     */
    public boolean doesPreviousPickupTimeExist(Location2 currentLocation) {
        boolean targetTimeExists = false;
        if ((timeSlotList == null) || timeSlotList.size() == 0)
            addItemsOnSpinners(false);

        if ((currentLocation != null)
                && (currentLocation.cart != null)
                && (currentLocation.cart.getTargetTime() != null)
                && (currentLocation.cart.getTargetTime().length() > 0)) {
            // A target time without a colon makes index 1 throw. The exception is logged and the
            // method returns false.
            try {
                String[] timeSlotString = currentLocation.cart.getTargetTime()
                        .split(":");

                String hour = timeSlotString[0];
                String minute = timeSlotString[1];

                boolean found = false;
                for (int fidx = 0; fidx < timeSlotList.size() && !found; fidx++) {
                    TimeSlot timeSlot = timeSlotList.get(fidx);
                    if (timeSlot.hour.equals(hour)) {
                        // hour found in index fidx
                        for (int fidx2 = 0; fidx2 < timeSlot.minutesList.size()
                                && !found; fidx2++) {
                            if (minute.equals(timeSlot.minutesList.get(fidx2))) {
                                // minute found in fidx2
                                found = true;
                            }
                        }

                    }
                }
                if (found) {
                    targetTimeExists = true;
                }
            } catch (Exception except) {
                Utilities.logDebug(except.getMessage());
            }
        }
        return targetTimeExists;
    }

    /**
     Pick the first pickup time available
     */
    public String getFirstPickupTimeAvailable() {

        // Takes the end time of the first menu slot, writes it to the cart as "hour:minute" and
        // returns it in 12-hour form. With no slots it returns "" and leaves the cart unchanged.
        List<MenuTimeSlot> timeslots = currentLocation.menu_time_slots;
        String pickupTimeStr = "";
        if (timeslots.size() == 0)
            return "";

        MenuTimeSlot menu_time_slot = timeslots.get(0);
        String[] timeSlotString = menu_time_slot.end_time.split(":");
        // An end time without a colon leaves pickupTimeStr empty, but the content descriptions
        // below are still set using it.
        if (timeSlotString.length > 1)
        {
            String timeSlotHour = timeSlotString[0];
            String timeSlotMin = timeSlotString[1];
            pickupTimeStr = timeSlotHour + ":" + timeSlotMin;
            currentLocation.cart.setTargetTime(pickupTimeStr);
            pickupTimeStr = Utilities.formatTime12h(currentLocation.cart.getTargetTime());
        }
        String sampleTime = pickupTimeStr;
        // update accessibility content description
        AccessibilityUtils.setContentDescriptionText(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + sampleTime);
        AccessibilityUtils.setContentDescriptionText(orderAheadButton, Utilities.getButtonText(orderAheadButton) + "; Current time selection is " + sampleTime);
        return pickupTimeStr;
    }

    public final void applyAccessibility()
    {
    }

    public final void applyOrderAheadAccessibility()
    {
        // A -1 position, meaning nothing is selected, is clamped to the first hour before the list
        // lookup.
        int selectedHour = hoursSpinner.getSelectedItemPosition();
        if (selectedHour < 0)
            selectedHour = 0;
        TimeSlot timeSlot = timeSlotList.get(selectedHour);
        try {
            String sampleTime = Utilities.formatTime12h(timeSlot.hour + ":" + timeSlot.minutesList.get(minutesSpinner.getSelectedItemPosition()));
            AccessibilityUtils.setContentDescriptionText(orderAheadDescriptionTextView, "Select time for your scheduled order. Current time selection is " + sampleTime);
            AccessibilityUtils.setContentDescriptionText(orderAheadButton, Utilities.getButtonText(orderAheadButton) + "; Current time selection is " + sampleTime);
        } catch (Exception e) {
        }
    }

    /**
     * The ordinals of section_now and section_ahead are the tab positions, 0 and 1, and
     * section_count's ordinal, 2, bounds the loop that creates the tabs.
     */
    public enum TimeSection {
        section_now,
        section_ahead,
        section_count
    }

    /**
     * TABLAYOUT METHODS
     */

    public final void changeSelectedTab(int tabPosition) {
        // With ASAP available, the position toggles between the two panels. Without it, the
        // order-ahead panel is shown for any position. An allow_asap_orders value other than 0 or
        // 1, with asapEnabled true, leaves both panels as they are.
        if (currentLocation.allow_asap_orders == 1
                && asapEnabled)
        {
            if (tabPosition == TimeSection.section_now.ordinal()) {
                orderNowLayout.setVisibility(View.VISIBLE);
                orderAheadLayout.setVisibility(View.GONE);
            } else if (tabPosition == TimeSection.section_ahead.ordinal()) {
                orderNowLayout.setVisibility(View.GONE);
                orderAheadLayout.setVisibility(View.VISIBLE);
            }
        } else if ((currentLocation.allow_asap_orders == 0 || !asapEnabled)) {
            orderNowLayout.setVisibility(View.GONE);
            orderAheadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tabs are created and selected before the listener is attached, so those first selections
     * run no style or panel change. onCreate's later initTab.select() does reach the listener.
     */
    public void setupTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);

        setupTabsForTimePicker();
        ViewUtils.styleTabLayout(tabLayout);
        ViewUtils.applyTabIndicator(tabLayout);

        try {
            // Converts 3 dp to pixels using the screen density; a density of 2.0 gives a 6-pixel
            // indicator.
            float indicatorHeightPixels = getContext().getResources().getDisplayMetrics().density * 3.0f;
            tabLayout.setSelectedTabIndicatorHeight((int)indicatorHeightPixels);
        } catch (Exception e) {
        }
        setupTablayoutOnClick();
    }

    /**
     * Each lookup that returns null ends the method quietly. The background is faded in only while
     * it is not yet fully opaque.
     */
    public final void setStyleForSelectedTab(TabLayout.Tab tab) {
        if (tab == null)
            return;

        View customView = tab.getCustomView();
        if (customView == null)
            return;

        TextView tabTextView = (TextView) customView
                .findViewById(R.id.titleTextView);

        RelativeLayout backgroundLayout = (RelativeLayout) customView.findViewById(R.id.backgroundRelativeLayout);

        if (tabTextView == null || backgroundLayout == null)
            return;

        tabTextView.setTypeface(ViewUtils.getTypeface());
        Utilities.animateTextColor(tabTextView,
                tabSelectAnimationTransitionDuration,
                ViewUtils.getSelectedTextColor(), ViewUtils.getUnselectedTextColor());

        if (backgroundLayout.getAlpha() < 1.0f)
            Utilities.fadeIn(backgroundLayout, tabSelectAnimationTransitionDuration, false);
    }

    /**
     * Passes the two colors in the opposite order from setStyleForSelectedTab and does not touch
     * the background's alpha.
     */
    public final void setStyleForUnSelectedTab(TabLayout.Tab tab) {
        if (tab == null)
            return;

        View customView = tab.getCustomView();
        if (customView == null)
            return;

        TextView tabTextView = (TextView) customView
                .findViewById(R.id.titleTextView);
        RelativeLayout backgroundLayout = (RelativeLayout) customView.findViewById(R.id.backgroundRelativeLayout);

        if (tabTextView == null || backgroundLayout == null)
            return;

        tabTextView.setTypeface(ViewUtils.getTypeface());
        Utilities.animateTextColor(tabTextView,
                tabSelectAnimationTransitionDuration,
                ViewUtils.getUnselectedTextColor(), ViewUtils.getSelectedTextColor());
    }

    public void setupTablayoutOnClick() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setStyleForSelectedTab(tab);
            }

            // Tabs without an Integer tag are ignored. Every tab made by setupTabsForTimePicker
            // carries its index as tag.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    Object tag = tab.getTag();
                    int position = tab.getPosition();
                    if (!(tag instanceof Integer)) {
                        return;
                    }
                    if (currentLocation == null) {
                        return;
                    }

                    setStyleForSelectedTab(tab);
                    currentTabPosition = position;

                    changeSelectedTab(currentTabPosition);

                } catch (Exception ex) {
                    // A failure while restyling or switching panels is reported and logged instead
                    // of propagating.
                    Utilities.reportException(ex);
                    Utilities.logDebug(ex.getMessage());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setStyleForUnSelectedTab(tab);
            }
        });
    }

    /**
     * Clears existing tabs first, so repeated calls do not add duplicates. Creates the ASAP and
     * SCHEDULE tabs in ordinal order and finally selects the first one.
     */
    public final void setupTabsForTimePicker() {
        if (tabLayout == null || currentLocation == null)
            return;
        tabLayout.removeAllTabs();
        LayoutInflater inflater = getLayoutInflater();
        View view;
        TextView tabTextView;
        for (int index = 0; index < TimeSection.section_count.ordinal(); index++) {
            view = inflater.inflate(R.layout.tab_timeselect_dialog, null);
            if (view == null)
                return;

            // setup tab font
            tabTextView = (TextView) view.findViewById(R.id.titleTextView);
            tabTextView.setTypeface(ViewUtils.getTypeface());

            if (index == TimeSection.section_now.ordinal()) {
                tabTextView.setText("ASAP");
            } else if (index == TimeSection.section_ahead
                    .ordinal()) {
                tabTextView.setText("SCHEDULE");
            }

            RelativeLayout backgroundLayout = (RelativeLayout) view.findViewById(R.id.backgroundRelativeLayout);
            // The background starts fully transparent so that setStyleForSelectedTab can fade it
            // in on selection.
            backgroundLayout.setAlpha(0.0f);

            TabLayout.Tab newTab = tabLayout.newTab().setCustomView(view);

            newTab.setTag(index);
            if (index == TimeSection.section_now
                    .ordinal()) {
                tabLayout.addTab(newTab, true);
            } else if (index == TimeSection.section_ahead
                    .ordinal()) {
                tabLayout.addTab(newTab, false);
            }

            // initial text color for tabs
            int textColor;
            // The starting colors pair the ASAP tab, added as selected, with the unselected color
            // and SCHEDULE with the selected color, matching the second color each style method
            // passes to animateTextColor.
            if (index == TimeSection.section_now
                    .ordinal()) {
                textColor = ViewUtils.getUnselectedTextColor();
            } else if (index == TimeSection.section_ahead
                    .ordinal()) {
                textColor = ViewUtils.getSelectedTextColor();
            } else {
                continue;
            }

            tabTextView.setTextColor(textColor);
        }

        if (tabLayout.getTabCount() > 0 
                && tabLayout.getTabAt(0) != null )
                    tabLayout.getTabAt(0).select();
    }


    /**
     * The asap_min and asap_max values are cast to int. If either is 0, both fall back to 10 and
     * 15, so asap_min 5 with asap_max 0 shows "10 to 15 mins".
     */
    public final void setTimeEstimate()
    {
        if (currentLocation != null && orderNowEstimateTextView != null)
        {
            int estimateMin = (int)currentLocation.asap_min;
            int estimateMax = (int)currentLocation.asap_max;
            if (estimateMin == 0 || estimateMax == 0)
            {
                estimateMin = 10;
                estimateMax = 15;
            }
            String estimateText = estimateMin + " to " + estimateMax + " mins";
            orderNowEstimateTextView.setText(estimateText);
            AccessibilityUtils.setContentDescriptionText(orderNowButton, Utilities.getButtonText(orderNowButton) + "; Prepare this order within the estimated " + estimateMin + " to " + estimateMax + " minutes.");
        }
    }
}
