/*
 * Serves the legal list's rows from the given LegalMenuItem list; each row shows only the item's
 * title, and the row id is the position.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.touchnet.orderahead.R;

import java.util.List;

/**
 * Rows of the legal list: one title per LegalMenuItem, each leading to its page.
 */
public class LegalListAdapter extends BaseAdapter {

    /**
     * Held as passed; the adapter never changes it.
     */
    public final List<LegalMenuItem> items;
    public final LayoutInflater inflater;

    public LegalListAdapter(FragmentActivity activity, List<LegalMenuItem> items) {
        super();
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Items carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.fragment_profile_legal_item, parent, false);
        // The theme is applied on every bind, recycled rows included, before the title is set.
        ThemeUtils.applyTheme(row);
        TextView titleText = row.findViewById(R.id.titleTextView);
        titleText.setText(items.get(position).title);
        return row;
    }
}
