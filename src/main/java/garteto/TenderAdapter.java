/*
 * Lists the TenderItem names on the checkout tender screen, one text row each, reusing recycled
 * rows. The list is read directly, so it must not be null. Each bind sets the text colour from
 * ThemeUtils, so recycled rows follow the current contrast mode.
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
 * Lists the tender type names of the checkout tender screen, one text row each.
 */
public class TenderAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<TenderItem> items;

    public TenderAdapter(Activity activity, ArrayList<TenderItem> items) {
        this.activity = activity;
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
        // The position is the id, so ids follow list order rather than any tender identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.content_checkout_tender_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
        // Only the name is shown; TenderItem has no other field to display.
        title.setText(items.get(position).tenderName);
        title.setTextColor(ThemeUtils.getTextColor());
        return convertView;
    }
}
