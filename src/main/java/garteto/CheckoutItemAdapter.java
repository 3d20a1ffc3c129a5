package garteto;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.List;

import singletons.MyApplication;

/**
 * An adapter to display shopping cart items in a ListView.
 */
public class CheckoutItemAdapter extends BaseAdapter {
    public Context context;
    public List<CartOrderItem> items;
    public boolean disabled = false;

	/**
	 * An adapter to display items in the ListView.
	 *
	 * @param context    The parent context that this adapter is being used in.
	 * @param items      The list of items to initially display
	 * @param isDisabled Whether or not this adapter's list allows its elements to be clicked/selected
	 */
	public CheckoutItemAdapter(Context context, List<CartOrderItem> items, boolean isDisabled) {
		// Cache the parent context and the items to display
		this.context = context;
		this.items = items;
		this.disabled = isDisabled;
	}

	public void setItems(List<CartOrderItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index of the first element equal to this item, so equal items share the
		// lower index.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CartOrderItem item = items.get(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.content_checkout_item, parent, false);
		}

		// Style is applied on every bind because recycled rows arrive with whatever a previous
		// item left.
		ViewUtils.applyStyle(convertView);

		TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
		TextView detailsTextView = (TextView) convertView.findViewById(R.id.itemDetailsTextView);
		TextView priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);

		// Get item name
		String item_name = "Item Not Found";
		if (item != null && item.menu_item != null && item.menu_item.name != null)
			item_name = item.menu_item.name;

		titleTextView.setText(item_name);//display name

        priceTextView.setTextColor(item!=null && item.meal_ex_applied? ViewUtils.getAccentColor() : ViewUtils.getTextColor());

        // Get the list of values
		String values_string = item.getValuesString();

		// If there are any values, add them to the UI
		if (values_string != null && !values_string.equalsIgnoreCase("")) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(values_string);
		} else {
			detailsTextView.setVisibility(View.GONE);
		}

		int price = computeItemPrice(item);
		// A zero or negative total shows empty text instead of an amount.
		if (price > 0) {
			priceTextView.setText(Utilities.formatCents(price));
		}else{
			priceTextView.setText("");
		}

		final RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(R.id.deleteRelativeLayout);
		// Disabled means edit mode: the price fades out and the delete control fades in over 200
		// ms, and isEnabled blocks row clicks.
		if (disabled) {
			//EDIT MODE
			priceTextView.setAlpha(1);
			priceTextView.animate().alpha(0).setDuration(200);

			deleteLayout.setAlpha(0);
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.animate().alpha(1).setDuration(200);
		}else {
			//NORMAL MODE
			deleteLayout.setVisibility(View.GONE);

			priceTextView.animate().alpha(1).setDuration(200);
		}
		// Rebound on every bind so a recycled row removes the item it now shows.
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromCart(item);
			}
		});

		return convertView;
	}
	/**
	 * Base price plus option overages and selected value prices. Example: base 500, list_free 2,
	 * overage 50, three selected values at 100: 500 + 1 * 50 + 300 = 850. Returns 0 when menu_item
	 * is null.
	 */
	public final int computeItemPrice(CartOrderItem cartOrderItem) {

		int price = 0;

		if (cartOrderItem.menu_item == null)
			return price;

		// start with the base price
		price = cartOrderItem.menu_item.price_base;

		// add the selected values to the total
		for (int i = 0; i < cartOrderItem.options.size(); i++) {
			CartItemOption curValue           = cartOrderItem.options.get(i);
			MenuItemOption miOption = curValue.menu_item_option;

			// If there is no menu_item_option, the price can't be computed
			if (miOption == null)
				return 0;

			// if there are included values or overage prices in this option...
			if (miOption.list_free > 0 || miOption.list_price_overage > 0) {
				int selectedCount = 0;
				// get the total count of selected options for this option list
				for (int p = 0; p < curValue.values.size(); p++) {
					if (curValue.values.get(p).isSelected)
						selectedCount++;
				}
				// if selected options is higher than free options, then add the overage value to the price
				if (selectedCount > curValue.menu_item_option.list_free) {
					price += (selectedCount-curValue.menu_item_option.list_free) * curValue.menu_item_option.list_price_overage;
				}
			}

			// add the current options's selected values to the total as well
			for (int p = 0; p < curValue.values.size(); p++) {
				CartItemOptionValue cartValue = curValue.values.get(p);

				// This is a MenuItemOptionValue
				if (cartValue != null && cartValue.isSelected && cartValue.combo_itemid == 0)
					price += cartValue.menu_item_option_value.price;

					// This is a Combo Item
				else if (cartValue != null && cartValue.isSelected && cartValue.combo_itemid > 0)
					price += CartOrderItem.getPriceForCustomizedComboItem(cartValue, cartValue.combo_cart_order_item);
			}
		}
		return price;
	}

	@Override
	public boolean isEnabled(int position) {
		return !disabled;
	}

	public final void removeFromCart(CartOrderItem cartItem){
		// Removes the first item equal to cartItem from the session cart; this adapter's items
		// list is not changed here. An Intent with action notification_call_cart_api is then
		// sent as a local broadcast.
		AppSession.getInstance().getCurrentSession().cart.items.remove(cartItem);

        if (cartItem != null && cartItem.menu_item != null && cartItem.menu_item.name != null) {
            Utilities.showShortSuccessToast(cartItem.menu_item.name + " Removed");
        }

		Intent intent = new Intent("notification_call_cart_api");
		LocalBroadcast.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
		}
	}
