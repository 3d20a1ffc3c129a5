/*
 * Binds PointRow objects to the checkout points layout, showing the label and the points number.
 * The rows list is kept as given, and every row is disabled, so the breakdown is read-only.
 */
package garteto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Rows of the checkout points breakdown: label on the left, points on the right.
 */
public class PointsAdapter extends BaseAdapter {

    public final ArrayList<PointRow> rows;
    public final LayoutInflater inflater;

    public PointsAdapter(Activity activity, ArrayList<PointRow> rows) {
        super();
        this.rows = rows;
        // Gets the inflater from the activity's system service; this works the same as
        // LayoutInflater.from.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row responds to taps, the total included.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.content_checkout_points_item, parent, false);
        // The theme is applied on every bind, so a recycled view is themed again.
        ThemeUtils.applyTheme(row);
        PointRow pointRow = rows.get(position);
        TextView labelText = row.findViewById(R.id.titleTextView);
        TextView pointsText = row.findViewById(R.id.pointsTextView);
        labelText.setText(pointRow.label);
        // Shown as a plain integer; negative values keep their "-", and no "+" is added.
        pointsText.setText(pointRow.points + "");
        pointsText.setTextColor(ThemeUtils.getAccentColor());
        return row;
    }
}
