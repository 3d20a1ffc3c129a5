// Stand-in for a library internal: appcompat's AppCompatTextHelper (compound-drawable tint; package-private in the served appcompat)
package garteto;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;
public class TextViewHelper {
    private final TextView view;
    private ColorStateList drawableTint;
    public TextViewHelper(TextView view) { this.view = view; }
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only the platform drawableTint is read; AppCompatTextHelper reads appcompat's
        // drawableTint and drawableTintMode.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.drawableTint}, defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                drawableTint = a.getColorStateList(0);
            }
        } finally {
            a.recycle();
        }
        applyCompoundDrawablesTints();
    }
    public void applyCompoundDrawablesTints() {
        if (drawableTint == null) {
            return;
        }
        for (Drawable d : view.getCompoundDrawablesRelative()) {
            if (d != null) {
                d.mutate().setTintList(drawableTint);
            }
        }
    }
}
