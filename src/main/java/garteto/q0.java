package garteto;

import android.content.Context;

/**
 * AlertDialog under the short name the update prompt uses: q0.a is its builder
 * (r = setTitle, h = setMessage, n/j = positive/negative button, d = setCancelable, a = create).
 */
public class q0 extends AlertDialog {

    protected q0(androidx.appcompat.app.AlertDialog dialog) {
        super(dialog);
    }

    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        @Override
        public q0 a() {
            return new q0(createReal());
        }
    }
}
