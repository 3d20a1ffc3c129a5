/*
 * Builds the rewards tab from a mixed list of Integer codes and PunchCard objects. Codes 6 and 7
 * become blank gap rows; every other code, and each PunchCard, becomes a titled row with a
 * description and an icon. getItemViewType sorts the items into three view types, so the list view
 * only hands back a recycled view of the same type. getView then inflates, themes and fills that
 * view for its item.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

/**
 * Rows of the rewards tab, built by HomeRewardsFragment.buildItemList: Integer codes 1 levels,
 * 0 challenges, 3 contests, 4 rewards store, 6 the gap before each punch card, 7 the gap closing
 * the list, and PunchCard objects.
 */
public class RewardsListAdapter extends BaseAdapter {

    /**
     * These three type numbers must stay within 0 to getViewTypeCount() - 1, which is 3 here, as
     * BaseAdapter requires.
     */
    private static final int TYPE_ROW = 0;
    private static final int TYPE_GAP = 1;
    private static final int TYPE_PUNCHCARD = 2;

    /**
     * Each element must be either a PunchCard or an Integer, because the type lookup casts
     * everything that is not a PunchCard to Integer.
     */
    public ArrayList<Object> items;
    public final LayoutInflater inflater;
    public final Context context;

    public RewardsListAdapter(FragmentActivity activity, ArrayList<Object> items) {
        super();
        this.items = items;
        this.context = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without notifying; callers call notifyDataSetChanged.
     */
    public void setItems(ArrayList<Object> items) {
        // Only the reference changes; the caller must call notifyDataSetChanged afterwards.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof PunchCard) return TYPE_PUNCHCARD;
        int code = (Integer) item;
        // Code 6 or 7 is a gap. Every other Integer, including codes with no text case below,
        // counts as an ordinary row.
        return code == 6 || code == 7 ? TYPE_GAP : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Gap rows cannot be tapped; punch cards and coded rows can.
        return getItemViewType(position) != TYPE_GAP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A gap has no content to bind, so the layout is returned as inflated or as recycled.
        if (type == TYPE_GAP) {
            return convertView != null ? convertView
                    : inflater.inflate(R.layout.fragment_home_rewards_item_gap, parent, false);
        }
        // The layout is picked by type, and a recycled view is only ever passed in for the same
        // type.
        View row = convertView != null ? convertView
                : inflater.inflate(type == TYPE_PUNCHCARD ? R.layout.fragment_home_rewards_item_punchcard
                        : R.layout.fragment_home_rewards_item, parent, false);
        // Themeing runs first, so the description and icon colours set below override what it
        // applies.
        ThemeUtils.applyTheme(row);
        TextView titleText = row.findViewById(R.id.titleTextView);
        TextView descriptionText = row.findViewById(R.id.descriptionTextView);
        ImageView iconImage = row.findViewById(R.id.iconImageView);

        if (type == TYPE_PUNCHCARD) {
            PunchCard card = (PunchCard) getItem(position);
            titleText.setText(card.name);
            // For example, 3 earned punches on a 10-punch card read "3 of 10 punches".
            String progress = card.getNumberOfEarnedPunches() + " of " + card.number_of_punches + " punches";
            if (card.getNumberOfAvailableRewards() > 0) {
                // With one available reward this appends " - 1 Reward Available!"; with two it
                // appends " - 2 Rewards Available!".
                progress += " - " + card.getNumberOfAvailableRewards()
                        + (card.getNumberOfAvailableRewards() == 1 ? " Reward" : " Rewards") + " Available!";
            }
            descriptionText.setText(progress);
            iconImage.setImageResource(R.drawable.icon_punchcard_2x);
        } else {
            int code = (Integer) getItem(position);
            // The session user may be null, in which case the level row has an empty description.
            User user = AppSession.getInstance().getUser();
            switch (code) {
                case 0:
                    titleText.setText("CHALLENGES");
                    descriptionText.setText("Complete challenges to reach the next level.");
                    iconImage.setImageResource(R.drawable.icon_bullseye_2x);
                    break;
                case 1:
                    titleText.setText("LEVEL STATUS");
                    descriptionText.setText(user != null ? "You are at Level " + user.challenges_level + "." : "");
                    iconImage.setImageResource(R.drawable.icon_level_2x);
                    break;
                case 3:
                    titleText.setText("CONTESTS");
                    descriptionText.setText("Enter contests with your points.");
                    iconImage.setImageResource(R.drawable.icon_entry_2x);
                    break;
                case 4:
                    titleText.setText("REWARDS");
                    descriptionText.setText("Spend your points on rewards.");
                    iconImage.setImageResource(R.drawable.icon_reward_2x);
                    break;
            }
        }
        descriptionText.setTextColor(ThemeUtils.getTextColor());
        // Every non-gap row's icon is tinted with the primary colour, including punch cards.
        ViewTintHelper.tintWithPrimaryColor(iconImage);
        return row;
    }
}
