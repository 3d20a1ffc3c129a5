/*
 * Builds one menu item's details screen: it inflates a fixed layout, gets the item from the
 * hosting Context through ItemProvider and the current location from AppSession, then fills the
 * description, stock text, cover image, up to seven dietary badges and a nutrition panel. onAttach
 * rejects a host that is not an ItemProvider and onDetach clears the listener, so onCreateView has
 * to run between those two calls. If either the item or the location is null, the inflated layout
 * comes back with none of its views filled. Every view field is assigned inside onCreateView.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailsFragment extends Fragment {
    /**
     * Set in onAttach and nulled in onDetach; onCreateView calls getMenuItem on it twice without
     * checking it for null.
     */
    public ItemProvider listener;

    public TextView descriptionText;
    public TextView stockLevelText;

    public ImageView coverImage;
    /**
     * Kept across onCreateView calls: an existing list is cleared rather than replaced, then holds
     * each badge ImageView added to badgeContainer.
     */
    public ArrayList<ImageView> badgeImages;
    public LinearLayout badgeContainer;
    public RelativeLayout badgeLayout;

    public LinearLayout nutritionLayout;

    public RelativeLayout caloriesLayout;
    public RelativeLayout fatLayout;
    public RelativeLayout cholesterolLayout;
    public RelativeLayout sodiumLayout;
    public RelativeLayout carbohydratesLayout;
    public RelativeLayout fibreLayout;
    public RelativeLayout sugarLayout;
    public RelativeLayout proteinLayout;

    public TextView caloriesValueText;
    public TextView fatValueText;
    public TextView cholesterolValueText;
    public TextView sodiumValueText;
    public TextView carbohydratesValueText;
    public TextView fibreValueText;
    public TextView sugarValueText;
    public TextView proteinValueText;

    public LinearLayout stockLevelDivider;

    public ItemDetailsFragment() {}

    /**
     * Needs nonzero calories plus at least one other nutrient above zero; calories 120 with
     * everything else 0 gives false, while calories 120 with protein 3 gives true.
     */
    public final boolean hasNutritionInfo(MenuItem2 item) {
        return item != null && item.nutrition_calories != 0 &&
                (item.nutrition_fat > 0 || item.nutrition_cholesterol > 0 || item.nutrition_sodium > 0 || item.nutrition_carbohydrates > 0 || item.nutrition_fiber > 0 || item.nutrition_sugar > 0 || item.nutrition_protein > 0);
    }

    /**
     * The attached Bundle is empty, so no values reach the fragment through its arguments.
     */
    public static ItemDetailsFragment newInstance() {
        ItemDetailsFragment fragment = new ItemDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting other hosts here means onCreateView can call the listener without checking its
        // type.
        if (context instanceof ItemProvider) {
            listener = (ItemProvider)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned to the caller unattached.
        View rootView = inflater.inflate(R.layout.fragment_order_details_overview, container, false);

        ViewUtils.applyStyle(rootView);

        final MenuItem2 item = listener.getMenuItem();
        Location2 location = AppSession.getInstance().getCurrentLocation();

        // With no item or no location, the raw inflated layout is returned and the view fields
        // stay unassigned.
        if (item != null && location != null) {
            coverImage = rootView.findViewById(R.id.itemCoverImageView);

            descriptionText = rootView.findViewById(R.id.descriptionTextView);
            descriptionText.setText(item.description);

            stockLevelText = rootView.findViewById(R.id.stockLevelTextView);
            // Stock text and its divider start hidden and appear only when the stock block below
            // runs.
            stockLevelText.setVisibility(View.GONE);
            stockLevelText.setTextColor(ViewUtils.getTextColor());

            stockLevelDivider = rootView.findViewById(R.id.stockLevelTopDivider);
            stockLevelDivider.setVisibility(View.GONE);

            // The stock line needs FEA_LOC_MENU_ITEM_SHOW_STOCK_REMAINING on the location, plus
            // either two positive mobile stock counts or a positive qty_per_timeslot.
            if (((item.mobile_stock_total > 0 && item.mobile_stock_current > 0) || item.qty_per_timeslot > 0) && location.hasFeatureWithKey("FEA_LOC_MENU_ITEM_SHOW_STOCK_REMAINING")) {
                String stockText = location.getStockStatusText(item);

                // Later assignments override earlier ones: the mobile "x of y" text replaces the
                // location's status text, and a positive qty_per_timeslot replaces both with the
                // virtual queue text or its own "x of y".
                if (location.hasFeatureWithKey("FEA_LOC_MENU_STOCK_SHOW_TOTAL")) {
                    stockText = item.mobile_stock_current + " of " + item.mobile_stock_total + " remaining.";
                }

                if (item.qty_per_timeslot > 0) {
                    stockText = location.getStockStatusTextForVirtualQueue(item);

                    if (location.hasFeatureWithKey("FEA_LOC_MENU_STOCK_SHOW_TOTAL")) {
                        stockText = item.qty_per_timeslot_available + " of " + item.qty_per_timeslot + " remaining.";
                    }
                }

                // Current 3 of total 20 adds "Only" and the warning color, but current 3 of total
                // 6 does not, because 6 - 3 is not above 5. The test reads the mobile counts even
                // when the text came from the timeslot values.
                if (item.mobile_stock_current <= 5 && item.mobile_stock_total - item.mobile_stock_current > 5) {
                    stockText = "Only " + stockText;
                    stockLevelText.setTextColor(ViewUtils.getWarningColor());
                }

                stockLevelText.setText(stockText);
                stockLevelText.setVisibility(View.VISIBLE);

                // The divider shows only when there is description text above it; the untrimmed
                // length is used here.
                if (item.description.length() > 0)
                    stockLevelDivider.setVisibility(View.VISIBLE);
            }

            // With no description, no restrictions, zero calories and no positive mobile stock
            // total, a centred placeholder takes the description's place. An otherwise blank
            // description just hides the view, and one shorter than 20 trimmed characters is
            // centred.
            if (item.description.trim().equalsIgnoreCase("") && item.dietary_restrictions.size() == 0 && item.nutrition_calories == 0 && item.mobile_stock_total <= 0) {
                descriptionText.setText("Description unavailable.");
                descriptionText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            } else if (item.description.trim().equalsIgnoreCase("")) {
                descriptionText.setVisibility(View.GONE);
            } else if (item.description.trim().length() < 20) {
                descriptionText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }

            int screenWidth = Utilities.getScreenWidth(getActivity());
            // Height keeps a 960:540 ratio to screen width; width 1080 gives 1080 / 960 * 540 =
            // 607.5, truncated to 607.
            int desiredHeight = (int)((screenWidth / 960f) * 540);

            // A null or empty cover URL hides the image; otherwise the image is loaded
            // center-cropped to screen width by the computed height.
            if (item.cover_picture_url == null || item.cover_picture_url.equalsIgnoreCase("")) {
                coverImage.setVisibility(View.GONE);
            } else {
                String coverImageUrl = item.getCoverImageUrl();

                ImageLoader.get()
                        .load(coverImageUrl)
                        .centerCrop()
                        .resize(screenWidth, desiredHeight)
                        .into(coverImage);

                AccessibilityUtils.setContentDescription(coverImage, "Cover image for " + item.name);
            }

            badgeContainer = rootView.findViewById(R.id.detailsBadgeLinearLayout);
            badgeLayout = rootView.findViewById(R.id.detailsBadgeRelativeLayout);
            List<Coupon> list = new ArrayList<>();

            // Only the first seven restrictions are checked, and those with no icon_url are
            // dropped, so list can hold fewer than seven.
            for (int i = 0; i < item.dietary_restrictions.size() && i < 7; i++) {
                Coupon restriction = item.dietary_restrictions.get(i);

                if (restriction.icon_url != null && restriction.icon_url.length() > 0) {
                    list.add(restriction);
                }
            }

            int itemWidth;
            int itemMargin = (int)this.getResources().getDimension(R.dimen.dietary_icon_margin);
            itemWidth = (int)this.getResources().getDimension(R.dimen.dietary_icon_size) + 70;
            float fontSize = 8;

            // Sizing follows the full restriction count, not the filtered list: more than five
            // switches to the small icon width, small margins and 7-point text. Six restrictions
            // of which only two have icons still get the small sizes.
            if (item.dietary_restrictions.size() > 5) {
                itemWidth = (int)this.getResources().getDimension(R.dimen.dietary_icon_size_small) + 50;
                itemMargin = (int)this.getResources().getDimension(R.dimen.dietary_icon_margin_small);
                fontSize = 7f;
            }

            LinearLayout.LayoutParams badgeLPs = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            badgeLPs.setMargins(itemMargin, 0, itemMargin, 0);

            // Clearing both the list and the container stops a repeated onCreateView from stacking
            // badges on those of an earlier call.
            if (this.badgeImages == null) {
                this.badgeImages = new ArrayList<>();
            } else {
                this.badgeImages.clear();
            }

            this.badgeContainer.removeAllViews();

            for (int i = 0; i < list.size() && i < 7; i++) {
                Coupon restriction = list.get(i);
                String restrictionUrl = DefaultUrls.getBaseUrl() + restriction.icon_url;

                ImageView badgeView = new ImageView(getActivity());
                badgeView.setScaleType(ImageView.ScaleType.FIT_XY);

                // Icon size follows the same more-than-five rule as itemWidth above.
                int dimension = (int)this.getResources().getDimension(R.dimen.dietary_icon_size);
                if (item.dietary_restrictions.size() > 5) {
                    dimension = (int)this.getResources().getDimension(R.dimen.dietary_icon_size_small);
                }

                LinearLayout.LayoutParams badgeImageLPs = new LinearLayout.LayoutParams(dimension, dimension);
                badgeImageLPs.gravity = Gravity.CENTER_HORIZONTAL;
                badgeView.setLayoutParams(badgeImageLPs);

                TextView badgeText = new TextView(getActivity());
                badgeText.setText(restriction.label);
                ViewUtils.setTextColor(badgeText, ViewUtils.getTextColor());
                ViewUtils.applyTextStyle(badgeText);
                badgeText.setTextSize(fontSize);
                badgeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                badgeText.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Each badge is a vertical LinearLayout with the icon above its label, and every
                // badge shares the one badgeLPs instance.
                LinearLayout lt = new LinearLayout(getActivity());
                lt.setLayoutParams(badgeLPs);
                lt.setOrientation(LinearLayout.VERTICAL);
                lt.addView(badgeView);
                lt.addView(badgeText);

                // The placeholder shows until the icon loads, and fit() scales the image to the
                // badgeImageLPs size.
                ImageLoader.get()
                        .load(restrictionUrl)
                        .placeholder(R.drawable.badge_placeholder_details)
                        .fit()
                        .into(badgeView);

                if (this.badgeContainer != null) {
                    this.badgeContainer.addView(lt);
                    this.badgeImages.add(badgeView);
                }

                AccessibilityUtils.setContentDescription(badgeText, "Dietary restriction: " + restriction.label);
            }

            // The badge area is hidden when no restriction had an icon.
            if (list.size() == 0) {
                this.badgeLayout.setVisibility(View.GONE);
            } else {
                this.badgeLayout.setVisibility(View.VISIBLE);
            }

            nutritionLayout = rootView.findViewById(R.id.mainNutritionLinearLayout);

            caloriesLayout = rootView.findViewById(R.id.caloriesRelativeLayout);
            fatLayout = rootView.findViewById(R.id.fatRelativeLayout);
            cholesterolLayout = rootView.findViewById(R.id.cholesterolRelativeLayout);
            sodiumLayout = rootView.findViewById(R.id.sodiumRelativeLayout);
            carbohydratesLayout = rootView.findViewById(R.id.carbohydratesRelativeLayout);
            fibreLayout = rootView.findViewById(R.id.fibreRelativeLayout);
            sugarLayout = rootView.findViewById(R.id.sugarRelativeLayout);
            proteinLayout = rootView.findViewById(R.id.proteinRelativeLayout);

            caloriesValueText = rootView.findViewById(R.id.caloriesValueTextView);
            fatValueText = rootView.findViewById(R.id.fatValueTextView);
            cholesterolValueText = rootView.findViewById(R.id.cholesterolValueTextView);
            sodiumValueText = rootView.findViewById(R.id.sodiumValueTextView);
            carbohydratesValueText = rootView.findViewById(R.id.carbohydratesValueTextView);
            fibreValueText = rootView.findViewById(R.id.fibreValueTextView);
            sugarValueText = rootView.findViewById(R.id.sugarValueTextView);
            proteinValueText = rootView.findViewById(R.id.proteinValueTextView);

            // The item is fetched again from the listener, and the nutrition rows use this second
            // result.
            MenuItem2 currentMenuItem = listener.getMenuItem();
            // Zero calories hides the whole nutrition panel even when other nutrients are set,
            // matching the calorie test inside hasNutritionInfo.
            if (currentMenuItem != null && currentMenuItem.nutrition_calories != 0) {
                boolean hasMultipleNutritionInfo = hasNutritionInfo(currentMenuItem);

                // Each row shows when its own value is positive or when hasNutritionInfo holds; in
                // the second case rows with a zero value show too, as "0g" or "0mg". Rows whose
                // layout is missing from the inflated view are skipped.
                if (currentMenuItem.nutrition_calories > 0 || hasMultipleNutritionInfo) {
                    if (caloriesLayout != null) {
                        caloriesLayout.setVisibility(View.VISIBLE);
                        caloriesValueText.setText(currentMenuItem.nutrition_calories + " Cals");
                        AccessibilityUtils.setContentDescription(caloriesLayout, "Calories: " + currentMenuItem.nutrition_calories);
                    }
                }

                if (currentMenuItem.nutrition_fat > 0 || hasMultipleNutritionInfo) {
                    if (fatLayout != null) {
                        fatLayout.setVisibility(View.VISIBLE);
                        fatValueText.setText(currentMenuItem.nutrition_fat + "g");
                        AccessibilityUtils.setContentDescription(fatLayout, "Fat: " + currentMenuItem.nutrition_fat + " g");
                    }
                }

                if (currentMenuItem.nutrition_cholesterol > 0 || hasMultipleNutritionInfo) {
                    if (cholesterolLayout != null) {
                        cholesterolLayout.setVisibility(View.VISIBLE);
                        cholesterolValueText.setText(currentMenuItem.nutrition_cholesterol + "mg");
                        AccessibilityUtils.setContentDescription(cholesterolLayout, "Cholesterol: " + currentMenuItem.nutrition_cholesterol + " mg");
                    }
                }

                if (currentMenuItem.nutrition_sodium > 0 || hasMultipleNutritionInfo) {
                    if (sodiumLayout != null) {
                        sodiumLayout.setVisibility(View.VISIBLE);
                        sodiumValueText.setText(currentMenuItem.nutrition_sodium + "mg");
                        AccessibilityUtils.setContentDescription(sodiumLayout, "Sodium: " + currentMenuItem.nutrition_sodium + " mg");
                    }
                }

                if (currentMenuItem.nutrition_carbohydrates > 0 || hasMultipleNutritionInfo) {
                    if (carbohydratesLayout != null) {
                        carbohydratesLayout.setVisibility(View.VISIBLE);
                        carbohydratesValueText.setText(currentMenuItem.nutrition_carbohydrates + "g");
                        AccessibilityUtils.setContentDescription(carbohydratesLayout, "Carbohydrates: " + currentMenuItem.nutrition_carbohydrates + " g");
                    }
                }

                if (currentMenuItem.nutrition_fiber > 0 || hasMultipleNutritionInfo) {
                    if (fibreLayout != null) {
                        fibreLayout.setVisibility(View.VISIBLE);
                        fibreValueText.setText(currentMenuItem.nutrition_fiber + "g");
                        AccessibilityUtils.setContentDescription(fibreLayout, "Fiber: " + currentMenuItem.nutrition_fiber + " g");
                    }
                }

                if (currentMenuItem.nutrition_sugar > 0 || hasMultipleNutritionInfo) {
                    if (sugarLayout != null) {
                        sugarLayout.setVisibility(View.VISIBLE);
                        sugarValueText.setText(currentMenuItem.nutrition_sugar + "g");
                        AccessibilityUtils.setContentDescription(sugarLayout, "Sugar: " + currentMenuItem.nutrition_sugar + " g");
                    }
                }

                if (currentMenuItem.nutrition_protein > 0 || hasMultipleNutritionInfo) {
                    if (proteinLayout != null) {
                        proteinLayout.setVisibility(View.VISIBLE);
                        proteinValueText.setText(currentMenuItem.nutrition_protein + "g");
                        AccessibilityUtils.setContentDescription(proteinLayout, "Protein: " + currentMenuItem.nutrition_protein + " g");
                    }
                }
            } else {
                nutritionLayout.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Implemented by the hosting Context; a null from getMenuItem makes onCreateView leave the
     * layout unfilled.
     */
    public interface ItemProvider {
        MenuItem2 getMenuItem();
    }

    @Override
    public void onDetach() {
        // Clearing the reference after detach stops the fragment from holding on to the host.
        super.onDetach();
        listener = null;
    }
}
