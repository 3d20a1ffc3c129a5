/*
 * Wraps androidx NotificationCompat.Builder so that each overridden setter returns this subclass.
 * A chain such as setSmallIcon(...).setContentTitle(...) therefore keeps the Builder type. Each
 * override calls super first, so the notification is built as NotificationCompat builds it.
 * TextStyle adds nothing to BigTextStyle.
 */
package garteto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * androidx NotificationCompat under the name the push service uses: Builder is
 * NotificationCompat.Builder (its setters return this Builder), TextStyle is BigTextStyle.
 */
public class NotificationHelper {

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context, String channelId) {
            // channelId is passed straight to NotificationCompat.Builder, which uses it for the
            // notification channel on Android versions that have channels.
            super(context, channelId);
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setLargeIcon(Bitmap icon) {
            super.setLargeIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setStyle(NotificationCompat.Style style) {
            super.setStyle(style);
            return this;
        }

        @Override
        public Builder setSound(Uri sound) {
            super.setSound(sound);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }
    }

    public static class TextStyle extends NotificationCompat.BigTextStyle {
    }
}
