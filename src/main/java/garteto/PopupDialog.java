package garteto;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A choice dialog with a custom header view (the contrast mode chooser).
 */
public class PopupDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** The view shown above the items, in place of a plain title. */
        public Builder setCustomView(View view) {
            setCustomTitle(view);
            return this;
        }
    }
}
