/*
 * Shows the thank-you screen after an order is rated: onCreateView inflates the layout, fills it
 * from the session's campus and user, and picks one of three layouts from the service and food
 * ratings that the hosting activity reports. The host must implement RateOrderDoneListener;
 * onAttach stores it and onDetach clears it, and it supplies the ratings and handles the Done
 * button and the rate-app row. The heading text is decided in two passes, first by points state
 * and then overridden when the user has already rated the app.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

public class RateOrderDoneFragment extends Fragment {

    /**
     * Set only in onAttach and cleared in onDetach; the calls made on it in this class expect the
     * fragment to be attached.
     */
    public RateOrderDoneListener listener;


    public Button doneButton;
    public LinearLayout topLayout;

    public ImageView appIcon;
    public ImageView secondAppIcon;
    public RelativeLayout rateAppLayout;

    public TextView pointsText;
    public TextView earnRatingText;
    public TextView rateAppText;
    public TextView appName;
    public TextView secondAppName;
    public TextView youEarnedText;
    public TextView badExperienceText;
    public ImageView disclosureImage;
    public LinearLayout badExperienceLayout;

    /**
     * Implemented by the hosting activity: the two rating getters select the outcome layout, and
     * showMessage receives the thank-you text on each resume.
     */
    public interface RateOrderDoneListener {
        void onBackPressed();
        void onRateAppClicked();
        void showMessage(String message);
        int getServiceRating();
        int getFoodRating();
    }

    /**
     * Empty constructor is required for Fragment.
     */
    public RateOrderDoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    //sets the done button's spoken description when accessibility is active
    public void showDoneMessage() {
        // Without active accessibility the button keeps its normal description.
        if (!AccessibilityUtils.isAccessibilityActive(getContext())) {
            return;
        }

        String customText = "Done. Go back to Home screen. Thank you for your feedback";
        AccessibilityUtils.setContentDescriptionText(doneButton, customText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_order_done, container, false);

        ViewUtils.setupView(view);

        doneButton = (Button) view.findViewById(R.id.doneButton);
        rateAppLayout = (RelativeLayout) view.findViewById(R.id.rateAppLayoutButton);

        pointsText = (TextView) view.findViewById(R.id.ratePointsTextView);
        topLayout = (LinearLayout) view.findViewById(R.id.topLinearLayout);
        badExperienceLayout = (LinearLayout) view.findViewById(R.id.badexpLinearLayout);
        badExperienceText = (TextView) view.findViewById(R.id.badexpTextView);

        earnRatingText = (TextView) view.findViewById(R.id.earnRatingTextView);
        youEarnedText = (TextView) view.findViewById(R.id.youEarnedTextView);

        rateAppText = (TextView) view.findViewById(R.id.rateAppTextView);
        appIcon = (ImageView) view.findViewById(R.id.appIconImageView);
        appName = (TextView) view.findViewById(R.id.appNameTextView);
        secondAppIcon = (ImageView) view.findViewById(R.id.appIconImageView2);
        secondAppName = (TextView) view.findViewById(R.id.appNameTextView2);

        //load app icon images
        Campus campus1 = AppSession.getInstance().getCampus();
        // With no campus in the session, both icons and names keep whatever the layout defines.
        if (campus1 != null) {
            RoundedTransform rt = new RoundedTransform(25, 0);
            ImageLoader.get().load(campus1.getIconImageUrl()).transform(rt).into(appIcon);
            ImageLoader.get().load(campus1.getIconImageUrl()).transform(rt).into(secondAppIcon);
            appName.setText(campus1.name);
            secondAppName.setText(campus1.name);
        }

        // Done does not close the fragment itself; it hands control back to the host through
        // onBackPressed.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackPressed();
            }
        });

        // The session must have a user here, since its bonus and rated_app fields are read
        // directly in this method.
        pointsText.setText(AppSession.getInstance().getUser().points_rateorder_bonus + " Points");


        // Picks the heading: an unrated app with points enabled shows a challenge prompt when this
        // is 0 and an earn prompt when above 0, for example 50 gives "Earn 50 Bonus Points!";
        // every other case, including a negative value, gets the appreciation text.
        long points_while_rate = ChallengeItem.getRateAppChallengePoints();

        if ((AppSession.getInstance().getUser().rated_app == 0) && (points_while_rate == 0) && (Campus.isPointsEnabled()) ) {
            earnRatingText.setText("Complete a Challenge & Earn Points!");
        }
        else if ((AppSession.getInstance().getUser().rated_app == 0) && (points_while_rate > 0) && (Campus.isPointsEnabled()) ) {
            earnRatingText.setText("Earn " + points_while_rate + " Bonus Points!");
        }
        else {
            earnRatingText.setText("We Appreciate Your Support");
        }

        pointsText.setTextColor(ViewUtils.getPrimaryColor());
        earnRatingText.setTextColor(ViewUtils.getPrimaryColor());
        rateAppText.setTextColor(ViewUtils.getTextColor());
        appName.setTextColor(ViewUtils.getTextColor());

        pointsText.setTypeface(ViewUtils.getBoldTypeface());
        earnRatingText.setTypeface(ViewUtils.getRegularTypeface());
        appName.setTypeface(ViewUtils.getRegularTypeface());
        rateAppText.setTypeface(ViewUtils.getRegularTypeface());
        ViewUtils.styleButton(doneButton);

        //disclosure arrow of the rate app cell
        disclosureImage = (ImageView) view.findViewById(R.id.cellDisclosureImageView);
        ViewUtils.tintImage(disclosureImage, ViewUtils.getIconTintColor());

        User user = AppSession.getInstance().getUser();

        //change button text depending on the rating
        if ((listener.getServiceRating() == 5 && listener.getFoodRating() >= 4)) { //show app rating
            // Reached only for service exactly 5 with food at least 4; the rate-app row and
            // heading appear, and the bad-experience block is hidden and emptied.
            earnRatingText.setVisibility(View.VISIBLE);
            rateAppLayout.setVisibility(View.VISIBLE);
            doneButton.setText("GREAT");
            badExperienceLayout.setVisibility(View.GONE);
            badExperienceText.setVisibility(View.GONE);
            badExperienceText.setText("");
        }
        else if ((listener.getServiceRating() == 4 && listener.getFoodRating() >= 3)) { //no app rating
            // Service exactly 4 with food at least 3 hides the rate-app row and shows a neutral
            // note.
            earnRatingText.setVisibility(View.GONE);
            rateAppLayout.setVisibility(View.GONE);
            doneButton.setText("OKAY");
            badExperienceLayout.setVisibility(View.VISIBLE);
            badExperienceText.setVisibility(View.VISIBLE);
            badExperienceText.setText("Your feedback is important to us and helps us improve.\n\nThank you for your review.");
        }
        else {
            // Every other pair lands here, for example service 5 with food 3, which fails the
            // first test on food and the second because service is not 4.
            earnRatingText.setVisibility(View.GONE);
            rateAppLayout.setVisibility(View.GONE);
            doneButton.setText("DONE");
            badExperienceLayout.setVisibility(View.VISIBLE);
            badExperienceText.setVisibility(View.VISIBLE);
            badExperienceText.setText("Sorry that your experience was not positive. Your feedback will be reviewed.\n\nThank you for your patience.");
        }


        // Runs after the first heading choice, so a user with rated_app equal to 1 gets the
        // appreciation text, even when the rating branch has hidden the heading.
        if(user.rated_app==1) { //user already rated the app
            earnRatingText.setText("We Appreciate Your Support");
        }

        //if the points are disabled for the campus or the bonus is 0
        if (Campus.isPointsDisabled() || AppSession.getInstance().getUser().points_rateorder_bonus==0) {
            // Hides the whole points header when points are off for the campus or the bonus is
            // zero, independently of the rating branch.
            topLayout.setVisibility(View.GONE);
            youEarnedText.setVisibility(View.GONE);
            pointsText.setVisibility(View.GONE);
        }

        // The row is visible only in the top rating branch; taps are forwarded to the host.
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRateAppClicked();
            }
        });

        //for accessibility give audio cue
        showDoneMessage();

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the host shows the thank-you message again whenever the
        // fragment returns to the foreground.
        super.onResume();
        listener.showMessage("THANK YOU");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
    }

    @Override
    public void onAttach(Context context) {
        // Throws a RuntimeException when the host does not implement the listener, before
        // onCreateView can call it.
        super.onAttach(context);
        if (context instanceof RateOrderDoneListener) {
            listener = (RateOrderDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clears the host reference; a new one is stored on the next onAttach.
        super.onDetach();
        listener = null;
    }

}
