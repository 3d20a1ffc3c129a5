/*
 * Shows the details of the punch card stored in AppMediator.currentPunchCard: its name, subtitle,
 * available rewards, cover image, descriptions and applicable locations, plus a grid of earned and
 * empty punch images. onCreate fills each section and hides it when its data is empty, then calls
 * the static layoutPunches to build up to three rows of punch images sized to the screen width.
 * When accessibility is active, showEarnedSummary gives the punch grid a spoken summary. onResume
 * starts the PUNCH_CARD analytics session with the card's punchid, and onPause completes it.
 */
package menu.quor.rewards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppDataHelper;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Cafeteria;
import garteto.ImageLoader;
import garteto.Location2;
import garteto.PunchCard;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.Utilities;

public class RewardsPunchCardDetailsActivity extends BaseActivity {

    public PunchCard card = null;
    public TextView titleText;
    public LinearLayout badgeLayout1,badgeLayout2,badgeLayout3,badgeContainer;

    /**
     * Static, so any screen holding three row layouts can draw a card's punches. Each punch
     * becomes an ImageView drawn as earned or empty, and all images share one set of size and
     * margin parameters derived from the display width.
     */
    public static void layoutPunches(PunchCard card, Context context, LinearLayout badgeLayout1, LinearLayout badgeLayout2, LinearLayout badgeLayout3, boolean showEarnedPunchCards) {

        // A null card or any missing row leaves the layouts untouched.
        if (card == null || badgeLayout1 == null || badgeLayout2 == null || badgeLayout3 == null) return;

        // Clearing and hiding every row first makes repeated calls redraw from scratch; a row
        // becomes visible again only when it receives an image.
        badgeLayout1.removeAllViews();
        badgeLayout2.removeAllViews();
        badgeLayout3.removeAllViews();

        badgeLayout1.setVisibility(View.GONE);
        badgeLayout2.setVisibility(View.GONE);
        badgeLayout3.setVisibility(View.GONE);

        // The context is cast to Activity to reach the window manager, so callers must pass an
        // Activity.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width1 = size.x;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int dpsPerRow;

        dpsPerRow = card.getDisplayPunchesPerRow();
        // Sizes scale against a 720-pixel-wide reference. On a 1080-pixel display percdensity is
        // 1.5, and with 5 punches per row the margin of 9 becomes 13, because the compound
        // assignment truncates 13.5.
        float percdensity = width1 / 720.0f;
        int marg = dpsPerRow < 5 ? 14 : 9;

        marg *= percdensity;
        int leftRightMargin = (int)(60 * percdensity) * 2; // margin on the left and right

        // Continuing that example: the side margin is (int)(60*1.5)*2 = 180, so maxSize = (1080 -
        // 180 - 13*2*5) / 5 = 770 / 5 = 154, which is under the cap of 300.
        int maxSize = (width1 - leftRightMargin - (marg*2*dpsPerRow) ) / dpsPerRow;
        maxSize = maxSize > 300 ? 300 : maxSize; // cap the size at 300

        params1.width = maxSize;
        params1.height = maxSize;
        params1.setMargins(marg, 0, marg, 0);

        for (int i=0; i<card.number_of_punches; i++){


            ImageView img = new ImageView(context);
            img.setLayoutParams(params1);

            // Punches fill in order, so with 3 earned, indexes 0 to 2 get the earned image and the
            // rest get the empty one.
            if (i+1<=card.getNumberOfEarnedPunches()){
                card.setEarningPunchImageView(img);
            }else{
                card.setEmptyPunchImageView(img);
            }


            // The first dpsPerRow punches go to row one and the next dpsPerRow to row two; row
            // three takes every remaining punch, with no upper bound.
            if (i<dpsPerRow) {
                badgeLayout1.addView(img);
                badgeLayout1.setVisibility(View.VISIBLE);
            }
            if (i>=dpsPerRow && i<dpsPerRow*2) {
                badgeLayout2.addView(img);
                badgeLayout2.setVisibility(View.VISIBLE);
            }
            if (i>=dpsPerRow*2) {
                badgeLayout3.addView(img);
                badgeLayout3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_punchcard_details);
        Utilities.applyBrandColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        titleText = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarTextStyle(titleText);

        getLayoutInflater();
        titleText.setText("Punch Card".toUpperCase());

        // The card comes only from AppMediator, so this screen relies on it being set before
        // launch.
        card = AppMediator.getInstance().currentPunchCard;

        // Without a card the toolbar keeps the generic "PUNCH CARD" title and every other section
        // keeps its layout defaults.
        if (card==null){
            return;
        }

        // title
        titleText.setText(card.name.toUpperCase());

        // subtitle
        TextView subText = (TextView) findViewById(R.id.subtitleTextView);
        // The subtitle and description checks call length() directly, so those fields must be
        // non-null strings.
        if (card.subtitle.length()>0){
            subText.setText(card.subtitle);
        }else{
            subText.setVisibility(View.GONE);
        }

        // rewards what did you earn?
        TextView hasRewardText = (TextView) findViewById(R.id.hasRewardTextView);
        // One reward reads "1 Reward Available!" and three read "3 Rewards Available!".
        if (card.getNumberOfAvailableRewards()>0){
            String endingS = card.getNumberOfAvailableRewards()==1 ? " Reward" : " Rewards";
            hasRewardText.setText(card.getNumberOfAvailableRewards()+endingS+" Available!");

            ThemeUtils.applyBoldStyle(hasRewardText);
            hasRewardText.setTextColor(ThemeUtils.getAccentColor());
        }else{
            hasRewardText.setVisibility(View.GONE);
        }

        int coverWidth = Utilities.getScreenWidth(this);
        // The cover is sized at a 960:540 (16:9) ratio of the screen width; a width of 1080 gives
        // a height of 607, truncated from 607.5.
        int coverHeight = (int)((float)coverWidth / 960.0f * 540.0f);
        ImageView coverImageView = (ImageView) findViewById(R.id.punchCoverImageView);

        if (card.getCoverImageUrl().length()>0){
            ImageLoader.getInstance().
                    load(card.getCoverImageUrl()).
                    withDefaults().
                    resize(coverWidth, coverHeight).
                    into(coverImageView);
        }else{
            coverImageView.setVisibility(View.GONE);
        }


        // how to collect
        LinearLayout hcLLB = (LinearLayout) findViewById(R.id.earn_description_LinearLayout);
        TextView aboveText = (TextView) findViewById(R.id.earn_description_TextView);
        if (card.earn_description.length()>0){

            aboveText.setText(card.earn_description);
        }else{
            hcLLB.setVisibility(View.GONE);
        }

        // how to redeem
        LinearLayout hrLLB = (LinearLayout) findViewById(R.id.redeem_description_LinearLayout);
        TextView belowText = (TextView) findViewById(R.id.redeem_description_TextView);
        if (card.redeem_description.length()>0){

            belowText.setText(card.redeem_description);
        }else{
            hrLLB.setVisibility(View.GONE);

        }

        // other text
        LinearLayout oDescLLB = (LinearLayout) findViewById(R.id.other_description_LinearLayout);
        TextView oDescText = (TextView) findViewById(R.id.other_description_TextView);
        if (card.other_description.length()>0){

            oDescText.setText(card.other_description);
        }else{
            oDescLLB.setVisibility(View.GONE);
        }

        LinearLayout locsLLB = (LinearLayout) findViewById(R.id.locations_description_LinearLayout);
        TextView locsDescText = (TextView) findViewById(R.id.locations_description_TextView);
        TextView locsTitleText = (TextView) findViewById(R.id.locations_title_TextView);
        // Each location id is looked up, and any location not found is skipped. A found location
        // is listed as a bullet with its cafeteria name in parentheses when that cafeteria can be
        // found.
        if (card.locationids!=null && card.locationids.size()>0){


            StringBuilder sb = new StringBuilder();
            for (int i=0;i<card.locationids.size(); i++){
                Location2 l = AppDataHelper.findLocationById(card.locationids.get(i));
                if (l!=null){
                    Cafeteria c = AppDataHelper.findCafeteriaById(l.cafeteriaid);
                    String extra = c != null ? " (" + c.getName() + ")" : "";
                    sb.append("\u2022 ").append(l.name).append(extra);
                    // A newline follows every entry except the one at the last index.
                    if(i != card.locationids.size()-1)
                        sb.append("\n");
                }
            }

            locsDescText.setText(sb.toString());
            // The plural heading depends on the number of ids, not on how many locations were
            // actually found.
            locsTitleText.setText(card.locationids.size()>1 ? "APPLICABLE LOCATIONS" : "APPLICABLE LOCATION");
        }else{
            locsLLB.setVisibility(View.GONE);
        }

        badgeLayout1 = (LinearLayout) findViewById(R.id.badgeLinearLayout1);
        badgeLayout2 = (LinearLayout) findViewById(R.id.badgeLinearLayout2);
        badgeLayout3 = (LinearLayout) findViewById(R.id.badgeLinearLayout3);
        badgeContainer = (LinearLayout) findViewById(R.id.badgeLinearContainer);

        // show the earned and empty punches
        layoutPunches(card, this, badgeLayout1, badgeLayout2, badgeLayout3, true);

        showEarnedSummary();

        final View rootView = (View)findViewById(android.R.id.content);
        ThemeUtils.applyRootStyles((ViewGroup) rootView);
    }

    public void showEarnedSummary(){



        if(AccessibilityHelper.isAccessibilityActive(getApplicationContext()) == false){
            return;
        }

        AccessibilityHelper.requestFocusDelayed(titleText, this);
        AccessibilityHelper.showForAccessibility(badgeContainer);

        // The card is read again from AppMediator rather than from the card field.
        final PunchCard pc = AppMediator.getInstance().currentPunchCard;

        final String contentDescription = "You have earned " + pc.getNumberOfEarnedPunches() + " punches of " + pc.number_of_punches + " toward your next reward";

        AccessibilityHelper.setContentDescriptionText(badgeContainer, contentDescription);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onPause(){
        super.onPause();

        AnalyticsTracker.complete(TrackingConstants.PUNCH_CARD);
    }

    @Override
    public void onResume(){
        super.onResume();

        int velocity = 0;
        int cafeteriaId = 0;
        // With no card loaded, the analytics session is started with a punch card id of 0.
        int punchcardid = card != null ? (int)card.punchid : 0;

        AnalyticsTracker.start(TrackingConstants.PUNCH_CARD, velocity, cafeteriaId, punchcardid);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
