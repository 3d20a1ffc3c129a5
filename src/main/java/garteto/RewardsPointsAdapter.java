/*
 * Shows the points history as rows of description, date and signed points, with a star icon. The
 * points value and star are coloured by sign: the error colour for spending, the accent colour
 * otherwise. An accessibility description spells out "Spent" or "Earned" so screen readers do not
 * have to read a bare signed number.
 */
package garteto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Rows of the points history: description and date on the left, the signed points on the right.
 */
public class RewardsPointsAdapter extends BaseAdapter {

    public ArrayList<PointsItem> items;
    public final LayoutInflater inflater;
    public final Context context;

    /**
     * The inflater is taken from the activity's system service once and reused for every row.
     */
    public RewardsPointsAdapter(Activity activity, ArrayList<PointsItem> items) {
        super();
        this.items = items;
        this.context = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without notifying; callers call notifyDataSetChanged.
     */
    public void setItems(ArrayList<PointsItem> items) {
        // Only the reference changes; the caller must call notifyDataSetChanged afterwards.
        this.items = items;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.fragment_rewards_pointshistory_item, parent, false);
        // Themeing comes before the colours below, so the sign-based points colour wins over any
        // colour the theme pass sets.
        ThemeUtils.applyTheme(row);
        PointsItem item = (PointsItem) getItem(position);

        TextView descriptionText = row.findViewById(R.id.descriptionTextView);
        TextView dateText = row.findViewById(R.id.dateTextView);
        TextView pointsText = row.findViewById(R.id.pointsTextView);
        ImageView starImage = row.findViewById(R.id.starImageView);

        descriptionText.setText(item.description);
        dateText.setText(item.date);
        pointsText.setText(item.getPointsText());
        // Only negative values count as spent; zero shows in the accent colour like an earning.
        int color = item.points < 0 ? ThemeUtils.getErrorColor() : ThemeUtils.getAccentColor();
        pointsText.setTextColor(color);
        ThemeUtils.tintImage(starImage, color);
        // For example, -50 reads "Spent 50 points." and 20 reads "Earned 20 points."
        AccessibilityHelper.setContentDescriptionText(pointsText,
                (item.points < 0 ? "Spent " + (-item.points) : "Earned " + item.points) + " points.");
        return row;
    }
}
