/*
 * Displays one message from the in-memory inbox and marks it opened. onCreate renders it through
 * showMessage, sets and saves is_opened locally, then always sends openInboxMessage. While the
 * screen is resumed, the "openinboxmessage" answer re-renders through showMessage, so refreshed
 * data replaces what was shown. A failure answer shows a toast only when the server sent a
 * message.
 */
package menu.quor.home.inboxfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.ApiClient;
import garteto.AppSession;
import garteto.BaseActivity;
import garteto.ImageLoader;
import garteto.InboxMessage;
import garteto.LocalBroadcast;
import garteto.ThemeUtils;
import garteto.Utilities;

/**
 * One inbox message (extra "inboxid", long). Showing it marks it opened: locally at once, and on
 * the server ("openinboxmessage"), whose answer brings the messages and the user (points for
 * reading) back. "fromHome" (opened from the INBOX tab) picks the slide-back animation.
 */
public class HomeInboxMessageActivity extends BaseActivity {

    /**
     * Read from "inboxid", and 0 when the extra is missing; showMessage looks the message up by
     * this id each time it runs.
     */
    public long inboxId;
    public boolean fromHome;
    public TextView toolbarTitle;
    public TextView titleTextView;
    public TextView dateTextView;
    public TextView bodyTextView;
    public ImageView iconImageView;

    public final BroadcastReceiver openedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessage();
        }
    };

    public final BroadcastReceiver openFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // A missing or empty message shows no toast, so the failure stays silent and the
            // locally shown text remains.
            if (message != null && message.length() > 0) {
                Utilities.showErrorToast(message);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_inbox_message);
        Utilities.applyBrandColors(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        toolbarTitle.setText("Inbox".toUpperCase());
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        bodyTextView = (TextView) findViewById(R.id.bodyTextView);
        iconImageView = (ImageView) findViewById(R.id.iconImageView);
        titleTextView.setTextColor(ThemeUtils.getPrimaryColor());
        bodyTextView.setTextColor(ThemeUtils.getTextColor());

        inboxId = getIntent().getLongExtra("inboxid", 0);
        fromHome = getIntent().getBooleanExtra("fromHome", false);

        // showMessage returns null when the id is not in the inbox; the local mark is then
        // skipped, but the server call below still goes out.
        InboxMessage message = showMessage();
        // Only an unopened message is changed and saved, so reopening a read message does not
        // rewrite stored messages.
        if (message != null && message.is_opened == 0) {
            message.is_opened = 1;
            AppSession.getInstance().saveMessages();
        }
        // Sent on every creation, even when the message was already opened or was not found
        // locally.
        new ApiClient(this).openInboxMessage(inboxId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so an answer that arrives while paused is missed and the
        // screen keeps what it already shows.
        LocalBroadcast.getInstance(this).registerReceiver(openedReceiver, new IntentFilter("openinboxmessage"));
        LocalBroadcast.getInstance(this).registerReceiver(openFailedReceiver, new IntentFilter("openinboxmessage_FAILED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(openedReceiver);
        LocalBroadcast.getInstance(this).unregisterReceiver(openFailedReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a message opened from the INBOX tab slides back to the right; otherwise the default
        // transition is used.
        if (fromHome) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /** Shows the message with this screen's id, or nothing when it is not (or no longer) in the inbox. */
    public InboxMessage showMessage() {
        InboxMessage message = InboxMessage.getInboxMessageFromArray(inboxId);
        if (message == null) {
            return null;
        }
        titleTextView.setText(message.title);
        bodyTextView.setText(message.body);
        // all_users_start_datetime wins whenever it is non-empty; otherwise start_datetime is
        // used.
        String date = message.all_users_start_datetime != null && message.all_users_start_datetime.length() > 0
                ? message.all_users_start_datetime : message.start_datetime;
        // If formatDateTime throws on an unexpected format, the raw string is shown instead; a
        // null or empty date gives empty text.
        try {
            dateTextView.setText(date != null && date.length() > 0 ? Utilities.formatDateTime(date) : "");
        } catch (Exception e) {
            dateTextView.setText(date);
        }
        String iconUrl = message.getIconUrl();
        // An empty icon URL sets the image to GONE, so it takes no layout space.
        if (iconUrl.length() > 0) {
            iconImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(iconUrl).into(iconImageView);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        return message;
    }
}
