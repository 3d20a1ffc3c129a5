/*
 * Builds a styled TextView from the builder's settings, wraps it in a long Toast and places it by
 * OR-ing the vertical gravity with the horizontal position. Builder fields keep their defaults
 * until showNow reads them, and show() routes that work onto the main thread.
 */
package garteto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A coloured text banner shown as a Toast. Each show() queues one long toast, so showing the same
 * builder several times keeps the banner up longer.
 */
public class BannerToast {

    public static class Builder {

        private final Context context;
        private String text = "";
        private int textColor = 0xFFFFFFFF;
        private int backgroundColor = 0xFF323232;
        /**
         * 0 adds no horizontal gravity, so the toast follows setGravity alone.
         */
        private int position = 0;
        private int maxLines = 3;
        private int gravity = Gravity.BOTTOM;
        /**
         * Stays 0, meaning no padding, unless useDefaultStyle is called.
         */
        private int paddingDp = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            // Null becomes "" so the TextView never receives null.
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Horizontal gravity (for example Gravity.CENTER_HORIZONTAL), combined with setGravity's. */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /** Banner padding and text size. */
        public Builder useDefaultStyle() {
            this.paddingDp = 16;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shows on the main thread (posted there when called from another thread). */
        public void show() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showNow();
            } else {
                // showNow reads the fields when it runs, so setter calls made after show() but
                // before the post runs still affect this toast.
                new Handler(Looper.getMainLooper()).post(this::showNow);
            }
        }

        private void showNow() {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(textColor);
            view.setBackgroundColor(backgroundColor);
            view.setMaxLines(maxLines);
            // Centres the text inside the banner; where the banner sits is set by the toast
            // gravity below.
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Zero dp gives zero pixels; after useDefaultStyle the 16 dp are converted for this
            // screen's density.
            int padding = (int) Utilities.dpToPx(context, paddingDp);
            view.setPadding(padding, padding, padding, padding);

            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            // For example, BOTTOM with CENTER_HORIZONTAL gives a bottom-centred banner with no x
            // or y offset.
            toast.setGravity(gravity | position, 0, 0);
            toast.show();
        }
    }
}
