/*
 * Supplies an AdapterView with rows for a mixed list of past orders and other entries. Each
 * OrderInfo becomes a clickable row inflated from fragment_home_reorder_item. The row shows date,
 * cafeteria, location, icon, total and up to four lines of top-level item names and details. Every
 * other entry becomes a blank, disabled View. Cafeteria and location are resolved by id through
 * CafeteriaLookup. After filling a row, getView builds an accessibility description from whichever
 * views hold visible text.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class ReorderAdapter extends BaseAdapter {
    
    /**
     * Backing list, replaced whole by setItems; positions index straight into it.
     */
    public ArrayList<Object> items;
    
    public final LayoutInflater inflater;
    
    public final Context context;
    
    public ReorderAdapter(final Context context, final ArrayList<Object> items) {
        this.items = items;
        // The inflater is fetched once from the layout inflater system service and reused for
        // every row.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.context = context;
    }
    
    public void setItems(final ArrayList<Object> items) {
        // Only swaps the reference; the widget sees the new list the next time it asks for the
        // count and views.
        this.items = items;
    }
    
    public int getCount() {
        return this.items.size();
    }
    
    public Object getItem(final int n) {
        return this.items.get(n);
    }
    
    public long getItemId(final int n) {
        // Ids are positions, so they don't stay with an item when the list changes.
        return n;
    }
    
    public int getViewTypeCount() {
        // Two types, 0 for orders and 1 for everything else, so the widget recycles order rows
        // only into order rows.
        return 2;
    }
    
    public int getItemViewType(final int n) {
        // Location2 and any other type both map to 1; a null item also lands on 1, since
        // instanceof is false for null.
        if (this.getItem(n) instanceof OrderInfo) {
            return 0;
        }
        if (this.getItem(n) instanceof Location2) {
            return 1;
        }
        return 1;
    }
    
    public boolean isEnabled(final int n) {
        // Only order rows can be selected.
        return this.getItemViewType(n) == 0 && true;
    }
    
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final int itemViewType = this.getItemViewType(position);
        TextView dateView = null;
        TextView cafeteriaView = null;
        TextView locationView = null;
        TextView totalView = null;
        TextView itemNameView1 = null;
        TextView itemDetailsView1 = null;
        TextView itemNameView2 = null;
        TextView itemDetailsView2 = null;
        TextView itemNameView3 = null;
        TextView itemDetailsView3 = null;
        TextView itemNameView4 = null;
        // A recycled view is reused as it is; a new layout is inflated only for order rows, and
        // any other row gets a plain empty View.
        if (convertView == null && itemViewType == 0) {
            convertView = this.inflater.inflate(R.layout.fragment_home_reorder_item, viewGroup, false);
        }
        if (convertView == null) {
            convertView = new View(this.context);
        }
        if (itemViewType == 0) {
            final OrderInfo order = (OrderInfo)this.getItem(position);
            if (order != null) {
                // Runs before any view is filled, since convertView may hold another order's
                // content.
                ViewUtils.resetView(convertView);
                dateView = (TextView)convertView.findViewById(R.id.dateTextView);
                dateView.setText(Utilities.formatRelativeDate(order.order_datetime));
                cafeteriaView = (TextView)convertView.findViewById(R.id.cafeteriaTextView);
                locationView = (TextView)convertView.findViewById(R.id.locationTextView);
                final ImageView imageView = (ImageView)convertView.findViewById(R.id.iconImageView);
                totalView = (TextView)convertView.findViewById(R.id.totalTextView);
                final int total = order.total;
                totalView.setText(Utilities.formatCents(total));
                // A total of zero hides the total view. It is shown again explicitly, since the
                // view may be reused.
                if (total == 0) {
                    totalView.setVisibility(View.GONE);
                }
                else {
                    totalView.setVisibility(View.VISIBLE);
                }
                // Both ids are looked up on every bind; if either lookup fails, the row returns
                // here with only date and total set and no content description.
                final Cafeteria cafeteria = CafeteriaLookup.findCafeteriaById(order.cafeteriaid);
                final Location2 location = CafeteriaLookup.findLocationById(order.locationid);
                if (location == null || cafeteria == null) {
                    return convertView;
                }
                cafeteriaView.setText(cafeteria.getName());
                locationView.setText(location.name);
                // The icon is requested only when the location's URL is non-empty, and the loader
                // cross-fades it in through ImageTransform(1, true).
                if (!location.getIconImageUrl().equalsIgnoreCase("")) {
                    ImageLoader.with().load(location.getIconImageUrl()).crossFade().transform(new ImageTransform(1, true)).into(imageView);
                }
                itemNameView1 = (TextView)convertView.findViewById(R.id.itemNameTextView1);
                itemDetailsView1 = (TextView)convertView.findViewById(R.id.itemDetailsTextView1);
                itemNameView2 = (TextView)convertView.findViewById(R.id.itemNameTextView2);
                itemDetailsView2 = (TextView)convertView.findViewById(R.id.itemDetailsTextView2);
                itemNameView3 = (TextView)convertView.findViewById(R.id.itemNameTextView3);
                itemDetailsView3 = (TextView)convertView.findViewById(R.id.itemDetailsTextView3);
                itemNameView4 = (TextView)convertView.findViewById(R.id.itemNameTextView4);
                // Only entries whose combo_itemid is 0 are listed, so items inside a combo don't
                // take a line of their own.
                final List<OrderItem> list = new ArrayList<OrderItem>();
                for (final OrderItem orderItem : order.items) {
                    if (orderItem.combo_itemid == 0L) {
                        list.add(orderItem);
                    }
                }
                if (list.size() != 0) {
                    String details1 = null;
                    String details2 = null;
                    String details3 = null;
                    // With one item only the first pair is set; with more, the next branch writes
                    // the first pair again along with the second.
                    if (list.size() == 1 && list.get(0) != null) {
                        itemNameView1.setText(new StringBuilder().append("").append(list.get(0).name).toString());
                        details1 = list.get(0).getValuesString();
                        itemDetailsView1.setText(details1);
                    }
                    if (list.size() > 1 && list.get(1) != null) {
                        itemNameView1.setText(new StringBuilder().append("").append(list.get(0).name).toString());
                        details1 = list.get(0).getValuesString();
                        itemDetailsView1.setText(details1);
                        itemNameView2.setText(new StringBuilder().append("").append(list.get(1).name).toString());
                        details2 = list.get(1).getValuesString();
                        itemDetailsView2.setText(details2);
                        itemNameView2.setVisibility(View.VISIBLE);
                        itemDetailsView2.setVisibility(View.VISIBLE);
                    }
                    else {
                        itemNameView2.setVisibility(View.GONE);
                        itemDetailsView2.setVisibility(View.GONE);
                    }
                    if (list.size() > 2 && list.get(2) != null) {
                        details3 = list.get(2).getValuesString();
                        itemNameView3.setText(new StringBuilder().append("").append(list.get(2).name).toString());
                        itemDetailsView3.setText(details3);
                        itemNameView3.setVisibility(View.VISIBLE);
                        itemDetailsView3.setVisibility(View.VISIBLE);
                    }
                    else {
                        itemNameView3.setVisibility(View.GONE);
                        itemDetailsView3.setVisibility(View.GONE);
                    }
                    // The fourth line shows the fourth name only when there are exactly four
                    // items; with more it sums up the rest, so six items give "+3 more items".
                    if (list.size() > 3 && list.get(3) != null) {
                        String string;
                        if (list.size() == 4) {
                            string = new StringBuilder().append("").append(list.get(3).name).toString();
                        }
                        else {
                            string = new StringBuilder().append("+").append(list.size() - 3).append(" more items").toString();
                        }
                        itemNameView4.setText(string);
                        itemNameView4.setVisibility(View.VISIBLE);
                    }
                    else {
                        itemNameView4.setVisibility(View.GONE);
                    }
                    // Details that came out null or empty are hidden afterwards, so an item
                    // without values shows just its name.
                    if (details1 == null || details1.length() == 0) {
                        itemDetailsView1.setVisibility(View.GONE);
                    }
                    if (details2 == null || details2.length() == 0) {
                        itemDetailsView2.setVisibility(View.GONE);
                    }
                    if (details3 == null || details3.length() == 0) {
                        itemDetailsView3.setVisibility(View.GONE);
                    }
                    ((LinearLayout)convertView.findViewById(R.id.topLayoutGap)).setVisibility((position == 0) ? View.GONE : View.VISIBLE);
                }
            }
        }
        // Build the spoken description of the row for accessibility services.
        try {
            // On rows that are not orders, every view here stays null. Any exception in this block
            // is caught and dropped, so the row is still returned, just without a description.
            String description = "";
            if (Utilities.hasVisibleText(locationView)) {
                description = description + "Location: " + Utilities.getTextString(locationView);
            }
            if (Utilities.hasVisibleText(cafeteriaView)) {
                description = description + "; Cafeteria: " + Utilities.getTextString(cafeteriaView);
            }
            // This phrase is appended whether or not any item line follows.
            description = description + "; This order was for the following items: ";
            if (Utilities.hasVisibleText(itemNameView1)) {
                description = description + "; " + Utilities.getTextString(itemNameView1);
            }
            if (Utilities.hasVisibleText(itemDetailsView1)) {
                description = description + "; " + Utilities.getTextString(itemDetailsView1);
            }
            if (Utilities.hasVisibleText(itemNameView2)) {
                description = description + "; " + Utilities.getTextString(itemNameView2);
            }
            if (Utilities.hasVisibleText(itemDetailsView2)) {
                description = description + "; " + Utilities.getTextString(itemDetailsView2);
            }
            if (Utilities.hasVisibleText(itemNameView3)) {
                description = description + "; " + Utilities.getTextString(itemNameView3);
            }
            if (Utilities.hasVisibleText(itemDetailsView3)) {
                description = description + "; " + Utilities.getTextString(itemDetailsView3);
            }
            if (Utilities.hasVisibleText(itemNameView4)) {
                description = description + "; " + Utilities.getTextString(itemNameView4);
            }
            if (Utilities.hasVisibleText(dateView)) {
                description = description + "; This item was last ordered: " + Utilities.getTextString(dateView);
            }
            if (Utilities.hasVisibleText(totalView)) {
                description = description + "; The total for this item is: " + Utilities.getTextString(totalView);
            }
            // The closing hint ends every description that gets this far.
            AccessibilityUtils.setContentDescriptionText(convertView, description + "; Double tap to add this item to your cart and go directly to the checkout screen");
        }
        catch (Exception ex) {}
        return convertView;
    }
}
