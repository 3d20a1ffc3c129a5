/*
 * Shows the values of one option set of the current order item as a tappable list and applies
 * selection rules when a value is tapped. The host activity supplies the order item, the menu item
 * and the combo hooks through OptionListener. newInstance stores the option index in the
 * arguments; onCreateView reads it, filters the visible values, labels the set with its minimum
 * and maximum rule and wires taps to toggleValue. Toggling changes isSelected on the
 * CartItemOptionValue objects, may hand combo values to AppSession, and then asks the host to
 * refresh the order and the adapter to redraw.
 */
package garteto;

import android.content.Context;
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

public class OptionValuesFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_OPTION_NUMBER = "option_number";
	/**
	 * A maximum equal to this number is labelled "Select Many" rather than "Select Up To 50".
	 */
	public final int selectManyThreshold = 50;

    /**
     * Position of this fragment's option set within the order item's options; it is read from the
     * arguments in onCreateView.
     */
    public int optionIndex;
    public OptionListAdapter adapter;
    public ArrayList<Object> visibleValues;
    public TextView selectLabel;
    public TextView nameLabel;
    public MenuItem2 menuItem;
    public CartItemOption optionSet;
    public MenuItemOption menuItemOption;

    public OptionListener listener;
    public ListView listView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OptionValuesFragment.
     */
    public static OptionValuesFragment newInstance(int optionNumber) {
        OptionValuesFragment fragment = new OptionValuesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_OPTION_NUMBER, optionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OptionListener {
        CartOrderItem getOrderItem();
		MenuItem2 getMenuItem();

		void onOptionChanged();
		void refreshOrder();
		void updateComboState(boolean returning);
		boolean isComboMode();
    }

    public OptionValuesFragment() {
    }

	/**
	 * Walks optionSet.values rather than visibleValues, so hidden values are counted too.
	 */
	public final int countSelected() {
		int selected = 0;
		for (int currentIndex = 0; currentIndex < optionSet.values.size(); currentIndex++) {
			CartItemOptionValue currentOptionValue = optionSet.values.get(currentIndex);
			if (currentOptionValue.isSelected) {
				selected++;
			}
		}
		return selected;
	}

    public final void toggleValue(Object value) {
		// Taps on adapter items that are not option values are ignored before any state changes.
		if(!( value instanceof CartItemOptionValue))
			return;

		// remember that an option selection changed

		listener.onOptionChanged();

		final CartItemOptionValue optionValue = (CartItemOptionValue)value;

		// Both the old state and the count are taken before anything below changes, so the rules
		// compare against the state at the moment of the tap.
		boolean oldSelected = optionValue.isSelected;
		final int selected = countSelected();
		boolean updateCombo;

		// Only values that are manually online and not hidden can change; all others fall through
		// to the unavailable messages at the end.
		if( optionValue.menu_item_option_value.getManualOnline() && ( ! optionValue.menu_item_option_value.getIsHidden() ) ){
			// out of stock values cannot be toggled
			if (optionValue.menu_item_option_value.mobile_stock_available == 0) {
				// A stock of exactly zero blocks the toggle with a toast naming the stock status
				// and returns before the order is refreshed.
				Location2 location = AppSession.getInstance().getCurrentLocation();
				Utilities.showErrorToast(optionValue.menu_item_option_value.name + " is currently "
						+ location.getStockStatusText(optionValue.menu_item_option_value).toLowerCase() + ".");
				return;
			}

			// Cannot uncheck required option if none are checked.
			if(oldSelected && !optionValue.multiSelect) {
				// A selected single-choice value is cleared only when the set allows zero choices
				// and the value is not a combo value; otherwise tapping it again leaves it
				// selected.
				if( (menuItemOption.minimum == 0) && (optionValue.menu_item_option_value.combo_itemid == 0) ){
					optionValue.isSelected = false;
				}
			} else if (!optionValue.multiSelect) {
				// unselect all values
				for (int currentIndex = 0; currentIndex < optionSet.values.size(); currentIndex++) {
					CartItemOptionValue currentOptionValue = optionSet.values.get(currentIndex);
					currentOptionValue.isSelected = false;
				}

				// A combo value stays cleared here, and the combo steps below decide whether it
				// ends up selected.
				if(optionValue.menu_item_option_value.combo_itemid == 0) {
					optionValue.isSelected = true;
				}
			}

			if(oldSelected && optionValue.multiSelect) {
				// Deselection is refused only when the minimum is exactly 1. With one value
				// selected, 1 - 1 = 0 < 1 shows the toast, while a minimum of 2 never blocks here.
				// In combo option sets nothing is cleared either way.
				if (selected - 1 < menuItemOption.minimum && menuItemOption.minimum == 1) {
					if( optionSet.menu_item_option.is_combo == 0 ) {
						Utilities.showErrorToast("Please select at least one.");
					}
				} else {
					if( optionSet.menu_item_option.is_combo == 0 ) {
						optionValue.isSelected = false;
					}
				}
			} else if(!oldSelected && optionValue.multiSelect) {
				// With a maximum of 3 and three values selected, 3 + 1 > 3 refuses a fourth;
				// otherwise the value is selected unless it is a combo value.
				if (selected + 1 > menuItemOption.maximum) {
					Utilities.showErrorToast("Cannot select more than " + menuItemOption.maximum + ".");
				} else {
					if (optionValue.menu_item_option_value.combo_itemid == 0) {
						optionValue.isSelected = true;
					}
				}
			}

			updateCombo = true;

			if (optionValue.menu_item_option_value.combo_itemid > 0) {

				// Without a current location or menu, the method returns early and skips the order
				// refresh and the redraw at the end.
				if (AppSession.getInstance().getCurrentLocation() == null ||
						AppSession.getInstance().getCurrentLocation().menu == null) {
					return;
				}

				//using combo_itemid as endpoint
				MenuCatalog comboMenu;
				comboMenu = AppSession.getInstance().getCurrentLocation().menu;
				MenuItem2 comboMenuItem;
				comboMenuItem = comboMenu.getItemFromID(optionValue.menu_item_option_value.combo_itemid);

				// An id that is not in the menu shows a toast and returns without refreshing.
				if (comboMenuItem == null) {
					Utilities.showErrorToast("Menu Item not found for " + optionValue.menu_item_option_value.name);
					return;
				}

				// if the endpoint has options, navigate to it
				if (optionValue.combo_itemid == comboMenuItem.itemid &&
					comboMenuItem.options.size() > 0 &&
					optionValue.isSelected) {

					// Reached when the value already carries this combo item, the item has options
					// and the value is selected. The stored cart item is handed to AppSession and
					// the host enters combo editing through updateComboState(true), without the
					// cart item being rebuilt.
					AppSession.getInstance().setComboOptionValue(optionValue);

					// make endpoint item
					AppSession.getInstance().setComboCartItem(optionValue.combo_cart_order_item);
					AppSession.getInstance().setComboMenuItem(comboMenuItem);

					listener.updateComboState(true);
					updateCombo = false;
				}

				// remove
				else if (optionValue.combo_itemid == comboMenuItem.itemid &&
						 comboMenuItem.options.size() == 0 &&
						 optionValue.isSelected) {

					// get rid of it
					optionValue.isSelected = false;
					// A tap on an attached combo item that has no options toggles it off, and
					// updateCombo false keeps the step below from selecting it again.
					updateCombo = false;
				}

				// On a first tap, or a tap on an unselected value, the combo menu item and a fresh
				// cart item are attached, replacing any earlier one.
				if (updateCombo) {
					// task is done adding
					optionValue.combo_itemid = comboMenuItem.itemid;
					optionValue.combo_menu_item = comboMenuItem;
					optionValue.combo_cart_order_item = CartOrderItem.setupCartItem(comboMenuItem, false, null);
					// An item without options is selected at once; one with options stays
					// unselected and goes to AppSession so the host can collect its options
					// through updateComboState(false).
					if (comboMenuItem.options.size() == 0) {
						optionValue.isSelected = true;
					} else {
						optionValue.isSelected = false;

						AppSession.getInstance().setComboOptionValue(optionValue);
						// make endpoint item
						AppSession.getInstance().setComboCartItem(optionValue.combo_cart_order_item);
						AppSession.getInstance().setComboMenuItem(comboMenuItem);

						listener.updateComboState(false);
					}
				}

			}
			// Also runs after the refusal toasts above, so the host recomputes the order and the
			// list redraws on every tap that reaches this point.
			listener.refreshOrder();
			adapter.notifyDataSetChanged();
		} else if (AppSession.getInstance().getCurrentLocation().isVirtualQueue() &&
								optionValue.menu_item_option_value.unavailable_reason == 1 &&
								optionValue.menu_item_option_value.qty_per_timeslot > 0) {

			// A virtual-queue location with reason code 1 and a per-timeslot quantity gets the
			// time slot message; every other unavailable value gets the generic message below.
			String errorUnavailable = optionValue.menu_item_option_value.name + " is unavailable at this time. Please select a different date or time slot.";
			Utilities.showErrorToast(errorUnavailable);
		} else {
			String errorUnavailable = optionValue.menu_item_option_value.name + " is currently unavailable.";
			Utilities.showErrorToast(errorUnavailable);
		}

	}

    /**
     * Does nothing until the adapter exists, which happens in onCreateView, and a host is
     * attached.
     */
    public void notifyAdapterChanged() {
        if(adapter != null){
            if(listener != null) {
                listener.refreshOrder();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-reads the order item from the host. When there is no order item, no options list, or
     * optionIndex is past the end of the list, optionSet, menuItemOption and visibleValues keep
     * their earlier values.
     */
    public void rebuildVisibleValues() {

        // figure out current menu item, if any
        menuItem = listener.getMenuItem();

        // figure out current order item, if any
        CartOrderItem orderItem = null;
        boolean isReady = false;

        if (listener != null) {
            orderItem = listener.getOrderItem();
            isReady = orderItem != null && orderItem.options != null;
        }

        // figure out current option set, if any
        if (isReady && (optionIndex < orderItem.options.size())) {
            optionSet = orderItem.options.get(optionIndex);
            menuItemOption = optionSet.menu_item_option;

            // move the options that arent hidden
            // from the option values to a list
            visibleValues = new ArrayList<>();
            for (int currentIndex = 0; currentIndex < optionSet.values.size(); currentIndex++) {
                CartItemOptionValue currentOptionValue = optionSet.values.get(currentIndex);
				// Skips null values and values without menu data, as well as hidden, deleted and,
				// in combo mode, combo-hidden ones.
				if (currentOptionValue == null) {
					continue;
				}
				MenuItemVariant optionValueDB = currentOptionValue.menu_item_option_value;
				if (optionValueDB == null) {
					continue;
				}

                if (optionValueDB.getIsHidden()) {
                    continue;
                }

                if (optionValueDB.is_deleted == 1) {
                    continue;
                }

                if (listener.isComboMode() && optionValueDB.combo_hide != 0) {
                    continue;
                }

                visibleValues.add(currentOptionValue);
            }

            // rebuild list
            if (adapter != null) {
                // On the first call, from onCreateView, the adapter does not exist yet; later
                // calls push the new list into it.
                adapter.setItems(visibleValues);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OptionListener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof OptionListener) {
            listener = (OptionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_details, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        //reduce scroll velocity/friction
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

		ViewUtils.applyStyle(rootView);

        // grab arguments
        optionIndex = getArguments().getInt(ARG_OPTION_NUMBER);
        // Depends on optionIndex being set just above, and fills menuItemOption, which decides
        // below whether the list gets an adapter.
        rebuildVisibleValues();

        // setup mame/select labels
        selectLabel = (TextView) rootView.findViewById(R.id.selectTextView);
        nameLabel = (TextView) rootView.findViewById(R.id.nameTextView);

        // style labels
        nameLabel.setTextColor(Utilities.getThemeColor(R.color.textForeground));
        selectLabel.setTextColor(Utilities.getThemeColor(R.color.textForeground));
        nameLabel.setTypeface(ViewUtils.getHeaderTypeface());

        // Without a matching option set, the labels keep their inflated text and no adapter or tap
        // handler is set.
        if (menuItemOption != null) {
            // only one option can be matched
            if ((menuItemOption.maximum == 1) && (menuItemOption.minimum == 1)) {
                // For example: max 1 and min 1 gives "Required", max 1 and min 0 gives "Select
                // One", max 4 and min 2 gives "Select 2", max 50 with min at most 1 gives "Select
                // Many", and max 4 with min 0 gives "Select Up To 4".
                selectLabel.setText("Required");
            } else if(menuItemOption.maximum == 1){
                selectLabel.setText("Select One");
            } else if((menuItemOption.maximum > 1) && (menuItemOption.minimum > 1)) {
                String selectMinimum = "Select " + menuItemOption.minimum;
                selectLabel.setText(selectMinimum);
            } else if (menuItemOption.maximum == selectManyThreshold) {
            // if many options can be matched
                selectLabel.setText("Select Many");
            } else {
                String selectValue = "Select Up To " + menuItemOption.maximum;
                selectLabel.setText(selectValue);
            }

            // setup our individual header
            nameLabel.setText(menuItemOption.name.toUpperCase());

            CartOrderItem orderItem = listener.getOrderItem();
            String optionCount = "";
            if (orderItem != null && orderItem.options != null ) {
                // Counts the option sets of the order item, not the values in this set.
                optionCount = orderItem.options.size() + " options available";
            }

            AccessibilityUtils.setAccessibilityText(nameLabel, (Utilities.getTextString(nameLabel) + "; heading; " + optionCount));

            AccessibilityUtils.setAccessibilityText(selectLabel, ("This option set has the following condition: " +
                    Utilities.getTextString(selectLabel) + "; heading"));

            adapter = new OptionListAdapter(getActivity(), visibleValues, menuItemOption);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Object value = adapter.getItem(pos);
                    toggleValue(value);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // toggleValue and rebuildVisibleValues call the listener without checking it, so they must
        // run only while the fragment is attached.
        listener = null;
    }

}
