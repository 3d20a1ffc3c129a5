/*
 * Shows a searchable list of campuses and lets the user pick one before continuing, reporting the
 * choice through the hosting activity's CampusFragmentListener. onCreate starts a campus request,
 * and onResume registers three local broadcast receivers that onPause unregisters, so list
 * refreshes and proceed callbacks arrive only while the fragment is resumed. Each refresh rebuilds
 * the campuses list from AppMediator and pushes it into the adapter. The chosen campus is stored
 * in the static StartSelectCampusActivity.selectedCampus, which drives the button colors and
 * proceed(). A contrast-mode dialog toggles AccessibilityHelper's high contrast flag and restyles
 * the views.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import menu.quor.StartSelectCampusActivity;

public class CampusSelectFragment
        extends Fragment {

        public void fetchCampuses()
        {
                // Requests the campus list for the app's bundle name; campusesReceiver listens for
                // the action with the matching name.
                String bundleName = BundleCountryResolver.getAppBundleName();
                ApiClient api = new ApiClient(getActivity());
                api.getCampusesWithBundleName(bundleName);
        }

        /**
         * Set once proceed() has called onProceed, blocking repeat calls; an item click or
         * onResume clears it.
         */
        public boolean proceeded = false;
        /**
         * Lets the first onResume skip refetching, because onCreate has already started a fetch.
         */
        public boolean firstResume = true;
        public int defaultButtonColor;
        public CampusListAdapter adapter;
        public CampusFragmentListener listener;
        public EditText searchEditText;
        public TextView searchTextView;
        public Button nextButton;
        public ListView listView;
        public RelativeLayout searchLayout;
        public RelativeLayout highContrastLayout;
        public ImageView highContrastImageView;
        public List<Campus> campuses;
        public final BroadcastReceiver secondaryCampusesReceiver = new BroadcastReceiver()
        {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                        Utilities.logDebug("received callback from getcampus secondary in campus fragment");
                        reloadCampuses();
                        // The adapter receives the rebuilt list and is told to redraw.
                        adapter.setItems(campuses);
                        adapter.notifyDataSetChanged();
                }
        };
        public final BroadcastReceiver campusesReceiver = new BroadcastReceiver()
        {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                        Utilities.logDebug("received callback from getcampus changed bundle in campus fragment");
                        reloadCampuses();
                        adapter.setItems(campuses);
                        adapter.notifyDataSetChanged();
                        // With exactly one campus from AppMediator, that campus is selected and
                        // the listener proceeds at once; otherwise the host is told there are
                        // several and the secondary fetch is started.
                        if (AppMediator.getInstance().getCampuses().size() == 1)
                        {
                                StartSelectCampusActivity.selectedCampus = ((Campus)AppMediator.getInstance().getCampuses().get(0));
                                listener.onProceed();
                                return;
                        }
                        listener.onMultipleCampuses();
                        fetchCampusesSecondary();
                }
        };
        public final BroadcastReceiver changeCampusReceiver = new BroadcastReceiver()
        {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                        Utilities.logDebug("received callback from change campus in campus fragment");
                        listener.onProceed();
                }
        };

        public final void onContrastModeSelected(int which)
        {
                boolean enabled = true;
                // The dialog's index maps onto ContrastMode ordinals: 0 ("Normal", hcm_off)
                // disables high contrast, and any other index, such as 1, enables it.
                if (which == ContrastMode.hcm_off.ordinal()) {
                        enabled = false;
                }
                AccessibilityHelper.getInstance();
                AccessibilityHelper.setHighContrastMode(enabled);
                Utilities.showShortSuccessToast(enabled ? "High Contrast Mode ON" : "High Contrast Mode OFF");
                updateContrastViews();
                // Reapplies the selected campus's colors, which in high contrast mode take the
                // contrast background instead of the brand color.
                applyCampusColors(StartSelectCampusActivity.selectedCampus);
                searchEditText.setHintTextColor(ThemeUtils.getHintColor());
                searchTextView.setTextColor(ThemeUtils.getPrimaryTextColor());
                adapter.notifyDataSetChanged();
        }

        public final void onCampusSelected(Object item, AdapterView<?> parent, View view)
        {
                // Null items are ignored, as are items that are not Campus.
                if (item == null) {
                        return;
                }
                try
                {
                        if ((item instanceof Campus))
                        {
                                Campus campus = (Campus)item;
                                StartSelectCampusActivity.selectedCampus = campus;
                                applyCampusColors(campus);
                                adapter.notifyDataSetChanged();
                                // The first selection enables the next button and fades it from
                                // the 0.5 alpha set in onCreateView to full opacity over 500 ms.
                                if (!nextButton.isEnabled())
                                {
                                        nextButton.setEnabled(true);
                                        nextButton.animate().alpha(1.0F).setDuration(500L);
                                }
                                AccessibilityHelper.clearChildDescriptions(parent);
                                // Descriptions of other rows are cleared first, so only the tapped
                                // row is announced as selected.
                                AccessibilityHelper.setContentDescriptionText(view, campus.name + "; selected ");
                                ((InputMethodManager)getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                }
                catch (Exception ignored) {}
        }

        public final void applyCampusColors(Campus campus)
        {
                // A null campus leaves the window and button colors unchanged.
                if (campus == null) {
                        return;
                }
                Utilities.applyWindowColors(getActivity(), campus);
                AccessibilityHelper.getInstance();
                // High contrast or accessibility mode overrides brand colors with the contrast
                // background color and returns early.
                if (AccessibilityHelper.isHighContrastOrAccessible())
                {
                        int contrastColor = AccessibilityHelper.getInstance().getContrastBackgroundColor();
                        nextButton.setBackgroundColor(contrastColor);
                        ThemeUtils.setButtonColor(nextButton, contrastColor);
                        return;
                }
                try
                {
                        String primaryHex = campus.brand_hexcolor_primary;
                        // With no primary brand color, the button falls back to the theme's
                        // buttonForeground color.
                        if ((primaryHex == null) || (primaryHex.length() == 0))
                        {
                                nextButton.setBackgroundColor(Utilities.getThemeColor(R.color.buttonForeground));
                                return;
                        }
                        // A hash prefix is added before parsing; a malformed value makes
                        // parseColor throw, and the exception is only logged.
                        int primaryColor = Color.parseColor(ViewTintHelper.withHashPrefix(campus.brand_hexcolor_primary));
                        // A parsed color equal to defaultButtonColor leaves the button as it is.
                        if (primaryColor == defaultButtonColor) {
                                return;
                        }
                        ThemeUtils.setButtonColor(nextButton, primaryColor);
                }
                catch (Exception e)
                {
                        Utilities.logDebug(e.getMessage());
                }
        }

        public final void showContrastModeDialog()
        {
                PopupDialog.Builder builder = new PopupDialog.Builder(getActivity());
                String[] modes = new String[2];
                modes[0] = "Normal";
                modes[1] = "High Contrast";
                View view = LayoutInflater.from(getContext()).inflate(R.layout.content_popup_title_description, null);
                TextView titleTextView = (TextView)view.findViewById(R.id.titleTextView);
                titleTextView.setTypeface(ThemeUtils.getTypeface());
                titleTextView.setTextColor(ThemeUtils.getPopupTextColor());
                titleTextView.setText("CONTRAST MODE");
                TextView descriptionTextView = (TextView)view.findViewById(R.id.descriptionTextView);
                descriptionTextView.setTypeface(ThemeUtils.getTypeface());
                descriptionTextView.setTextColor(ThemeUtils.getPopupTextColor());
                descriptionTextView.setText("Enable High Contrast Mode for increased visibility.");
                // The option index chosen in the dialog is passed straight to
                // onContrastModeSelected, so the order of modes must match ContrastMode.
                builder.setCustomView(view).setItems(modes, new DialogInterface.OnClickListener()
                {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                                onContrastModeSelected(which);
                        }
                });
                builder.create();
                builder.show();
        }

        public final void reloadCampuses()
        {
                // A non-empty list is cleared in place; otherwise a fresh list is created.
                List<Campus> current = this.campuses;
                // Keeps the same list object that was handed to the adapter in onCreateView.
                if ((current != null) && (current.size() > 0)) {
                        this.campuses.clear();
                } else {
                        this.campuses = new ArrayList<>();
                }
                // Merges both AppMediator lists without removing duplicates, so a campus present
                // in both appears twice; Collections.sort requires the elements to be mutually
                // Comparable.
                ArrayList allCampuses = new ArrayList();
                allCampuses.addAll(AppMediator.getInstance().getCampuses());
                allCampuses.addAll(AppMediator.getInstance().getAllCampuses());
                Collections.sort(allCampuses);
                for (int i = 0; i < allCampuses.size(); i++)
                {
                        Campus campus = (Campus)allCampuses.get(i);
                        this.campuses.add(campus);
                }
        }

        public void updateContrastViews()
        {
                // Puts the search label ahead of the search field in accessibility traversal
                // order.
                AccessibilityHelper.setTraversalBefore(searchTextView, searchEditText);
                String state;
                if (AccessibilityHelper.isHighContrastMode())
                {
                        this.highContrastImageView.setImageResource(R.drawable.icon_highcontraston);
                        state = "ON";
                }
                else
                {
                        this.highContrastImageView.setImageResource(R.drawable.icon_highcontrastoff);
                        state = "OFF";
                }
                // The layout's spoken description reports the current mode as ON or OFF.
                AccessibilityHelper.setContentDescriptionText(this.highContrastLayout, "Contrast Mode. High Contrast Mode is currently: " + state);
        }

        public void fetchCampusesSecondary()
        {
                String bundleName = BundleCountryResolver.getAppBundleName();
                // Unlike fetchCampuses, this request is built with a null context;
                // secondaryCampusesReceiver listens for its matching action.
                ApiClient api = new ApiClient((Context)null);
                api.getCampusesWithBundleNameSecondary(bundleName);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
                super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onAttach(Context context)
        {
                super.onAttach(context);
                // The hosting context must implement CampusFragmentListener; any other context
                // throws, so the fragment cannot be attached elsewhere.
                if ((context instanceof CampusFragmentListener))
                {
                        this.listener = ((CampusFragmentListener)context);
                        return;
                }
                throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                // Stores a color resource identifier, not a resolved color value, for the
                // comparison in applyCampusColors.
                this.defaultButtonColor = R.color.buttonForeground;
                fetchCampuses();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
                View view = inflater.inflate(R.layout.fragment_register_details_campus, container, false);
                ThemeUtils.applyThemeToView(view);
                this.listView = ((ListView)view.findViewById(R.id.listView));
                // Doubles the default scroll friction so the list slows down faster.
                this.listView.setFriction(ViewConfiguration.getScrollFriction() * 2.0F);
                reloadCampuses();
                // The adapter wraps the same campuses list that reloadCampuses refills.
                this.adapter = new CampusListAdapter(getActivity(), this.campuses);
                this.listView.setAdapter(this.adapter);
                this.listView.setTextFilterEnabled(true);
                this.nextButton = ((Button)view.findViewById(R.id.campusRegNextButton));
                this.searchLayout = ((RelativeLayout)view.findViewById(R.id.searchRelativeLayout));
                this.searchEditText = ((EditText)view.findViewById(R.id.searchFilterEditText));
                this.nextButton.setOnClickListener(new View.OnClickListener()
                {
                        @Override
                        public void onClick(View clickedView)
                        {
                                proceed();
                        }
                });
                ThemeUtils.styleButton(this.nextButton);
                // The next button stays disabled and half transparent until onCampusSelected
                // enables it.
                this.nextButton.setEnabled(false);
                this.nextButton.setAlpha(0.5F);
                this.searchEditText.addTextChangedListener(new TextWatcher()
                {
                        @Override
                        public void afterTextChanged(Editable editable) {}

                        @Override
                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence text, int start, int before, int count)
                        {
                                // Every keystroke reapplies the adapter filter to the full search
                                // text.
                                adapter.getFilter().filter(text);
                        }
                });
                this.searchTextView = ((TextView)view.findViewById(R.id.textViewSearch));
                this.searchTextView.setTextColor(ThemeUtils.getPrimaryTextColor());
                Utilities.setTextSizeDefault(this.searchTextView);
                this.searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                        @Override
                        public void onFocusChange(View focusedView, boolean hasFocus)
                        {
                                if (searchTextView == null) {
                                        return;
                                }
                                // The search label uses the primary text color while the field is
                                // focused and the default text color otherwise.
                                searchTextView.setTextColor(hasFocus ? ThemeUtils.getPrimaryTextColor() : ThemeUtils.getDefaultTextColor());
                        }
                });
                this.highContrastLayout = ((RelativeLayout)view.findViewById(R.id.highContrastRelativeLayout));
                this.highContrastLayout.setOnClickListener(new View.OnClickListener()
                {
                        @Override
                        public void onClick(View clickedView)
                        {
                                showContrastModeDialog();
                        }
                });
                this.highContrastImageView = ((ImageView)view.findViewById(R.id.highContrastImageView));
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                        {
                                // Clearing proceeded lets the next tap on the button call
                                // onProceed again.
                                proceeded = false;
                                // Subtracting the header count maps the list position to an
                                // adapter index; with one header, position 3 reads item 2.
                                Object item = adapter.getItem(position - listView.getHeaderViewsCount());
                                onCampusSelected(item, parent, itemView);
                                if (searchEditText != null) {
                                        searchEditText.clearFocus();
                                }
                        }
                });
                int[] tintColors = { ThemeUtils.getTintColor(), ThemeUtils.getTintColor() };
                // Both focused and unfocused states get the same tint color.
                int[][] tintStates = { { android.R.attr.state_focused }, { -android.R.attr.state_focused } };
                ColorStateList tintList = new ColorStateList(tintStates, tintColors);
                this.searchEditText.getBackground().setTintList(tintList);
                this.searchEditText.setHintTextColor(ThemeUtils.getHintColor());
                ViewTintHelper.setCursorColor(this.searchEditText, ThemeUtils.getDefaultTextColor());
                updateContrastViews();
                return view;
        }

        @Override
        public void onDestroy()
        {
                super.onDestroy();
        }

        @Override
        public void onDetach()
        {
                super.onDetach();
                // Dropped so that no callback reaches a detached host.
                this.listener = null;
        }

        @Override
        public void onPause()
        {
                super.onPause();
                // Unregisters all three receivers registered in onResume, so no broadcast updates
                // the views while the fragment is paused.
                LocalBroadcast.getInstance(getContext()).unregisterReceiver(this.campusesReceiver);
                LocalBroadcast.getInstance(getContext()).unregisterReceiver(this.secondaryCampusesReceiver);
                LocalBroadcast.getInstance(getContext()).unregisterReceiver(this.changeCampusReceiver);
        }

        @Override
        public void onResume()
        {
                super.onResume();
                // After returning from a proceed, the list is rebuilt and the current search text
                // is reapplied so the filtered view matches the field.
                if ((this.proceeded) && (this.adapter != null))
                {
                        reloadCampuses();
                        this.adapter.setItems(this.campuses);
                        this.adapter.notifyDataSetChanged();
                        String filterText = "";
                        if (this.searchEditText != null) {
                                filterText = Utilities.getTextString(this.searchEditText);
                        }
                        this.adapter.getFilter().filter(filterText);
                }
                this.proceeded = false;
                // Relies on listener having been set in onAttach.
                this.listener.setTitle("Select Campus");
                LocalBroadcast.getInstance(getContext()).registerReceiver(this.campusesReceiver, new IntentFilter("getcampuseswithbundlename"));
                LocalBroadcast.getInstance(getContext()).registerReceiver(this.secondaryCampusesReceiver, new IntentFilter("getcampuseswithbundlenamesecondary"));
                LocalBroadcast.getInstance(getContext()).registerReceiver(this.changeCampusReceiver, new IntentFilter("changecampus"));
                // An empty list on a later resume triggers a new fetch; the first resume relies on
                // the fetch from onCreate.
                if ((this.campuses.size() == 0) && (!firstResume)) {
                        fetchCampuses();
                }
                this.firstResume = false;
        }

        @Override
        public void onSaveInstanceState(Bundle outState)
        {
                super.onSaveInstanceState(outState);
        }

        public final void proceed()
        {
                // Without a selected campus the user is prompted and nothing proceeds.
                if (StartSelectCampusActivity.selectedCampus == null)
                {
                        Utilities.showErrorToast("Please select a campus.");
                        return;
                }
                if (StartSelectCampusActivity.selectedCampus == null)
                {
                        Utilities.showErrorToast("Please select a campus");
                        return;
                }
                // The proceeded flag lets onProceed fire only once per selection.
                if (!proceeded) {
                        proceeded = true;
                        listener.onProceed();
                }
        }

        /**
         * Constant order matters: ordinals 0 and 1 match the "Normal" and "High Contrast" dialog
         * entries.
         */
        public static enum ContrastMode
        {
                hcm_off,
                hcm_on;

                private ContrastMode() {}
        }

        /**
         * Callbacks the host activity must implement; onAttach enforces this.
         */
        public static abstract interface CampusFragmentListener
        {
                public abstract void onMultipleCampuses();

                public abstract void onProceed();

                public abstract void setTitle(String title);
        }
}
