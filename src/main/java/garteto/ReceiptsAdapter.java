/*
 * Lists past OrderInfo entries as rows of date, location name and total. The location name comes
 * from CafeteriaLookup, looked up by the order's locationid. Refunded orders show "Refunded" in
 * the error colour in place of the formatted total. getCount and getItem read orders directly, so
 * the list must not be null.
 */
package garteto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Past orders on the receipts screen: date, place and total of each.
 */
public class ReceiptsAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<OrderInfo> orders;

    public ReceiptsAdapter(Activity activity, ArrayList<OrderInfo> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    /**
     * The reference is swapped without notifying observers; the caller must call
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<OrderInfo> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The order id, not the position, is the item id, so an id stays with its order when the
        // list is replaced.
        return orders.get(position).orderid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.content_receipts_all_item, parent, false);
        }
        OrderInfo order = orders.get(position);
        TextView date = (TextView) convertView.findViewById(R.id.dateTextView);
        TextView place = (TextView) convertView.findViewById(R.id.locationTextView);
        TextView total = (TextView) convertView.findViewById(R.id.totalTextView);

        // A missing or empty datetime leaves the date blank; otherwise the ordinal date and the
        // clock time are joined with ", ".
        date.setText(order.order_datetime == null || order.order_datetime.length() == 0 ? ""
                : Utilities.formatOrdinalDate(order.order_datetime, true) + ", " + Utilities.formatClock(order.order_datetime));
        // The lookup can return null for an unknown locationid, and that case shows an empty
        // place.
        Location2 location = CafeteriaLookup.findLocationById(order.locationid);
        place.setText(location != null ? location.name : "");
        // Only isrefunded == 1 counts as refunded; any other value shows the total in cents as
        // money.
        total.setText(order.isrefunded == 1 ? "Refunded" : Utilities.formatCents(order.total));

        date.setTextColor(ThemeUtils.getTextColor());
        place.setTextColor(ThemeUtils.getTextColor());
        total.setTextColor(order.isrefunded == 1 ? ThemeUtils.getErrorColor() : ThemeUtils.getAccentColor());
        return convertView;
    }
}
