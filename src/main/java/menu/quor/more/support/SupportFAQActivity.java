/*
 * Shows the session's FAQ list one entry per page in a swipeable pager, opening at the FAQ whose
 * id arrives in the "faqid" extra. onCreate wires the toolbar, the contact row, the previous and
 * next buttons and the pager. onResume registers for "getfaqs" broadcasts and moves the pager to
 * the current faq's position. Each page change goes through onPageSelected, which sets the toolbar
 * to the FAQ's section name, repaints the indicator dots and enables or disables the buttons. The
 * adapter, the dots and the button states all index AppSession's FAQ list, so a "getfaqs"
 * broadcast refreshes the adapter and rebuilds the dots to keep them in step.
 */
package menu.quor.more.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

import menu.quor.home.viewpagerhelp.ViewPagerCustomDuration;

import garteto.PagerWidget;
import garteto.FaqFragment;
import garteto.DebugUtils;
import garteto.Faq;
import garteto.FaqSection;
import garteto.LocalBroadcast;
import garteto.AppSession;
import garteto.CafeteriaLookup;
import garteto.AccessibilityUtils;
import garteto.BaseActivity;
import garteto.ViewUtils;
import garteto.ColorUtils;
import garteto.ContextCompat;

/**
 * The activity is registered as its own page-change listener in onCreate, so the three page
 * callbacks below drive the title, the dots and the button states.
 */
public class SupportFAQActivity extends BaseActivity implements FaqFragment.Callback, PagerWidget.PageChangeListener {
    /**
     * Page count when the dots were last built; onPageSelected loops up to this count over
     * dotViews, so rebuildDots always replaces both together.
     */
    public int pageCount;
    public LinearLayout dotsLayout;
    public ImageView[] dotViews;
    public FaqPagerAdapter pagerAdapter;
    public TextView toolbarTitle;
    public ViewPagerCustomDuration viewPager;

    public LinearLayout contactLayout;

    public Button prevButton;
    public Button nextButton;


    /**
     * Stays true for one second after a contact tap; the contact row's listener sets it and a
     * delayed runnable clears it.
     */
    public boolean contactClickPending = false;

    /**
     * Stores the last state passed to onPageScrollStateChanged.
     */
    public int scrollState = 0;
    /**Page index from the last scroll callback**/
    public int lastPage = -1;
    /**
     * The FAQ currently shown, replaced by onPageSelected; onResume maps its faqid back to a pager
     * position after a pause.
     */
    public Faq faq;
    public long faqId = 0;

    /**The intent gives us the id of the faq which we use to find the section to set the title**/
    public FaqSection section = null;


    /**Just reload everything we are viewing by notifying data changed**/
    public final BroadcastReceiver faqsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is null until onCreate builds it. notifyDataSetChanged makes the pager
            // re-read getCount from the session list, and onDataChanged then rebuilds the dots so
            // their number matches the new count.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                onDataChanged(SupportFAQActivity.this);
            }
        }
    };


    /*************************************************************************************************************************
     * CUSTOM INHERITED METHODS
     **************************************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_faq);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        DebugUtils.applyBrandColors(this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("");

       /** Text title*/
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.applyTitleFont(toolbarTitle);
        toolbarTitle.setText("");

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyFonts(rootView);

        contactLayout = (LinearLayout)findViewById(R.id.contactLinearLayout);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore further taps for one second
                if(contactClickPending) {
                    return;
                }
                // The flag is set before sending so that a second tap returns early. For example,
                // taps at 0 ms and 400 ms open one chooser, while a tap at 1200 ms opens another.
                contactClickPending = true;
                onContactClicked(SupportFAQActivity.this);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactClickPending = false;
                    }
                }, 1000);

            }
        });

        ImageView contactImageView = findViewById(R.id.contactIcon);
        // SRC_ATOP paints the icon color only over the icon's opaque pixels, so its shape is kept.
        contactImageView.setColorFilter(ViewUtils.getIconColor(), PorterDuff.Mode.SRC_ATOP);


        //Back and Next Button
        prevButton = (Button) findViewById(R.id.prevButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        //CustomFont
        ViewUtils.applyButtonFont(prevButton);
        ViewUtils.applyButtonFont(nextButton);
        ColorUtils.setButtonColor(prevButton, ViewUtils.getSecondaryColor());
        ColorUtils.setButtonColor(nextButton, ViewUtils.getPrimaryColor());


        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrevClicked(SupportFAQActivity.this);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked(SupportFAQActivity.this);
            }
        });


        /** Set the faqid we are viewing*/
        setIntent(getIntent());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong yields 0 when the key is missing; if the lookup returns null, faq stays null
            // and the title stays empty.
            faqId = extras.getLong("faqid");
            faq = CafeteriaLookup.findFaqById(faqId);
            if (faq != null) {
                section = CafeteriaLookup.findFaqSectionById(faq.sectionid);
                // setSectionTitle skips null, so an FAQ without a found section keeps the empty
                // title set above.
                setSectionTitle(section != null ? section.section_name : null);
            }

        }




        /** Set up page view and indicator dots */
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        pagerAdapter = new FaqPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        // Set our custom scroll duration
        viewPager.setScrollDurationFactor(1.3);
        // Keeps two pages on each side of the current one alive, so nearby FAQ fragments are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Must run after setAdapter because rebuildDots reads pagerAdapter.getCount. It marks dot
        // 0 as selected, and onResume later moves the pager to the faq's position.
        rebuildDots();


        /** Set up texts and accessibility*/
        applyTexts();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugUtils.logDebug("FAQ activity, on new intent");
        // Only the stored intent is replaced here; the faqid extra is read in onCreate, not in
        // this method.
        setIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The focus request runs once per new position rather than on every scroll frame. Because
        // lastPage starts at -1, the first callback always passes. It uses the title view of the
        // fragment the adapter last marked as primary.
        if(lastPage != position) {
            applyTextStyle(pagerAdapter.getPrimaryFragment().titleTextView);
        }
        lastPage = position;
    }

    @Override
    public void onPageSelected(int position) {

        // Resets every dot to the unselected drawable and clears its tint, so that only the dot
        // marked by updateSelectedDot below appears selected.
        for (int i = 0; i < pageCount; i++) {
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            dotViews[i].clearColorFilter();
        }

        FaqSection s = null;
        // The pager position indexes the same session list that the adapter uses, so this is the
        // FAQ shown on that page.
        Faq f = (Faq) AppSession.getInstance().getFaqs().get(position);
        if (f != null) {
            s = CafeteriaLookup.findFaqSectionById(f.sectionid);
            if (s != null) {
                setToolbarTitle(s.section_name);
            }
            // Keeping faq current lets onResume return to this page after a pause.
            faq = f;
        }
        DebugUtils.logDebug("page changed to " + (position + 1));

        updateSelectedDot(position);
        updateNavButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; an exception from unregistering a receiver that
        // is not registered is ignored.
        try{
            LocalBroadcast.getInstance(this).unregisterReceiver(faqsReceiver);}catch(Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Unregistering first means a repeated onResume leaves only one registration.
            LocalBroadcast.getInstance(this).unregisterReceiver(faqsReceiver);}catch(Exception e){}
        LocalBroadcast.getInstance(this).registerReceiver(faqsReceiver, new IntentFilter("getfaqs"));

        int position = -1;
        if (faq != null) {
            // Only a position above -1 moves the pager; otherwise the pager stays where it is.
            position = Faq.getFAQPositionInArray(faq.faqid);
        }
        if (position > -1) {
            try {
                viewPager.setCurrentItem(position);
            }catch (Exception e){
                // A failure while moving the pager is reported and logged instead of ending
                // onResume, so updateNavButtons still runs.
                DebugUtils.reportException(e);
                DebugUtils.logDebug("view pager crashed setting position of faq");
            }
        }
        updateNavButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Slides out to the right, the reverse of the slide_in_right transition that
        // SupportHomeActivity.openFaq uses to open this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /*************************************************************************************************************************
     * ACCESSIBILITY METHODS
     **************************************************************************************************************************/


    public void applyTexts() {
        // Content descriptions are set only while accessibility is active; otherwise the views
        // keep their defaults.
        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.setContentDescriptionText(contactLayout, "Send support a message");
        AccessibilityUtils.setContentDescriptionText(prevButton, "Previous");
        AccessibilityUtils.setContentDescriptionText(nextButton, "Next ");
    }

    /**Focuses on chosen view when accessibility is active**/
    public void applyTextStyle(TextView tv){

        if (!AccessibilityUtils.isAccessibilityActive(getApplicationContext())) {
            return;
        }
        if(tv != null) {
            // Moves screen-reader focus to the new page's title, so the FAQ that comes into view
            // is announced.
            AccessibilityUtils.requestFocusDelayed(tv, this);
        }
    }





    /*************************************************************************************************************************
     * PUBLIC METHODS
     **************************************************************************************************************************/

    public static void onDataChanged(SupportFAQActivity activity) {
        // These static entry points take the activity as an argument and forward to its instance
        // methods.
        activity.rebuildDots();
    }

    public static void onContactClicked(SupportFAQActivity activity){
        activity.sendSupportEmail();

    }

    public static void onPrevClicked(SupportFAQActivity activity){
        activity.goToPreviousFaq();

    }


    public static void onNextClicked(SupportFAQActivity activity){
        activity.goToNextFaq();
    }

    public void setToolbarTitle(String p){
        // Titles are always shown upper-cased; the string passed in must not be null.
        toolbarTitle.setText(p.toUpperCase());
    }


    /*************************************************************************************************************************
     * HELPER METHODS
     **************************************************************************************************************************/


    public final void rebuildDots() {


        // The count comes from the session's FAQ list. The old views are removed before new ones
        // are added, so a rebuild never duplicates dots. For example, 5 FAQs give five dots, each
        // with 24 px margins on its left and right.
        pageCount = pagerAdapter.getCount();
        dotViews = new ImageView[pageCount];

        if(dotsLayout != null) {
            dotsLayout.removeAllViews();
        }

        for (int i = 0; i < pageCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(24, 0, 24, 0);
            dotsLayout.addView(dotViews[i], params);
        }

        // After a rebuild, dot 0 is marked selected whatever page the pager is on.
        updateSelectedDot(0);

    }

    public final void updateSelectedDot(int position){
        // Positions at or past the array length are skipped; for example, position 3 with three
        // dots changes nothing.
        if((dotViews != null)&&(position < dotViews.length)){
            dotViews[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_selecteditem_dot_bucket3));
            ColorUtils.setPrimaryColorFilter(dotViews[position]);
        }


    }


    /**
     * Creates one FaqFragment per session FAQ when the pager asks for it. The fragments list keeps
     * every fragment getItem has created.
     */
    public class FaqPagerAdapter extends FragmentStatePagerAdapter {
        public FaqFragment primaryFragment;
        public ArrayList<FaqFragment> fragments = new ArrayList<FaqFragment>();
        /**
         * Set by setPrimaryItem; null until the pager first calls it.
         */
        public FaqFragment getPrimaryFragment(){
            return primaryFragment;
        }
        public FaqPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Faq faq = (Faq) AppSession.getInstance().getFaqs().get(position);
            // The fragment receives only the FAQ's id.
            FaqFragment f = FaqFragment.newInstance(faq.faqid);
            fragments.add(f);
            return f;
        }

        @Override
        public int getCount() {
            return AppSession.getInstance().getFaqs().size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getPrimaryFragment() != object) {
                // Records the fragment the pager currently treats as primary; onPageScrolled reads
                // it for accessibility focus.
                primaryFragment = (FaqFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }



    public void setSectionTitle(String p_String){
        if(p_String != null){
            setToolbarTitle(p_String);
        }
    }



    public final void sendSupportEmail(){

        // Address, subject and body come from SupportHomeActivity's static builders, so both
        // screens send the same email.
        String email = SupportHomeActivity.getSupportEmail();
        String subject =  SupportHomeActivity.buildEmailSubject();
        String message = SupportHomeActivity.buildEmailBody();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The message/rfc822 type asks for apps that handle email messages, and the chooser lists
        // them under the title "Email Support".
        intent.setType("message/rfc822");

        startActivity(Intent.createChooser(intent, "Email Support"));


    }

    public final void goToNextFaq(){
        int pos  = viewPager.getCurrentItem();
        // The last index is size-1. For example, with 4 FAQs at position 3 the pager does not
        // move.
        if (pos < AppSession.getInstance().getFaqs().size()-1){
            // The move is animated; onPageSelected then updates the title and the dots.
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
        }
        updateNavButtons();
    }

    public final void goToPreviousFaq(){
        int pos  = viewPager.getCurrentItem();
        // At position 0 there is no earlier page, so the pager does not move.
        if (pos > 0){
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
        }
        updateNavButtons();
    }

    public final void updateNavButtons(){
        // Previous is enabled when the pager is past the first page, and Next when it is before
        // the last. For example, with 1 FAQ both buttons are disabled, and with 3 FAQs at position
        // 1 both are enabled.
        boolean flg = (viewPager.getCurrentItem() > 0);
        prevButton.setEnabled(flg);

        flg  = (viewPager.getCurrentItem() < AppSession.getInstance().getFaqs().size()-1);
        nextButton.setEnabled(flg);




    }



}
