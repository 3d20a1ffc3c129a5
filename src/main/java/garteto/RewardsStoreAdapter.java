/*
 * Binds Reward items to rows of one layout in two display modes: mode 0 shows the points cost and,
 * if the user has earned the reward, how many times, while any other mode hides the cost and shows
 * the received or earned date. Items are held as Objects and cast to Reward in getView. The widget
 * fields are reassigned from the row in each getView call, so they describe the row bound most
 * recently, which updateLabels then reads to set screen reader descriptions.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

public class RewardsStoreAdapter extends BaseAdapter {

    /**
     * Replaced by setItems without a change notification to observers.
     */
    public ArrayList<Object> items;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Only read in the constructor, where it decides showPurchased.
     */
    public int mode = 0; // 0=store
    // Visual items
    public TextView titleText;
    public ImageView prizeImage;
    public TextView descriptionText;
    public TextView descriptionOtherText;
	public LinearLayout descriptionDivider;
    public RelativeLayout starPointsLayout;
    public TextView pointsCostText;
    public ImageView starImage;
    public LinearLayout purchasedDivider;
    public TextView purchasedDateText;
    public boolean showPurchased = false;

    /**
     * showPurchased becomes false for mode 0 and true for any other mode, for example 1.
     */
    public RewardsStoreAdapter(Context context, ArrayList<Object> items, int mode) {
        super();
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mode = mode;
        if (mode == 0) {
            showPurchased = false;
        } else {
            showPurchased = true;
        }
    }
    /**
     * Skips work when accessibility is off; otherwise describes the current cost and title views,
     * so a cost text of 50 reads This reward will cost 50 points to purchase.
     */
    public void updateLabels() {
        // CONTENT DESCRIPTIONS for TalkBack
        if(!AccessibilityHelper.isAccessibilityActive(context)) {
            return;
        }
        // Points
        String checkString = "This reward will cost " +Utilities.getTextString(pointsCostText)
                + " points to purchase.";
        AccessibilityHelper.setContentDescriptionText(pointsCostText, checkString);
        // Product name
        checkString = "Title: " +Utilities.getTextString(titleText);
        AccessibilityHelper.setContentDescriptionText(titleText, checkString);
    }
    public void setItems( ArrayList<Object> items ) {
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if its position does.
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    /**
     * Every position has view type 0, so every row is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == 0);
    }
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A non-Reward item fails here with a ClassCastException.
        Reward reward = (Reward) getItem(position);
        View resultView;
        switch (type) {
            case 0:
            default:
            {
                // Get view for row item
                if (convertView == null) {
                    resultView = inflater.inflate(R.layout.fragment_rewards_store_item, parent, false);
                } else {
                    resultView = convertView;
                }
                // Set up the theme
                ThemeUtils.applyTheme(resultView);
                // Set up the UI elements
                titleText = resultView.findViewById(R.id.titleTextView);
                prizeImage = resultView.findViewById(R.id.prizeImageView);
                descriptionText = resultView.findViewById(R.id.descriptionTextView);
                descriptionOtherText = resultView.findViewById(R.id.descriptionOtherTextView);
                descriptionDivider = resultView.findViewById(R.id.descriptionDividerLine);
                starPointsLayout = resultView.findViewById(R.id.starPointsRelativeLayout);
                pointsCostText = resultView.findViewById(R.id.pointsCostTextView);
                starImage = resultView.findViewById(R.id.starImageView);
                purchasedDateText = resultView.findViewById(R.id.purchasedDateTextView);
                purchasedDivider = resultView.findViewById(R.id.purchasedDividerLine);
                //Populate
                titleText.setText(reward.title);
                // The description strings are read with length(), so they must be non-null; empty
                // ones hide their views, and an empty other description also hides its divider.
                if (reward.description.length() > 0) {
                    descriptionText.setText(reward.description);
                    descriptionText.setVisibility(View.VISIBLE);
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
                if (reward.description_other.length() > 0) {
                    descriptionOtherText.setText(reward.description_other);
                    descriptionOtherText.setVisibility(View.VISIBLE);
                    descriptionDivider.setVisibility(View.VISIBLE);
                } else {
                    descriptionOtherText.setVisibility(View.GONE);
                    descriptionDivider.setVisibility(View.GONE);
                }
                // Sets the other description again in both branches; a hidden view keeps its empty
                // text.
                descriptionOtherText.setText(reward.description_other);
                // Concatenating with an empty string turns the points count into its decimal text.
                pointsCostText.setText("" + reward.points_required);
                pointsCostText.setTextColor(ThemeUtils.getAccentColor());
                ThemeUtils.tintImage(starImage, ThemeUtils.getAccentColor());
                // In purchased mode the cost and star block is hidden.
                if (showPurchased == true) {
                    starPointsLayout.setVisibility(View.GONE);
                } else {
                    starPointsLayout.setVisibility(View.VISIBLE);
                }
                // Purchased mode with a purchase time shows the received date if present, else the
                // purchase date, so a received time reads Received: followed by the formatted
                // date. Store mode with purchases shows a count: 1 gives You've earned this reward
                // 1 time!, 3 gives 3 times. Any other case hides the text and divider.
                if (showPurchased == true && reward.purchased_datetime.length() > 0) {
                    // Purchased date
                    String purchaseText = "";
                    if (reward.received_datetime.length() > 0) {
                        purchaseText = Utilities.formatOrdinalDate(reward.received_datetime, true);
                        purchasedDateText.setText("Received: " + purchaseText);
                    } else {
                        purchaseText = Utilities.formatOrdinalDate(reward.purchased_datetime, true);
                        purchasedDateText.setText("Earned: " + purchaseText);
                    }
                    purchasedDateText.setTextColor(ThemeUtils.getAccentColor());
                    purchasedDateText.setVisibility(View.VISIBLE);
                    purchasedDivider.setVisibility(View.VISIBLE);
                } else if (showPurchased == false && reward.user_number_of_purchases > 0){
                    // Show number of times earned
                    String timesString = " times";
                    if (reward.user_number_of_purchases == 1) {
                        timesString = " time";
                    }
                    purchasedDateText.setText("You've earned this reward "+reward.user_number_of_purchases+timesString+"!");
                    purchasedDateText.setTextColor(ThemeUtils.getAccentColor());
                    purchasedDateText.setVisibility(View.VISIBLE);
                    purchasedDivider.setVisibility(View.VISIBLE);
                } else {
                    // Hide (all)
                    purchasedDateText.setVisibility(View.GONE);
                    purchasedDivider.setVisibility(View.GONE);
                }
                // Load Image
                 if (reward.getImageUrl().equalsIgnoreCase("")) {
                    prizeImage.setImageResource(R.drawable.reward_placeholder);
                } else {
                    ImageLoader.get().load(reward.getImageUrl()).fit().into(prizeImage);
                }
                 // Runs after the texts are set so the descriptions use this row's title and cost.
                 updateLabels();
                break;
            }
        }
        return resultView;
    }
}
