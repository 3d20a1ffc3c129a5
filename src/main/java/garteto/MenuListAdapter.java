/*
 * Turns a flat list of section headers and menu items into list rows, and narrows it to a search
 * query. The adapter keeps two lists: allItems holds every row and items holds the rows on screen.
 * The Filter runs filterRows over allItems and then swaps in the result. It also stores the query,
 * so that updateItems can apply the same query to new data. getView picks the section or item
 * layout by the row's class.
 */
package garteto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of a location's menu: SectionModel headers, each followed by its MenuItem2 rows. The filter
 * keeps the items whose searchable text (name, description, section name) contains every word of
 * the query, with the header of each section that still has items; an empty query shows all rows.
 */
public class MenuListAdapter extends BaseAdapter implements Filterable {
    /**
     * The view-type numbers returned by getItemViewType; Android needs them to run from 0 to
     * getViewTypeCount() - 1, here 0 and 1.
     */
    public static final int ROW_SECTION = 0;
    public static final int ROW_ITEM = 1;

    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * The unfiltered rows; filtering always starts from this list, never from items.
     */
    public ArrayList<Object> allItems;
    /**
     * The rows the list shows; it is the same list object as allItems until a filter result or
     * updateItems replaces it.
     */
    public ArrayList<Object> items;
    /**
     * The last published filter text, kept so that updateItems can reapply it to new rows.
     */
    public CharSequence query = "";
    /**
     * Created lazily by getFilter and then reused.
     */
    public Filter filter;

    public MenuListAdapter(Activity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // A null list becomes an empty one, so getCount and the filter never see null.
        this.allItems = items != null ? items : new ArrayList<Object>();
        this.items = this.allItems;
    }

    /**
     * Replaces the rows, keeping the current query applied. Callers call notifyDataSetChanged.
     */
    public void updateItems(ArrayList<Object> newItems) {
        allItems = newItems != null ? newItems : new ArrayList<Object>();
        // With an empty query, filterRows returns a copy, so items never becomes the same object
        // as allItems after an update.
        items = filterRows(allItems, query);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null; getItemViewType then reports ROW_ITEM and
        // isEnabled reports false.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so a recycled convertView passed to getView always has the layout
        // of the row's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof SectionModel ? ROW_SECTION : ROW_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only item rows can be tapped; headers and any other object cannot.
        return getItem(position) instanceof MenuItem2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        if (row instanceof SectionModel) {
            // Reusing convertView is safe here because the list recycles views by view type, so it
            // already has the section layout.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.content_order_menu_section, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            titleTextView.setText(((SectionModel) row).name.toUpperCase());
            titleTextView.setTextColor(ThemeUtils.getHeaderTextColor());
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.content_order_menu_item, parent, false);
        MenuItem2 item = (MenuItem2) row;
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        TextView stockTextView = (TextView) view.findViewById(R.id.stockLevelTextView);
        ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);

        titleTextView.setText(item.name);
        descriptionTextView.setText(item.description);
        // Visibility is set on every bind because a recycled row may carry the previous item's
        // state.
        descriptionTextView.setVisibility(item.description == null || item.description.length() == 0 ? View.GONE : View.VISIBLE);
        // Uses price_display when positive, otherwise price_base; for example display 0 and base
        // 350 shows formatCents(350), and both 0 leaves the price blank.
        int price = item.price_display > 0 ? item.price_display : item.price_base;
        priceTextView.setText(price > 0 ? Utilities.formatCents(price) : "");
        priceTextView.setTextColor(ThemeUtils.getPrimaryColor());

        Location2 location = AppSession.getInstance().getCurrentLocation();
        boolean available = item.getManualOnline() && item.mobile_stock_available != 0;
        // Zero stock with a current location shows that location's stock text. Zero stock with no
        // location falls through: an online item then hides the label but stays dimmed.
        if (item.mobile_stock_available == 0 && location != null) {
            stockTextView.setText(location.getStockStatusText(item));
            stockTextView.setVisibility(View.VISIBLE);
        } else if (!item.getManualOnline()) {
            stockTextView.setText("Unavailable");
            stockTextView.setVisibility(View.VISIBLE);
        } else {
            stockTextView.setVisibility(View.GONE);
        }
        view.setAlpha(available ? 1.0f : 0.5f);

        String imageUrl = item.getIconImageUrl();
        // An empty URL hides the image view, so the text spans the row instead of showing a blank
        // slot.
        if (imageUrl.length() > 0) {
            itemImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(imageUrl).placeholder(R.drawable.food_placeholder).into(itemImageView);
        } else {
            itemImageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Android's Filter calls this on a worker thread; it only reads allItems and
                    // builds a new list, and the swap happens in publishResults.
                    ArrayList<Object> rows = filterRows(allItems, constraint);
                    FilterResults results = new FilterResults();
                    results.values = rows;
                    results.count = rows.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Stored as a String, with null turned into "", so updateItems reapplies the
                    // same query.
                    query = constraint == null ? "" : constraint.toString();
                    items = (ArrayList<Object>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * The rows of source that match text: matching items, each under its section's header.
     */
    public static ArrayList<Object> filterRows(ArrayList<Object> source, CharSequence text) {
        // Trimmed and lower-cased in Locale.US; for example "  Veg  Soup " becomes "veg soup".
        // Trimming before the split prevents an empty first word.
        String needle = text == null ? "" : text.toString().trim().toLowerCase(Locale.US);
        // An empty query returns a copy of every row, headers and any other objects included.
        if (needle.length() == 0) return new ArrayList<Object>(source);
        // Splits on runs of whitespace; for example "veg soup" gives ["veg", "soup"].
        String[] words = needle.split("\\s+");
        ArrayList<Object> rows = new ArrayList<Object>();
        // A header waits here until its first matching item. It is added once, then cleared, so a
        // section without matches adds no header.
        SectionModel pendingSection = null;
        for (Object row : source) {
            if (row instanceof SectionModel) {
                pendingSection = (SectionModel) row;
            } else if (row instanceof MenuItem2) {
                String haystack = ((MenuItem2) row).getSearchableString().toLowerCase(Locale.US);
                boolean matches = true;
                for (String word : words) {
                    // Every word must appear somewhere as a substring, in any order; for example
                    // "ch" matches both "chicken" and "lunch".
                    if (!haystack.contains(word)) {
                        matches = false;
                        break;
                    }
                }
                if (!matches) continue;
                if (pendingSection != null) {
                    rows.add(pendingSection);
                    pendingSection = null;
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
