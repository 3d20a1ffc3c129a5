/*
 * Binds PushMessage history entries to list rows, one row per message, reusing a recycled row when
 * the list view supplies one. The list is held by reference and replaced through setItems, and
 * getCount treats a null list as empty. Each row shows three things: the title, hidden when it is
 * empty; the body; and the sent time converted by formatSent. Title and body colours come from
 * ThemeUtils on every bind.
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
 * Rows of the push message history: title, message and the time it was sent (campus time).
 */
public class PushMessageAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<PushMessage> items;

    public PushMessageAdapter(Activity activity, ArrayList<PushMessage> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only the reference changes, and no observer is notified, so the caller must call
     * notifyDataSetChanged for the list view to redraw.
     */
    public void setItems(ArrayList<PushMessage> items) {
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
        // The position doubles as the id, so an id points at whatever message sits at that index
        // after the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.content_pushmessage_item, parent, false);
        PushMessage message = items.get(position);
        TextView title = (TextView) row.findViewById(R.id.titleTextView);
        TextView body = (TextView) row.findViewById(R.id.messageTextView);
        TextView date = (TextView) row.findViewById(R.id.dateTextView);
        title.setText(message.title);
        // Visibility is set both ways because a recycled row may still be GONE from an earlier
        // message that had no title.
        title.setVisibility(message.title == null || message.title.length() == 0 ? View.GONE : View.VISIBLE);
        body.setText(message.message);
        date.setText(formatSent(message.sent_datetime));
        title.setTextColor(ThemeUtils.getPrimaryColor());
        body.setTextColor(ThemeUtils.getTextColor());
        return row;
    }

    /** The server's UTC "yyyy-MM-dd HH:mm:ss" in campus time, or as sent if it does not parse. */
    private static String formatSent(String sent) {
        // A null or empty time becomes an empty date line without calling the formatter.
        if (sent == null || sent.length() == 0) {
            return "";
        }
        try {
            return Utilities.formatDateTime(sent);
        } catch (Exception e) {
            return sent;
        }
    }
}
