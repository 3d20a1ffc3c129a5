/*
 * Shows a screen where the current order is rated from one to five stars on two scales, service
 * and food, and then sent with an optional preset complaint for each scale. onCreateView fills in
 * the order's location, cafeteria, items and points bonus, and builds the complaint lists, whose
 * wording depends on whether the order is a virtual queue reservation. Star taps come in through
 * serviceStarClicked and foodStarClicked. These record the rating, redraw the stars, may open a
 * complaint dialog and tell the host. The rate button fades in once both ratings are set, and its
 * click sends the ratings through sendRating.
 */
package garteto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.touchnet.orderahead.R;

import java.util.ArrayList;

public class RateOrderFragment extends Fragment {

    /**
     * The host activity, set in onAttach and cleared in onDetach; the star handlers call it after
     * each rating change.
     */
    public RateOrderListener listener;

    public TextView pointsTextView;

    public ImageView locationImageView;

    public TextView locationTextView;

    public TextView cafeteriaTextView;

    public TextView itemsTextView;

    public ImageView serviceStar1;

    public ImageView serviceStar2;

    public ImageView serviceStar3;

    public ImageView serviceStar4;

    public ImageView serviceStar5;

    public ImageView foodStar1;

    public ImageView foodStar2;

    public ImageView foodStar3;

    public ImageView foodStar4;

    public ImageView foodStar5;

    public Button rateButton;

    public Button serviceFeedbackButton;

    public Button foodFeedbackButton;

    public TextView orderExpTextView;

    public TextView mealSatTextView;

    public TextView pointsEarnTextView;

    public RelativeLayout rateLayout;

    /**
     * Guards the rate button against repeated taps; set on click and reset by a delayed task on
     * the button.
     */
    public boolean submitting = false;

    public View rootView;

    /**
     * Sent as the service comment. It stays empty unless a complaint was chosen; otherwise the
     * rate click fills it with the chosen option's text.
     */
    public String serviceComment = "";

    public String foodComment = "";

    /**
     * Star count from 1 to 5 once chosen; 0 means not yet rated, which keeps the rate button
     * hidden and its click ignored.
     */
    public int serviceRating = 0;

    public int foodRating = 0;

    /**
     * Position in foodOptions of the chosen complaint, or -1 for none; it is reset to -1 whenever
     * the food rating rises above 3.
     */
    public int foodOptionIndex = -1;

    public int serviceOptionIndex = -1;

    /**
     * Complaint texts for the food dialogs; positions match foodOptionIndex, so the list must not
     * be reordered after a choice is made.
     */
    public ArrayList<String> foodOptions;

    public ArrayList<String> serviceOptions;

    public RateOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because updateStars looks the star views up through it
        // again on each tap.
        rootView = inflater.inflate(R.layout.fragment_rate_order, container, false);

        ThemeUtils.applyTheme(rootView);

        pointsTextView = (TextView) rootView.findViewById(R.id.pointsTextView);

        locationImageView = (ImageView) rootView.findViewById(R.id.locationImageView);
        locationTextView = (TextView) rootView.findViewById(R.id.locationTextView);
        cafeteriaTextView = (TextView) rootView.findViewById(R.id.cafeteriaTextView);
        itemsTextView = (TextView) rootView.findViewById(R.id.itemsTextView);

        serviceStar1 = (ImageView) rootView.findViewById(R.id.serviceImageView1);
        serviceStar2 = (ImageView) rootView.findViewById(R.id.serviceImageView2);
        serviceStar3 = (ImageView) rootView.findViewById(R.id.serviceImageView3);
        serviceStar4 = (ImageView) rootView.findViewById(R.id.serviceImageView4);
        serviceStar5 = (ImageView) rootView.findViewById(R.id.serviceImageView5);

        foodStar1 = (ImageView) rootView.findViewById(R.id.foodImageView1);
        foodStar2 = (ImageView) rootView.findViewById(R.id.foodImageView2);
        foodStar3 = (ImageView) rootView.findViewById(R.id.foodImageView3);
        foodStar4 = (ImageView) rootView.findViewById(R.id.foodImageView4);
        foodStar5 = (ImageView) rootView.findViewById(R.id.foodImageView5);

        orderExpTextView = (TextView) rootView.findViewById(R.id.orderexpTextView);
        mealSatTextView = (TextView) rootView.findViewById(R.id.mealSatTextView);
        pointsEarnTextView = (TextView) rootView.findViewById(R.id.pointsEarnTextView);

        rateLayout = (RelativeLayout) rootView.findViewById(R.id.rate_layout_halfrounded);
        ViewTintHelper.applyTint(rateLayout);

        // The current order comes from the shared mediator, and the fields read next assume it is
        // non-null here. The location and cafeteria lookups may return null, which the checks
        // below handle.
        OrderInfo order = AppMediator.getInstance().getCurrentOrder();
        Location2 loc = AppDataHelper.findLocationById(order.locationid);
        Cafeteria caf = AppDataHelper.findCafeteriaById(order.cafeteriaid);

        String orderexp_name = "Ordering Experience:";
        String mealsat_name = "Meal Satisfaction:";

        // Virtual queue orders are reservations, so the two section headings use reservation
        // wording instead.
        if (order.isVirtualQueue()) {
            orderexp_name = "Reservation Experience:";
            mealsat_name = "Satisfaction:";
        }

        orderExpTextView.setText(orderexp_name);
        mealSatTextView.setText(mealsat_name);

        // The location icon is hidden when there is no location or its icon URL is empty.
        // Otherwise Picasso loads it asynchronously through a crop transformation.
        if (loc == null || loc.getIconImageUrl().equalsIgnoreCase("")) {
            locationImageView.setVisibility(View.GONE);
        } else {
            Picasso.with(getActivity()).load(loc.getIconImageUrl()).transform(new CropTransformation(1, true)).into(locationImageView);
        }

        // The names are set only when both the location and the cafeteria were found; otherwise
        // the layout's default text is left.
        if (!(loc == null || caf == null)) {
            locationTextView.setText(loc.name);
            cafeteriaTextView.setText(caf.getName());
        }

        itemsTextView.setText(order.getItemsString());
        itemsTextView.setTypeface(ThemeUtils.getTypeface());

        User user = AppMediator.getInstance().getUser();
        // The bonus label reads, for example, "50 Points" for a bonus of 50; with no user or a
        // zero bonus it is blanked.
        if(user != null && user.points_rateorder_bonus >0 ){
            pointsTextView.setText(user.points_rateorder_bonus + " Points");
        }
        else{
            pointsTextView.setText("");
        }

        rateButton = (Button) rootView.findViewById(R.id.rateButton);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        rateButton.setVisibility(View.VISIBLE);
        // The button is VISIBLE but fully transparent, so it takes no layout jump when
        // showRateButton fades it in. Being visible, it can still be tapped early, which is why
        // the click checks both ratings first.
        rateButton.setAlpha(0.0f);
        String text = "RATE ORDER";
        if (order.isVirtualQueue()) {
            text = "RATE RESERVATION";
        }
        rateButton.setText(text);
        ThemeUtils.styleButton(rateButton);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both scales must be rated before anything is sent; a tap while either rating is
                // 0 does nothing.
                if (serviceRating == 0 || foodRating == 0) {
                    return;
                }
                if (submitting) {
                    return;
                }
                submitting = true;
                // The chosen complaint text is copied into the comment fields only at submit time.
                // If none was chosen, the comments keep their earlier value, which starts as the
                // empty string.
                if (serviceOptionIndex > -1) {
                    serviceComment = serviceOptions.get(serviceOptionIndex);
                }
                if (foodOptionIndex > -1) {
                    foodComment = foodOptions.get(foodOptionIndex);
                }
                sendRating();
                // Allow another submission after one second
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                }, 1000);

            }
        });

        // The option lists are rebuilt on each view creation; the dialogs and the submit handler
        // index into them with serviceOptionIndex and foodOptionIndex.
        serviceOptions = new ArrayList<String>();
        foodOptions = new ArrayList<String>();
        if (order.isVirtualQueue()) {
            serviceOptions.add("I had to wait when I arrived.");
            serviceOptions.add("Didn't receive notifications.");
            serviceOptions.add("Took too long to book reservation.");
            serviceOptions.add("I couldn't use my campus card.");
            serviceOptions.add("Reservation process was confusing.");
            serviceOptions.add("Other.");

            foodOptions.add("Quality was poor.");
            foodOptions.add("Limited options.");
            foodOptions.add("The atmosphere was unenjoyable.");
            foodOptions.add("Other.");
        } else {
            serviceOptions.add("Order wasn't ready on time");
            serviceOptions.add("Didn't receive notifications");
            serviceOptions.add("Took too long to order order");
            serviceOptions.add("Couldn't use my meal plan");
            serviceOptions.add("Other");

            foodOptions.add("Meal wasn't hot");
            foodOptions.add("Meal wasn't cold");
            foodOptions.add("Ingredients weren't fresh");
            foodOptions.add("Didn't like the taste");
            foodOptions.add("It was missing ingredients");
            foodOptions.add("Portion was too small");
            foodOptions.add("Other");
        }

        serviceFeedbackButton = (Button) rootView.findViewById(R.id.serviceFeedbackButton);
        serviceFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServiceFeedbackDialog();
            }
        });

        foodFeedbackButton = (Button) rootView.findViewById(R.id.foodFeedbackButton);
        foodFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFoodFeedbackDialog();
            }
        });

        // The feedback buttons start hidden and blank; the star handlers show them only for
        // ratings of 3 or less.
        serviceFeedbackButton.setVisibility(View.INVISIBLE);
        foodFeedbackButton.setVisibility(View.INVISIBLE);

        serviceFeedbackButton.setText("");
        foodFeedbackButton.setText("");

        setAccessibilityLabels();

        // The points panel is hidden when points are disabled campus-wide or when the user's bonus
        // is exactly 0. With no user and points enabled, it stays visible with an empty points
        // label.
        if(Campus.isPointsDisabled()){
            rateLayout.setVisibility(View.GONE);
            pointsEarnTextView.setVisibility(View.GONE);
            pointsTextView.setVisibility(View.GONE);
        }
        else if(user != null && user.points_rateorder_bonus == 0){
            rateLayout.setVisibility(View.GONE);
            pointsEarnTextView.setVisibility(View.GONE);
            pointsTextView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The star's tag must hold the rating as text, "1" to "5", since it is parsed with
     * Integer.parseInt; a non-numeric tag throws NumberFormatException.
     */
    public void serviceStarClicked(View view) {
        String rating = view.getTag().toString();
        int rate = Integer.parseInt(rating);

        serviceRating = rate;

        // Section 0 selects the service row of stars in updateStars.
        updateStars(0, rate);

        // A low rating opens the complaint dialog automatically, but only if no complaint is
        // chosen yet. For example, tapping 2 stars after picking an option re-rates without asking
        // again.
        if (rate < 4 && serviceOptionIndex == -1) {
            showServiceFeedbackDialog();
        }

        // A rating of 4 or 5 drops any complaint, so a later submit sends the previous comment
        // text or an empty one. For example, rating 2, choosing an option, then rating 5 hides the
        // button and resets the index to -1.
        if (rate > 3) {
            serviceOptionIndex = -1;
            serviceFeedbackButton.setText("");
            serviceFeedbackButton.setVisibility(View.INVISIBLE);
        } else {
            serviceFeedbackButton.setVisibility(View.VISIBLE);
        }

        // The host is told on every tap, including re-rating with the same value.
        listener.onServiceRated(serviceRating);

        showRateButton();

        // The spoken confirmation uses the on-screen heading, so a reservation reads as, for
        // example, "You selected 3 stars for Reservation Experience:".
        String serviceString = Utilities.getTextString(orderExpTextView);
        String message = "You selected " + rate + " stars for " + serviceString;
        AccessibilityHelper.announceMessage(message);
    }

    /**
     * Mirrors serviceStarClicked for the food row: the same tag parsing, threshold of 3 and button
     * handling, but with food state and updateStars section 1.
     */
    public void foodStarClicked(View view) {
        String rating = view.getTag().toString();
        int rate = Integer.parseInt(rating);

        foodRating = rate;

        updateStars(1, rate);

        if (rate < 4 && foodOptionIndex == -1) {
            showFoodFeedbackDialog();
        }

        if (rate > 3) {
            foodOptionIndex = -1;
            foodFeedbackButton.setText("");
            foodFeedbackButton.setVisibility(View.INVISIBLE);
        } else {
            foodFeedbackButton.setVisibility(View.VISIBLE);
        }

        listener.onFoodRated(foodRating);

        showRateButton();

        String foodString = Utilities.getTextString(mealSatTextView);
        String message = "You selected " + rate + " stars for " + foodString;
        AccessibilityHelper.announceMessage(message);
    }

    /**
     * Builds a non-cancelable list dialog from serviceOptions. Picking an entry stores its
     * position, shows its text on the service feedback button and closes the dialog.
     */
    public void showServiceFeedbackDialog() {
        CharSequence[] options = new CharSequence[serviceOptions.size()];
        options = serviceOptions.toArray(options);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The title uses the singular for one star: "FEEDBACK (1 STAR)" but "FEEDBACK (3 STARS)".
        String star = " STARS";
        if (serviceRating == 1) star = " STAR";
        builder.setTitle("FEEDBACK (" + serviceRating + star + ")");

        // The dialog cannot be dismissed by back or outside taps, so it closes only when an option
        // is picked.
        builder.setCancelable(false).setSingleChoiceItems(options, serviceOptionIndex, null);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                serviceOptionIndex = item;
                String o = serviceOptions.get(serviceOptionIndex);
                serviceFeedbackButton.setText(o);
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Same dialog as showServiceFeedbackDialog, but it reads and writes foodOptions,
     * foodOptionIndex, foodRating and the food feedback button.
     */
    public void showFoodFeedbackDialog() {
        CharSequence[] options = new CharSequence[foodOptions.size()];
        options = foodOptions.toArray(options);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String star = " STARS";
        if (foodRating == 1) star = " STAR";
        builder.setTitle("FEEDBACK (" + foodRating + star + ")");

        builder.setCancelable(false).setSingleChoiceItems(options, foodOptionIndex, null);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                foodOptionIndex = item;
                String o = foodOptions.get(foodOptionIndex);
                foodFeedbackButton.setText(o);
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Fades the rate button from its starting alpha of 0 to fully opaque over 500 ms. It runs only
     * after both scales are rated, and each star tap calls it again.
     */
    public final void showRateButton() {
        if (serviceRating > 0 && foodRating > 0) {

            rateButton.setVisibility(View.VISIBLE);
            rateButton.animate()
                    .alpha(1.0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Section 0 redraws the service stars and any other value the food stars. The colour shows the
     * rating band: 1–2 fill red, 3–4 fill yellow, 5 fills all green, and 0 empties the row. For
     * example, rating 3 fills the first three stars yellow and leaves two empty. Values outside
     * 0–5 leave the stars as they were.
     */
    public final void updateStars(int section, int rating) {
        ImageView cs1 = null;
        ImageView cs2 = null;
        ImageView cs3 = null;
        ImageView cs4 = null;
        ImageView cs5 = null;

        // The views are found again through rootView instead of using the star fields; both refer
        // to the same layout ids.
        if (section == 0) {
            cs1 = (ImageView) rootView.findViewById(R.id.serviceImageView1);
            cs2 = (ImageView) rootView.findViewById(R.id.serviceImageView2);
            cs3 = (ImageView) rootView.findViewById(R.id.serviceImageView3);
            cs4 = (ImageView) rootView.findViewById(R.id.serviceImageView4);
            cs5 = (ImageView) rootView.findViewById(R.id.serviceImageView5);
        } else {
            cs1 = (ImageView) rootView.findViewById(R.id.foodImageView1);
            cs2 = (ImageView) rootView.findViewById(R.id.foodImageView2);
            cs3 = (ImageView) rootView.findViewById(R.id.foodImageView3);
            cs4 = (ImageView) rootView.findViewById(R.id.foodImageView4);
            cs5 = (ImageView) rootView.findViewById(R.id.foodImageView5);
        }

        if (rating == 0) {
            cs1.setImageResource(R.drawable.star_empty);
            cs2.setImageResource(R.drawable.star_empty);
            cs3.setImageResource(R.drawable.star_empty);
            cs4.setImageResource(R.drawable.star_empty);
            cs5.setImageResource(R.drawable.star_empty);
        } else if (rating == 1) {
            cs1.setImageResource(R.drawable.star_red);
            cs2.setImageResource(R.drawable.star_empty);
            cs3.setImageResource(R.drawable.star_empty);
            cs4.setImageResource(R.drawable.star_empty);
            cs5.setImageResource(R.drawable.star_empty);
        } else if (rating == 2) {
            cs1.setImageResource(R.drawable.star_red);
            cs2.setImageResource(R.drawable.star_red);
            cs3.setImageResource(R.drawable.star_empty);
            cs4.setImageResource(R.drawable.star_empty);
            cs5.setImageResource(R.drawable.star_empty);
        } else if (rating == 3) {
            cs1.setImageResource(R.drawable.star_yellow);
            cs2.setImageResource(R.drawable.star_yellow);
            cs3.setImageResource(R.drawable.star_yellow);
            cs4.setImageResource(R.drawable.star_empty);
            cs5.setImageResource(R.drawable.star_empty);
        } else if (rating == 4) {
            cs1.setImageResource(R.drawable.star_yellow);
            cs2.setImageResource(R.drawable.star_yellow);
            cs3.setImageResource(R.drawable.star_yellow);
            cs4.setImageResource(R.drawable.star_yellow);
            cs5.setImageResource(R.drawable.star_empty);
        } else if (rating == 5) {
            cs1.setImageResource(R.drawable.star_green);
            cs2.setImageResource(R.drawable.star_green);
            cs3.setImageResource(R.drawable.star_green);
            cs4.setImageResource(R.drawable.star_green);
            cs5.setImageResource(R.drawable.star_green);
        }
    }

    /**
     * Sends one analytics event per scale, named by its rating, such as "ratedorder_service_4". It
     * then posts the ratings and comments for the current order through the API client.
     */
    public final void sendRating() {
        CheckoutAnalytics.trackItemEvent("ratedorder_service_" + serviceRating, 0, null, getActivity());
        CheckoutAnalytics.trackItemEvent("ratedorder_food_" + foodRating, 0, null, getActivity());

        OrderInfo order = AppMediator.getInstance().getCurrentOrder();
        // The analytics events above are sent even when there is no current order; only the API
        // call is skipped.
        if (order == null) return;

        new ApiClient(getActivity()).rateOrder(order.orderid, serviceRating, foodRating, serviceComment, foodComment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement RateOrderListener; any other host fails at attach time
        // with a RuntimeException.
        if (context instanceof RateOrderListener) {
            listener = (RateOrderListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped once the fragment leaves its host.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the host activity. The two rated callbacks receive the new star count after
     * each tap. The interface also requires the host to provide handlers that take the tapped star
     * view.
     */
    public interface RateOrderListener {
        void onServiceRated(int rating);

        void onFoodRated(int rating);

        void serviceStarClicked(View view);

        void foodStarClicked(View view);
    }

    /**
     * Runs only while an accessibility service is active. It gives each star a spoken label with
     * its value and hides the heading and points texts from the screen reader. Star changes are
     * announced by the star handlers instead.
     */
    public void setAccessibilityLabels() {
        Context c = getContext();
        if (!AccessibilityHelper.isAccessibilityActive(c))
            return;

        AccessibilityHelper.setContentDescriptionText(serviceStar1, "Rate ordering experience 1 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(serviceStar2, "Rate ordering experience 2 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(serviceStar3, "Rate ordering experience 3 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(serviceStar4, "Rate ordering experience 4 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(serviceStar5, "Rate ordering experience 5 out of 5 stars");

        AccessibilityHelper.setContentDescriptionText(foodStar1, "Rate meal satisfaction 1 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(foodStar2, "Rate meal satisfaction 2 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(foodStar3, "Rate meal satisfaction 3 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(foodStar4, "Rate meal satisfaction 4 out of 5 stars");
        AccessibilityHelper.setContentDescriptionText(foodStar5, "Rate meal satisfaction 5 out of 5 stars");

        AccessibilityHelper.hideFromAccessibility(orderExpTextView);
        AccessibilityHelper.hideFromAccessibility(mealSatTextView);
        AccessibilityHelper.hideFromAccessibility(pointsEarnTextView);
        AccessibilityHelper.hideFromAccessibility(pointsTextView);

        AccessibilityHelper.setContentDescriptionText(rateButton, "Submit your rating");
    }
}
