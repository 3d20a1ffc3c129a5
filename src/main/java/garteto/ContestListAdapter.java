/*
 * Turns a list of contests into rows showing title, description, points per entry, entry counts, a
 * status line and an image. The status follows a fixed order: an awarded contest shows its winner,
 * then a full one shows a notice, otherwise the remaining entries are shown. Rows are recycled,
 * and every field is rewritten on each bind so no stale data carries over.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Rows of one contests tab (view number 0 open, 1 full, other = the user's entries). Every item
 * is a Contest.
 */
public class ContestListAdapter extends BaseAdapter {

    /**
     * Typed as Object, but getView casts every entry to Contest, so any other element type throws
     * ClassCastException.
     */
    public ArrayList<Object> items;
    public final LayoutInflater inflater;
    public final int viewNumber;

    public ContestListAdapter(FragmentActivity activity, ArrayList<Object> items, int viewNumber) {
        super();
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewNumber = viewNumber;
    }

    /**
     * Swaps the list without notifying; callers call notifyDataSetChanged.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with a contest when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.fragment_contests_store_item, parent, false);
        }
        // The theme is applied on every bind, reused rows included.
        ThemeUtils.applyTheme(row);
        Contest contest = (Contest) getItem(position);

        TextView titleText = row.findViewById(R.id.titleTextView);
        TextView descriptionText = row.findViewById(R.id.descriptionTextView);
        TextView pointsText = row.findViewById(R.id.pointsTextView);
        ImageView starImage = row.findViewById(R.id.starImageView);
        TextView entriesText = row.findViewById(R.id.entriesTextView);
        TextView statusText = row.findViewById(R.id.statusTextView);
        ImageView contestImage = row.findViewById(R.id.contestImageView);

        titleText.setText(contest.title);
        descriptionText.setText(contest.description);
        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // resource id.
        pointsText.setText(contest.points_per_entry + "");
        pointsText.setTextColor(ThemeUtils.getAccentColor());
        ThemeUtils.tintImage(starImage, ThemeUtils.getAccentColor());

        // Total 12, max 50 and user count 3 give "Entries: 12 of 50  (yours: 3)"; a user count of
        // 0 drops the suffix.
        String entries = "Entries: " + contest.total_entries + " of " + contest.max_entries;
        if (contest.user_entry_count > 0) {
            entries += "  (yours: " + contest.user_entry_count + ")";
        }
        entriesText.setText(entries);

        String status;
        // Awarded is checked before full, so a contest that is both shows its winner. The campus
        // name is added in parentheses only when it is non-empty.
        if (contest.is_contest_awarded == 1) {
            status = "Winner: " + contest.winner_user_name
                    + (contest.winner_campus_name != null && contest.winner_campus_name.length() > 0 ? " (" + contest.winner_campus_name + ")" : "");
        } else if (contest.is_contest_full == 1) {
            status = "Contest full - the winner will be drawn soon.";
        } else {
            // For example, a getRemaining of 38 shows "38 entries left".
            status = contest.getRemaining() + " entries left";
        }
        statusText.setText(status);
        statusText.setTextColor(ThemeUtils.getAccentColor());

        // An empty URL shows the bundled placeholder. equalsIgnoreCase is called on the result, so
        // getImageUrl must not return null.
        if (contest.getImageUrl().equalsIgnoreCase("")) {
            contestImage.setImageResource(R.drawable.reward_placeholder);
        } else {
            // fit() scales the loaded image to the image view's measured size.
            ImageLoader.get().load(contest.getImageUrl()).fit().into(contestImage);
        }

        AccessibilityHelper.setContentDescriptionText(pointsText, "Costs " + contest.points_per_entry + " points per entry.");
        return row;
    }
}
