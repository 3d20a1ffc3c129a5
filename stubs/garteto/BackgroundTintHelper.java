// Stand-in for a library internal: appcompat's AppCompatBackgroundHelper (package-private in the served appcompat)
package garteto;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
/**
 * Reads only android:backgroundTint, no tint mode; a resource background keeps the current tint
 * rather than taking one for that resource, and a set drawable drops even a tint set in code.
 */
public class BackgroundTintHelper {
    private final View view;
    private ColorStateList tint;
    private PorterDuff.Mode mode;
    public BackgroundTintHelper(View view) { this.view = view; }
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.backgroundTint}, defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                tint = a.getColorStateList(0);
            }
        } finally {
            a.recycle();
        }
        applySupportBackgroundTint();
    }
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        if (background != null && (tint != null || mode != null)) {
            background = background.mutate();
            if (tint != null) {
                background.setTintList(tint);
            }
            if (mode != null) {
                background.setTintMode(mode);
            }
        }
    }
    public ColorStateList getSupportBackgroundTintList() { return tint; }
    public PorterDuff.Mode getSupportBackgroundTintMode() { return mode; }
    public void setSupportBackgroundTintList(ColorStateList list) {
        tint = list;
        applySupportBackgroundTint();
    }
    public void setSupportBackgroundTintMode(PorterDuff.Mode m) {
        mode = m;
        applySupportBackgroundTint();
    }
    /** A background set directly drops the tint taken from a resource. */
    public void onSetBackgroundDrawable(Drawable background) {
        tint = null;
        applySupportBackgroundTint();
    }
    public void onSetBackgroundResource(int resId) { applySupportBackgroundTint(); }
}
