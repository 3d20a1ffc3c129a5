// Stand-in for a library internal: androidx core's TintableBackgroundView
package garteto;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
public interface BackgroundTintable {
    ColorStateList getSupportBackgroundTintList();
    PorterDuff.Mode getSupportBackgroundTintMode();
    void setSupportBackgroundTintList(ColorStateList list);
    void setSupportBackgroundTintMode(PorterDuff.Mode mode);
}
