/*
 * Extends a toggle button so its background tint and its compound-drawable tints are handled by
 * two helper objects. The constructor loads both helpers from the same attributes and style.
 * Later, drawable state changes reapply both tints, and the background setters report each new
 * background to the background helper. Until the helper fields are assigned, the superclass
 * constructor can reach these overrides, so each one checks for a null helper first.
 */
package garteto;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class TintToggleButton extends ToggleButton implements BackgroundTintable
{
    public final BackgroundTintHelper backgroundHelper;
    public final TextViewHelper textHelper;
    
    /**
     * Passes a fixed default style attribute to the three-argument constructor.
     */
    public TintToggleButton(final Context context, final AttributeSet set) {
        this(context, set, 16842827);
    }
    
    /**
     * The theme check and helper loading come after super(...), so the helpers work on a fully
     * built view.
     */
    public TintToggleButton(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        ThemeChecks.checkAppTheme(this, this.getContext());
        (this.backgroundHelper = new BackgroundTintHelper(this)).loadFromAttributes(set, n);
        (this.textHelper = new TextViewHelper(this)).loadFromAttributes(set, n);
    }
    
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        final TextViewHelper textHelper = this.textHelper;
        if (textHelper != null) {
            textHelper.applyCompoundDrawablesTints();
        }
    }
    
    @Override
    public ColorStateList getSupportBackgroundTintList() {
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        ColorStateList c;
        if (backgroundHelper != null) {
            c = backgroundHelper.getSupportBackgroundTintList();
        }
        else {
            c = null;
        }
        return c;
    }
    
    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        PorterDuff.Mode d;
        if (backgroundHelper != null) {
            d = backgroundHelper.getSupportBackgroundTintMode();
        }
        else {
            d = null;
        }
        return d;
    }
    
    @Override
    public void setBackgroundDrawable(final Drawable backgroundDrawable) {
        super.setBackgroundDrawable(backgroundDrawable);
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable(backgroundDrawable);
        }
    }
    
    @Override
    public void setBackgroundResource(final int backgroundResource) {
        super.setBackgroundResource(backgroundResource);
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(backgroundResource);
        }
    }
    
    @Override
    public void setSupportBackgroundTintList(final ColorStateList list) {
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintList(list);
        }
    }
    
    @Override
    public void setSupportBackgroundTintMode(final PorterDuff.Mode mode) {
        final BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }
}
