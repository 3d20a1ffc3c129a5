/*
 * Feeds a list view of campuses and narrows it by typed search text. filteredItems holds the full
 * list given to the constructor or setItems, while items holds the rows on screen; getCount,
 * getItem, getItemId and getView all read items. CampusFilter searches filteredItems off the UI
 * thread, and publishResults swaps its result into items and tells the view to redraw. Each row
 * compares its campus id with the static selection in StartSelectCampusActivity to choose the
 * checkmark and the text color.
 */
package garteto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.StartSelectCampusActivity;

public class CampusListAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows currently shown; replaced by publishResults with each filter result, or by setItems.
     */
    public List<Campus> items;
    /**
     * Base list that every filter pass searches; only the constructor and setItems assign it, so a
     * narrowed result never shrinks what the next search scans.
     */
    public List<Campus> filteredItems;
    public Context context;
    public CampusFilter filter;

    public CampusListAdapter(Context context, List<Campus> items) {
        this.context = context;
        this.items = items;
        // Both fields share one list until a filter publishes, so every campus shows before any
        // search.
        this.filteredItems = items;

        // Creates the CampusFilter now so the field is already set when a search starts.
        getFilter();
    }

    /**
     * Resets both the shown rows and the search base, which drops any earlier filter result; no
     * notifyDataSetChanged is issued here.
     */
    public void setItems(List<Campus> items) {
        this.items = items;
        filteredItems = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CampusFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of an element equal to this one in items, so duplicate entries
        // share the first copy's id, and after filtering ids are positions within the narrowed
        // rows.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_register_details_campus_item, parent, false);
        }
        ViewUtils.applyStyle(view);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        ImageView checkmarkImageView = (ImageView) view.findViewById(R.id.checkmarkImageView);

        // Guards against a null list or a position past the end; in those cases the row is
        // returned unfilled.
        if (items != null && position < items.size()) {
            Campus campus = items.get(position);
            if (campus == null) {
                return view;
            }

            titleTextView.setText(campus.name);
            // A blank icon URL loads the placeholder drawable directly; any other URL loads with
            // that placeholder set, and both are fitted and rounded with this transform into
            // iconImageView.
            RoundedTransform t = new RoundedTransform(25, 0);

            //set icon
            (!campus.getIconImageUrl().equalsIgnoreCase("")
                    ? ImageLoader.get().loadUrl(campus.getIconImageUrl()).placeholder(R.drawable.school_placeholder)
                    : ImageLoader.get().loadResource(R.drawable.school_placeholder))
                    .fit().transform(t).into(iconImageView);

            // set the color to selected or deselected
            if (StartSelectCampusActivity.selectedCampus != null && StartSelectCampusActivity.selectedCampus.campusid == campus.campusid) {
                // Both branches set checkmark visibility and title color, because a recycled row
                // may still carry the other state.
                checkmarkImageView.setVisibility(View.VISIBLE);
                if (campus.brand_hexcolor_primary != null && campus.brand_hexcolor_primary.length() > 0) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; the empty catch then leaves the title in whatever color it already
                    // had.
                    try {
                        int colorForText;
                        // In high-contrast or accessible mode the brand color is ignored: the
                        // checkmark gets the primary filter and the title gets the contrast
                        // background color.
                        if (AccessibilityUtils.getInstance().isHighContrastOrAccessible()){
                            ColorUtils.setPrimaryColorFilter(checkmarkImageView);
                            colorForText = AccessibilityUtils.getInstance().getContrastBackgroundColor();
                        }
                        else {
                            // Color.parseColor accepts only #RRGGBB or #AARRGGBB forms, so the
                            // brand hex goes through withHashPrefix first.
                            String sColor = ColorUtils.withHashPrefix(campus.brand_hexcolor_primary);
                            ColorUtils.setColorFilterHex(checkmarkImageView, sColor);
                            colorForText = Color.parseColor(sColor);
                        }
                        titleTextView.setTextColor(colorForText);

                    } catch (Exception e) { }
                }
                else {
                    // Without a brand color, the selected row falls back to the primary filter and
                    // the theme's buttonForeground color.
                    ColorUtils.setPrimaryColorFilter(checkmarkImageView);
                    titleTextView.setTextColor(Utilities.getThemeColor(R.color.buttonForeground));
                }
            }
            else {
                checkmarkImageView.setVisibility(View.GONE);
                titleTextView.setTextColor(ViewUtils.getDefaultTextColor());
            }

            LinearLayout bottomLinearLayout = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayout);
            LinearLayout bottomLinearLayoutFull = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayoutFull);
            // Only the last row shows the full-width bottom line and hides the short one; for
            // example, with 5 rows only position 4 does. All other rows do the reverse, and both
            // views are set each time because rows are recycled.
            if (bottomLinearLayout != null && bottomLinearLayoutFull != null && position == getCount() - 1) {
                bottomLinearLayoutFull.setVisibility(View.VISIBLE);
                bottomLinearLayout.setVisibility(View.GONE);
            }
            else if (bottomLinearLayout != null && bottomLinearLayoutFull != null) {
                bottomLinearLayout.setVisibility(View.VISIBLE);
                bottomLinearLayoutFull.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public class CampusFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns the whole base list, so clearing the search
            // brings back every campus.
            if (constraint != null && constraint.length() > 0) {
                List<Campus> tempList = new ArrayList<Campus>();

                // search campus name, city and search keywords
                for (int i = 0; i < filteredItems.size(); i++) {
                    Campus campus = filteredItems.get(i);
                    // Matching is a case-insensitive substring test on the name, or on the city
                    // when the city is non-empty. For example, "vil" matches the city
                    // "Springville". A hit here skips the keyword check, so a campus is added at
                    // most once.
                    if (campus.getName().toUpperCase().contains(constraint.toString().toUpperCase()) || campus.getCity().length() > 0 && campus.getCity().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        tempList.add(campus);
                    }
                    else if (campus.search_keywords != null && campus.search_keywords.length() > 0){
                        // Keywords are split on commas and each piece is trimmed. For example, "
                        // tech" with constraint "Tec" compares "TECH" with "TEC" and matches, and
                        // the break stops after the first hit.
                        String[] searchKeywords = campus.search_keywords.split(",");
                        for (int j=0; j < searchKeywords.length; j++) {
                            if (searchKeywords[j].trim().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                tempList.add(campus);
                                break;
                            }
                        }
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            }
            else {
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; items becomes either the new list or the base list itself.
            items = (List<Campus>) results.values;
            notifyDataSetChanged();
        }
    }
}
