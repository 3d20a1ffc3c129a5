package garteto;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager widget: an androidx ViewPager, so TabLayout can be set up with it.
 */
public class PagerWidget extends ViewPager {

    /**
     * Page-change callbacks of this pager (onPageScrolled, onPageSelected, onPageScrollStateChanged).
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public PagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
