/*
 * Keeps a filtered copy of the session's messages in the messages field, and the inner adapter
 * draws its rows straight from that list. loadMessages rebuilds the list from AppSession and
 * switches between the list and the empty-state text. It runs when the view is created, on every
 * resume, and whenever the "notification_mediator_messages_updated" broadcast arrives. That
 * receiver is registered only between onResume and onPause. Unlike the login form, this fragment
 * accepts a host that does not implement its listener; such a host simply gets no callbacks.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

/**
 * INBOX tab of the home screen: the user's inbox messages (AppSession.getMessages()), unread ones
 * marked. The messages are fetched again each time the tab resumes; when they change the host is
 * told (onMessagesChanged), and a tapped message is opened by the host (openInboxMessage).
 */
public class InboxFragment extends Fragment {

    public interface InboxFragmentListener {
        void onMessagesChanged();

        void openInboxMessage(long inboxId);
    }

    /**
     * Null when the host does not implement InboxFragmentListener, and again after onDetach, so
     * every use checks for null first.
     */
    public InboxFragmentListener listener;
    public ListView listView;
    public TextView noMessagesTextView;
    /**
     * Final and refilled in place by loadMessages, so the adapter always reads this same list
     * object.
     */
    public final List<InboxMessage> messages = new ArrayList<>();
    public InboxAdapter adapter;

    public final BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads before telling the host, so the host sees the list already updated.
            loadMessages();
            if (listener != null) {
                listener.onMessagesChanged();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // No exception here: with a non-implementing host, taps and change notices are dropped.
        if (context instanceof InboxFragmentListener) {
            listener = (InboxFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        noMessagesTextView = (TextView) view.findViewById(R.id.noMessagesTextView);
        noMessagesTextView.setTextColor(ThemeUtils.getTextColor());
        adapter = new InboxAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes the filtered messages list, and the host gets the message's
                // inboxid, not the position.
                InboxMessage message = (InboxMessage) adapter.getItem(position);
                if (listener != null) {
                    listener.openInboxMessage(message.inboxid);
                }
            }
        });
        // The adapter already exists at this point, so this first load also sets the list and
        // empty-text visibility.
        loadMessages();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are handled only while the tab is
        // in front; ones sent while paused are missed until the reload below.
        LocalBroadcast.getInstance(getActivity()).registerReceiver(messagesReceiver, new IntentFilter("notification_mediator_messages_updated"));
        // Redraws from what AppSession holds now, before any server data arrives.
        loadMessages();
        if (AppSession.getInstance().getUser() != null) {
            // The server fetch is made only for a logged-in user; a guest just sees the cached
            // session messages.
            new ApiClient(null).getInboxMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(messagesReceiver);
    }

    /** Shown messages: those not disabled, in AppSession's order. */
    public void loadMessages() {
        // Cleared first so repeated loads do not duplicate rows. Only messages with is_disabled 0
        // are kept: of three messages with one disabled, two rows show.
        messages.clear();
        for (InboxMessage m : AppSession.getInstance().getMessages()) {
            if (m.is_disabled == 0) {
                messages.add(m);
            }
        }
        // Before onCreateView the views do not exist, so only the data list is filled.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text and the list are opposites: the text shows exactly when no message passed
        // the filter.
        noMessagesTextView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public class InboxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the messages' inboxid values rather than positions.
            return messages.get(position).inboxid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and every field is set again below, so stale values from an
            // earlier message never show.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.content_inbox_item, parent, false);
            InboxMessage message = messages.get(position);
            TextView title = (TextView) row.findViewById(R.id.titleTextView);
            TextView body = (TextView) row.findViewById(R.id.bodyTextView);
            View unread = row.findViewById(R.id.unreadIndicator);
            ImageView icon = (ImageView) row.findViewById(R.id.iconImageView);
            title.setText(message.title);
            title.setTextColor(ThemeUtils.getTextColor());
            body.setText(message.body);
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
            // aligned.
            unread.setVisibility(message.is_opened == 0 ? View.VISIBLE : View.INVISIBLE);
            String iconUrl = message.getIconUrl();
            // An empty icon URL hides the icon with GONE, giving its space to the text; otherwise
            // the icon is loaded into the view.
            if (iconUrl.length() > 0) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(iconUrl).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
