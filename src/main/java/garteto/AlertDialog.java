/*
 * Lets screens build, show and dismiss androidx alert dialogs through one app-owned type. Builder
 * forwards each setter to the real builder and returns itself so calls chain; create() wraps the
 * built dialog without showing it, and show() does create() and then shows that wrapper. The
 * wrapper forwards button, window, listener, show and dismiss calls to the single dialog it holds.
 */
package garteto;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * An androidx AlertDialog under the app's name. It wraps the real dialog, and its Builder wraps the
 * real builder; both answer to the real method names.
 */
public class AlertDialog {

    /**
     * Same values as DialogInterface's, so they can be passed straight to getButton.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    private final androidx.appcompat.app.AlertDialog dialog;

    /**
     * Protected, so instances come from Builder, subclasses or code in this package.
     */
    protected AlertDialog(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final androidx.appcompat.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setCustomTitle(View view) {
            builder.setCustomTitle(view);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        /**
         * Builds without showing, so a caller can set an OnShowListener or adjust the window
         * before calling show().
         */
        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        /**
         * Returns the shown wrapper so the caller can dismiss it later or reach its buttons.
         */
        public AlertDialog show() {
            AlertDialog shown = create();
            shown.show();
            return shown;
        }
    }
}
