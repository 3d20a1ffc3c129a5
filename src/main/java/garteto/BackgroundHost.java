/*
 * Lets background-handling code read and set a host view's content, drawable, padding and size,
 * and check whether it is shown or animating.
 */
package garteto;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface BackgroundHost {
    View getContentView();

    Drawable getBackgroundDrawable();

    boolean isAnimating();

    boolean isShown();

    void setBackgroundDrawable(Drawable backgroundDrawable);

    void setPaddingValues(int i, int i2, int i3, int i4);

    void setSize(int i, int i2);
}
