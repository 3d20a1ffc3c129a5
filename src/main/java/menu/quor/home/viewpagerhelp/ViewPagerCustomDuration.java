package menu.quor.home.viewpagerhelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import garteto.DurationScroller;
import garteto.PagerWidget;
import garteto.Utilities;

/**
 * Pager whose page-change animation length can be scaled and whose swipe handling can be switched
 * off at runtime.
 */
public class ViewPagerCustomDuration extends PagerWidget {
    public DurationScroller scroller = null;
    public boolean gesturesEnabled = true;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }


    // Replaces the pager's private scroller with one whose duration can be scaled
    public final void initScroller() {
        try {
            // Relies on ViewPager (PagerWidget's superclass) declaring an instance field named
            // "mScroller" and a static field "sInterpolator"; if either lookup fails, the
            // exception is only reported and scroller stays null.
            Field sScroller = PagerWidget.class.getSuperclass().getDeclaredField("mScroller");
            sScroller.setAccessible(true);
            Field sInterpolator = PagerWidget.class.getSuperclass().getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // Reuses the pager's own static interpolator, so only the duration changes and the
            // easing curve stays the same.
            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            sScroller.set(this, scroller);
        } catch (Exception e) {
            Utilities.reportException(e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Depends on initScroller having succeeded, since scroller is null otherwise.
        scroller.setDurationFactor(scrollFactor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false here and in onTouchEvent means the pager neither starts
        // nor consumes swipes, and intercepted events pass on to children.
        if (gesturesEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gesturesEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setGesturesEnabled(boolean status) {
        this.gesturesEnabled = status;
    }
}
