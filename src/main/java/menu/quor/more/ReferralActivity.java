/*
 * Builds the invite-a-friend screen from the user and campus held by AppMediator and lets the user
 * share their referral code through the system share chooser. onCreate picks the title and
 * instructions from what the referrer earns: a cash credit counted in cents, or else points when
 * points are enabled. It also adds the referral statistics. shareReferral builds the shared
 * message from what the invited friend earns. Both choose their wording by order count, where 0
 * and 1 give one-time rewards and larger values give a kickback capped at that many orders.
 * onResume and onPause start and complete an analytics timer for the screen.
 */
package menu.quor.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.touchnet.orderahead.R;

import java.text.DecimalFormat;

import garteto.AccessibilityHelper;
import garteto.AnalyticsTracker;
import garteto.AppMediator;
import garteto.BaseActivity;
import garteto.Bundle2;
import garteto.Campus;
import garteto.CheckoutAnalytics;
import garteto.Challenge;
import garteto.ThemeUtils;
import garteto.TrackingConstants;
import garteto.User;
import garteto.Utilities;
import garteto.ViewTintHelper;

public class ReferralActivity extends BaseActivity {
    public TextView titleText, instructionsText, codeHeadingText, codeText, conversionText;
    public Button shareButton;
    /**
     * Campus values are read as reward settings; the credit fields are divided by 100.0 and shown
     * with a "$", so they are cents.
     */
    public Campus referralData;
    public User referralInfo;

    public TextView toolbarTitle;

    /**
     * Set for 1000 ms after each share tap, so repeated taps open only one chooser.
     */
    public boolean isSharing = false;
    /**
     * Stays true only when the intent has no extras; if extras exist but lack the key,
     * Bundle.getBoolean returns false and the fade animation is used.
     */
    public boolean shouldSlideBack = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        Utilities.applyBrandColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        // Both objects are read once here, so changes made after the screen is created are not
        // shown.
        referralInfo = AppMediator.getInstance().getUser();
        referralData = AppMediator.getInstance().getCampus();
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ThemeUtils.applyToolbarFont(toolbarTitle);
        toolbarTitle.setText("Invite a Friend".toUpperCase());
        ThemeUtils.applyFontRecursively((ViewGroup) this.findViewById(android.R.id.content));

        titleText = (TextView) findViewById(R.id.titleTextView);
        instructionsText = (TextView) findViewById(R.id.instructionsTextView);
        codeHeadingText = (TextView) findViewById(R.id.codeHeadingTextView);
        codeText = (TextView) findViewById(R.id.codeTextView);
        conversionText = (TextView) findViewById(R.id.conversionTextView);

        String title = "";
        String instructions = "";
        String conversionStats = "";

        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);

        long challengePoints = Challenge.getInviteFriendChallengePoints();

        // Adds the challenge bonus to the referral points; for example, 50 challenge points plus
        // 100 referrer points gives 150.
        long referrerPoints = challengePoints + referralData.referrer_points;

        // A cash credit takes precedence over points; for example, a credit of 250 with 0 orders
        // gives the title "EARN $2.50".
        if (referralData.referrer_credit > 0) {

            if (referralData.referrer_number_of_orders == 0) {
                // Credit once

                instructions = "Invite a friend & you'll get a credit of $" + String.format("%.2f", referralData.referrer_credit / 100.0) + " when they register with your code.";

                title = "EARN $" + String.format("%.2f", referralData.referrer_credit / 100.0);

            } else if (referralData.referrer_number_of_orders == 1) {
                // Kickback once

                instructions = "Invite a friend & you'll get a kickback of $" + String.format("%.2f", referralData.referrer_credit / 100.0) + " when they place their first order.";

                // With one order, the product equals a single credit, so 1 × 250 shows as "$2.50".
                title = "EARN $" + String.format("%.2f", referralData.referrer_number_of_orders * referralData.referrer_credit / 100.0);
            } else {
                // Kickback on the first X orders

                instructions = "Invite a friend & you'll get a kickback of $" + String.format("%.2f", referralData.referrer_credit / 100.0) + " every time they order." + " Max " + referralData.referrer_number_of_orders + " orders.";

                // The cap is the per-order credit times the order count; for example, 3 orders ×
                // 250 gives "EARN UP TO $7.50".
                title = "EARN UP TO $" + String.format("%.2f", referralData.referrer_number_of_orders * referralData.referrer_credit / 100.0);
            }
        } else if (referrerPoints > 0 && Campus.isPointsEnabled()) {
            // Points from the referral plus the invite-a-friend challenge

            if (referralData.referrer_number_of_orders == 0) {
                // Points once

                if (challengePoints > 0 && referralData.referrer_points > 0) {
                    // With both sources non-zero the two amounts are listed separately, for
                    // example 100 plus an extra 50; otherwise only the combined total is shown.
                    instructions = "Invite a friend. You'll earn " + referralData.referrer_points + " Points plus an extra " + challengePoints + " for completing a challenge.";
                } else {
                    instructions = "Invite a friend & you'll earn " + referrerPoints + " Points!";
                }

                // The title always shows the combined total, for example "EARN 150 POINTS".
                title = "EARN " + referrerPoints + " POINTS";
            } else if (referralData.referrer_number_of_orders == 1) {
                // Kickback once

                instructions = "Invite a friend & you'll get a kickback of " + referrerPoints + " Points when they place their first order.";

                title = "EARN " + referrerPoints + " POINTS";
            } else {
                // Kickback on the first X orders

                instructions = "Invite a friend & you'll get a kickback of " + referralData.referrer_points + " Points every time they order." + " Max " + referralData.referrer_number_of_orders + " orders.";

                // The repeated kickback uses the referral points only, without the challenge
                // bonus; for example, 3 × 100 gives "EARN UP TO 300 POINTS".
                title = "EARN UP TO " + referralData.referrer_number_of_orders * referralData.referrer_points + " POINTS";
            }
        } else {
            //static

            title = "";
            instructions = "";
        }

        // Statistics appear only after at least one referral; the converted count is shown next to
        // the total.
        if (referralInfo.number_of_referrals == 0) {
            // No Stats to show

            conversionStats = "";
        } else {
            // Show stats

            conversionStats = "You've referred " + referralInfo.number_of_referrals + " friends.\n" + referralInfo.number_of_referrals_converted + " have placed an order.";
        }

        // This final check overrides every branch above: without a credit or points, or when
        // points are disabled, the instructions are cleared and the generic title is used, even in
        // the cash-credit case.
        if ((referralData.referrer_credit != 0 || referrerPoints != 0) && !(Campus.isPointsDisabled())) {
            //keep the title and instructions
        } else {
            //no reward to show
            instructions = "";
            title = "INVITE A FRIEND";
        }

        ImageView referImageView = (ImageView) findViewById(R.id.referImageView);
        ViewTintHelper.setPrimaryColorFilter(referImageView);

        titleText.setText(title);
        titleText.setTypeface(ThemeUtils.getTypeface());
        instructionsText.setText(instructions);
        conversionText.setText(conversionStats);
        codeHeadingText.setText("Share Your Promo Code");
        codeText.setText(referralInfo.referral_code);
        // Sizes set here replace those from the layout and from the recursive font pass.
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        codeText.setTextColor(ThemeUtils.getAccentColor());

        shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSharing) {
                    return;
                }
                isSharing = true;
                shareReferral();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSharing = false;
                    }
                }, 1000);

            }
        });

        shareButton.setText("INVITE");
        // Logged on each creation of the screen, not on each resume.
        CheckoutAnalytics.refreshSession("viewed_inviteafriend", this);
        ThemeUtils.applyButtonStyle(shareButton);
        styleToolbar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Chooses the back animation
            shouldSlideBack = extras.getBoolean("shouldSlideBack");
        }

    }

    public void styleToolbar() {
        // Moves focus to the toolbar title only when accessibility is active.
        if (!AccessibilityHelper.isAccessibilityActive(getApplicationContext())) return;
        AccessibilityHelper.requestFocusDelayed(toolbarTitle, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (shouldSlideBack) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    public final void shareReferral() {
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);

        String message = "";

        // The default link is the store listing built from the package name; a non-empty app_url
        // from the AppMediator bundle replaces it.
        String appUrl = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Bundle2 b2 = AppMediator.getInstance().getBundle();
        //set the app url if it exists on the bundle 2
        if (b2.app_url != null && b2.app_url.length() > 0) {
            appUrl = b2.app_url;
        }
        // The leading space keeps the link apart from the sentence it is appended to.
        appUrl = " " + appUrl; //add a space before app url is added
        String appName = Utilities.getAppName(getApplicationContext());


        //Check the appropriate number of first orders, or kickback orders, then determine sharing message
        if (referralData.referral_credit > 0 && referralData.referral_number_of_orders >= 0) {

            if (referralData.referral_number_of_orders == 1) {
                // Show credit for first order

                message = "Download " + appName + " and use promo " + referralInfo.referral_code + " to earn $" + String.format("%.2f", referralData.referral_credit / 100.0) + " when you place your first order!";
            } else if (referralData.referral_number_of_orders == 0) {
                // With 0 orders the credit is shown as money off the first order; for example, 500
                // gives "$5.00 off your first order".
                message = "Download " + appName + " and use promo " + referralInfo.referral_code + " to earn $" + String.format("%.2f", referralData.referral_credit / 100.0) + " off your first order!";
            } else {
                // Show kickback credits Max X number of times

                message = "Download " + appName + " and use promo " + referralInfo.referral_code + "  to earn $" + String.format("%.2f", referralData.referral_credit / 100.0) + " off your first " + referralData.referral_number_of_orders + " orders!";
            }
        } else if (referralData.referral_points > 0 && referralData.referral_number_of_orders >= 0) {
            // Same order-count split as the credit branch, but the amounts are shown as points.
            if (referralData.referral_number_of_orders == 1) {
                // Show points for first order

                message = "Download " + appName + " and use promo " + referralInfo.referral_code + " to earn " + referralData.referral_points + " Points when you place your first order!";
            } else if (referralData.referral_number_of_orders == 0) {
                message = "Download " + appName + " and use promo " + referralInfo.referral_code + " to earn " + referralData.referral_points + " Bonus Points off your first order!";
            } else {
                // Show kickback points Max X number of times

                message = "Download " + appName + " and use promo " + referralInfo.referral_code + "  to earn " + referralData.referral_points + " Points off your first " + referralData.referral_number_of_orders + " orders!";
            }
        } else {
            // Used when the friend has neither a credit nor points, so the shared message still
            // contains the code.
            message = "Download " + appName + " and use promo " + referralInfo.referral_code + " for a special bonus!";
        }

        // The link is appended after the branch, so every message variant ends with it.
        message += appUrl;

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, message); // message field
        share.putExtra(Intent.EXTRA_SUBJECT, appName); // subject field

        // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that accepts
        // shared text.
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Invite a Friend"));

    }


    @Override
    public void onPause() {
        super.onPause();
        // Completing in onPause pairs with the start in onResume, so each visible period is
        // tracked once.
        AnalyticsTracker.complete(TrackingConstants.INVITE_A_FRIEND);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.start(TrackingConstants.INVITE_A_FRIEND);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; shouldSlideBack is read again from the intent when the activity
        // is recreated.
        super.onSaveInstanceState(outState);
    }
}
