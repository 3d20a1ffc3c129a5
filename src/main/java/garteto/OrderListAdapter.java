/*
 * Binds three kinds of rows, picked by each object's class: cafeteria headings, tappable location
 * rows and order rows. Any row that is neither a Location2 nor an OrderListItem is drawn as a
 * heading. On order rows, the check-in and cancel buttons call ApiClient directly; cancel first
 * asks for confirmation in a dialog. The list is held as a wildcard, so one adapter can serve both
 * the campus list and the order queue.
 */
package garteto;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Rows of two lists: the home tab's campus list (a Cafeteria heads the Location2 rows under it)
 * and the order queue (OrderListItem rows with cancel and check-in buttons).
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Kept within 0..2 to match getViewTypeCount, as Android requires.
     */
    public static final int TYPE_CAFETERIA = 0;
    public static final int TYPE_LOCATION = 1;
    public static final int TYPE_ORDER = 2;

    public Activity activity;
    /**
     * A mixed list; setItems swaps only the reference, and the screen changes when
     * notifyDataSetChanged is next called.
     */
    public ArrayList<?> items;

    public OrderListAdapter(Activity activity, ArrayList<?> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Location2) {
            return TYPE_LOCATION;
        }
        if (item instanceof OrderListItem) {
            return TYPE_ORDER;
        }
        // The fallback case: Cafeteria objects and anything else land here.
        return TYPE_CAFETERIA;
    }

    /** Cafeteria headings and order rows are not tapped; their buttons are. */
    @Override
    public boolean isEnabled(int position) {
        // The adapter's own comment covers the headings and order rows; the result is that only
        // location rows respond to list taps.
        return getItemViewType(position) == TYPE_LOCATION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (type == TYPE_CAFETERIA) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.content_order_list_cafeteria, parent, false);
            }
            Object item = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.nameTextView);
            // A heading that is not a Cafeteria shows its String.valueOf text; for example a
            // String heading shows as it is.
            name.setText(item instanceof Cafeteria ? ((Cafeteria) item).getName() : String.valueOf(item));
            name.setTextColor(ThemeUtils.getTextColor());
            return convertView;
        }
        if (type == TYPE_LOCATION) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.content_order_list_location, parent, false);
            }
            Location2 location = (Location2) getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.nameTextView);
            TextView status = (TextView) convertView.findViewById(R.id.statusTextView);
            View divider = convertView.findViewById(R.id.listdivider);
            name.setText(location.name);
            name.setTextColor(ThemeUtils.getTextColor());
            status.setText(location.getLocationStatusToDisplay());
            status.setTextColor(ThemeUtils.getAccentColor());
            // The divider is hidden under a location marked last, so it does not sit above the
            // next heading.
            divider.setVisibility(location.isLastInArrayList ? View.GONE : View.VISIBLE);
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.content_order_list_order, parent, false);
        }
        final OrderListItem row = (OrderListItem) getItem(position);
        TextView number = (TextView) convertView.findViewById(R.id.orderNumberTextView);
        TextView place = (TextView) convertView.findViewById(R.id.locationTextView);
        TextView status = (TextView) convertView.findViewById(R.id.statusTextView);
        Button checkin = (Button) convertView.findViewById(R.id.checkinButton);
        Button cancel = (Button) convertView.findViewById(R.id.cancelButton);

        number.setText("Order #" + row.order.getOrderNumberString());
        // The location name is looked up by the order's locationid; an id with no match leaves the
        // text blank.
        Location2 location = CafeteriaLookup.findLocationById(row.order.locationid);
        place.setText(location != null ? location.name : "");
        status.setText(row.getStatusText());
        number.setTextColor(ThemeUtils.getTextColor());
        place.setTextColor(ThemeUtils.getTextColor());
        status.setTextColor(ThemeUtils.getAccentColor());

        // Visibility and listeners are reset on every bind, because a recycled view still holds
        // the previous order's buttons and its captured row.
        checkin.setVisibility(row.needsCheckin() ? View.VISIBLE : View.GONE);
        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the check-in with an empty second argument; nothing here refreshes the
                // list afterwards.
                new ApiClient(activity).checkInOrder(row.order.orderid, "");
            }
        });
        cancel.setVisibility(row.canCancel() ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel(row.order);
            }
        });
        return convertView;
    }

    public final void confirmCancel(final OrderInfo order) {
        // The cancel request is sent only from the positive button; "Keep" has a null listener, so
        // it just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle("CANCEL ORDER")
                .setMessage("Are you sure you want to cancel order #" + order.getOrderNumberString() + "?")
                .setPositiveButton("Cancel Order", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApiClient(activity).cancelPendingOrder(order.orderid);
                    }
                })
                .setNegativeButton("Keep", null)
                .show();
    }
}
