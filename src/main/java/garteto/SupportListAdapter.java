/*
 * Shows the support list, where FaqSection objects are headers and Faq objects are questions.
 * getItem returns null outside the list's range, so the type and enabled lookups also survive bad
 * positions. Only questions can be tapped. Headers get the primary colour in upper case; questions
 * get the text colour and a divider that the last question of a section keeps invisible.
 */
package garteto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Support screen list: each FaqSection is a header row and each Faq a question row. The last
 * question of a section (Faq.isLastInArrayList) has no divider under it.
 */
public class SupportListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_FAQ = 1;

    private final Activity activity;
    private ArrayList<Object> items;

    public SupportListAdapter(Activity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // For an out-of-range position this returns null instead of throwing. getItemViewType then
        // reports TYPE_FAQ and isEnabled reports false.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover both TYPE_SECTION and TYPE_FAQ so recycled views keep their
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof FaqSection ? TYPE_SECTION : TYPE_FAQ;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headers and null positions are not clickable; only Faq items are.
        return getItem(position) instanceof Faq;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof FaqSection) {
            View row = convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.content_support_section, parent, false);
            TextView title = (TextView) row.findViewById(R.id.titleTextView);
            String name = ((FaqSection) item).section_name;
            // A null section name shows as empty text; otherwise the name is upper-cased, so
            // "Ordering" becomes "ORDERING".
            title.setText(name == null ? "" : name.toUpperCase());
            title.setTextColor(ThemeUtils.getPrimaryColor());
            return row;
        }
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.content_support_faq, parent, false);
        Faq faq = (Faq) item;
        TextView question = (TextView) row.findViewById(R.id.titleTextView);
        question.setText(faq.question);
        question.setTextColor(ThemeUtils.getTextColor());
        // INVISIBLE rather than GONE keeps the divider's space, so the last question's row is as
        // tall as the others.
        row.findViewById(R.id.divider).setVisibility(faq.isLastInArrayList ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
