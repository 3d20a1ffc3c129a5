/*
 * Presents a three-page walkthrough: a pager of HowItWorksFragment pages numbered 1 to 3, with a
 * row of dot indicators below it. createDots builds one dot per adapter page and must run after
 * pagerAdapter and dotsContainer are set. onPageSelected runs because the activity registers
 * itself as the pager's listener; it resets every dot and highlights the selected one. Back always
 * closes the screen, unlike on the tabbed rewards screens.
 */
package menu.quor.rewards;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.CheckoutAnalytics;
import androidx.fragment.app.FragmentManager;
import garteto.HowItWorksFragment;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.Utilities;
import androidx.viewpager.widget.ViewPager;
import garteto.ViewTintHelper;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class RewardsHowActivity extends BaseActivity implements HowItWorksFragment.Listener, ViewPager.OnPageChangeListener {

    // region Fields

    public HowPagerAdapter pagerAdapter;

    public TextView toolbarText;

    public ViewPagerCustomDuration pager;

    public LinearLayout dotsContainer;
    public ImageView[] dots;
    public int dotCount;

    // endregion

    // region Methods

    public void updatePointsDisplay() {

        // When accessibility is on, only the toolbar description is set; this screen has no points
        // text.
        if (AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false) {
            return;
        }
        AccessibilityHelper.setToolbarContentDescription(toolbarText, this);
    }

    /**
     * idx must be a page index from 0 to dotCount - 1. The selected drawable is swapped in and
     * tinted with the primary color.
     */
    public final void selectDot(int idx) {
        Drawable drawable = ContextCompat.getDrawable(
            this, R.drawable.pager_selecteditem_dot_bucket3
        );
        dots[idx].setImageDrawable(drawable);
        ViewTintHelper.setPrimaryColorFilter(dots[idx]);
    }

    public final void createDots() {
        // The dot count is read from the adapter, so there is always exactly one dot per page.
        dotCount = pagerAdapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket)
            );

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // setMargins takes pixels, so each side gets 24 px whatever the screen density.
            params.setMargins(24, 0, 24, 0);

            dotsContainer.addView(dots[i], params);
        }

        // The pager opens on page 0, so its dot starts out highlighted.
        selectDot(0);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // endregion

    // region Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_how);

        Utilities.applyBrandColors(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        toolbarText.setText("HOW IT WORKS");
        ThemeUtils.styleToolbarText(toolbarText);

        AppMediator.getInstance().getUser();

        dotsContainer = findViewById(R.id.viewPagerCountDots);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        pagerAdapter = new HowPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setScrollDurationFactor(1.3);

        // A limit of 10 exceeds the three pages, so every page stays attached.
        pager.setOffscreenPageLimit(10);

        pager.setAdapter(pagerAdapter);
        // Registering this activity as the listener is what lets onPageSelected move the
        // highlighted dot.
        pager.addOnPageChangeListener(this);

        // This must run after setAdapter and the dotsContainer lookup, because createDots reads
        // both.
        createDots();

        CheckoutAnalytics.refreshSession("viewed_rewardshowitworks", this);

        updatePointsDisplay();
        ViewGroup root = findViewById(android.R.id.content);
        ThemeUtils.applyRootPadding(root);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.complete(TrackingConstants.REWARDS_HOW);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.start(TrackingConstants.REWARDS_HOW);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    // endregion

    // region Adapter

    public class HowPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<HowItWorksFragment> mFragments = new ArrayList<>();

        public HowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragment numbers start at 1: position 0 becomes 1 and position 2 becomes 3.
            HowItWorksFragment fragment = HowItWorksFragment.newInstance(
                position + 1
            );
            mFragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "HOW IT WORKS";
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // selectDot adds a primary color filter, so each dot's filter is cleared here; otherwise a
        // previously selected dot would keep its tint.
        for (int t = 0; t < dotCount; t++) {
            dots[t].setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket)
            );
            dots[t].clearColorFilter();
        }
        // The logged page number is one-based.
        Utilities.logDebug("page changed to " + (i + 1));
        selectDot(i);
    }

    // endregion
}
