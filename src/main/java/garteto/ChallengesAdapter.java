/*
 * Binds a list of challenge rows for a rewards screen: each getView call inflates or reuses a row,
 * fills its title with progress, description or completion time, icon, disclosure arrow and
 * points, then sets accessibility descriptions. The enum's declaration order is how challenge.type
 * maps to icons and behaviour, so each bind looks it up with values()[challenge.type]. The view
 * fields hold only the row bound last, and refreshTexts reads them, so it is meaningful only right
 * after getView has filled them. Mode chooses between "earned" and "will earn" wording.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;

public class ChallengesAdapter extends BaseAdapter {

    private static final int ITEM_VIEW_TYPE_CHALLENGE = 0;

    /**
     * Ordinals must line up with the integer challenge.type; a type outside 0..13 makes
     * values()[type] throw ArrayIndexOutOfBoundsException, and reordering constants changes which
     * icon and disclosure rule each challenge gets.
     */
    public enum ChallengeType {

        c_none,
        c_numberOfOrders,
        c_numberOfReorders,
        c_numberOfOrdersRated,
        c_numberOfMessagesOpened,
        c_consecutiveDaysAppOpens,
        c_numberOfReferrals,
        c_orderFromDifferentRestaurantsCount,
        c_specificRestaurantOrder,
        c_specificCafeteriaOrder,
        c_specificItemOrder,
        c_specificValueOrder,
        c_numberOfContestEntries,
        c_numberOfFacilityEntries,
    }

    public ArrayList<Object> items;
    public final LayoutInflater inflater;
    public final Context context;

    /**
     * These view fields are overwritten on every getView call, so between binds they point at the
     * last row bound, not at any particular position.
     */
    public TextView titleView;
    public ImageView iconView;
    public TextView descriptionView;
    public TextView pointsView;
    public ImageView starImage;
    public ImageView disclosureImage;


    public int mode = 0; // 1 when the points are already earned

    public ChallengesAdapter(Context context, ArrayList<Object> items, int mode) {
        super();
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Does nothing unless accessibility is active; the title's "/" becomes " of ", so a title
     * "Order 3 (2/5)" is read as "Order 3 (2 of 5) completed.", and points and description
     * descriptions are prefixed with a semicolon.
     */
    public void refreshTexts() {
        if(!AccessibilityHelper.isAccessibilityActive(context)) return;
        String pointsPrefix = mode == 1 ? ";You earned " : ";You will earn ";
        String pointsSuffix = " points for completing this challenge";
        String descContentDesc = ";";
        String titleContentDesc = Utilities.getTextString(titleView).replace("/", " of ") + " completed.";
        AccessibilityHelper.setContentDescriptionText(pointsView, pointsPrefix + Utilities.getTextString(pointsView) + pointsSuffix);
        AccessibilityHelper.setContentDescriptionText(descriptionView, descContentDesc + Utilities.getTextString(descriptionView));
        AccessibilityHelper.setContentDescriptionText(titleView, titleContentDesc);
    }

    /**
     * The types that keep the bullseye default are c_none, c_orderFromDifferentRestaurantsCount
     * and the four c_specific... types; the tint is applied after the image so it colours the new
     * drawable.
     */
    public final void bindIcon(Challenge challenge, ImageView imageView) {
        ChallengeType type = ChallengeType.values()[challenge.type];
        int imageRsrc = R.drawable.icon_bullseye_2x; // for all types without an own icon
        switch (type) {
            case c_numberOfOrders:
                imageRsrc = R.drawable.icon_receipt_2x;
                break;
            case c_numberOfReorders:
                imageRsrc = R.drawable.icon_reorder_2x;
                break;
            case c_numberOfOrdersRated:
                imageRsrc = R.drawable.icon_thumb_2x;
                break;
            case c_numberOfMessagesOpened:
                imageRsrc = R.drawable.icon_inbox_2x;
                break;
            case c_consecutiveDaysAppOpens:
                imageRsrc = R.drawable.icon_calendar_2x;
                break;
            case c_numberOfReferrals:
                imageRsrc = R.drawable.icon_invite_2x;
                break;

            case c_numberOfContestEntries:
                imageRsrc = R.drawable.icon_entry_2x;
                break;
            case c_numberOfFacilityEntries:
                imageRsrc = R.drawable.icon_qrcode;
                break;
        }

        imageView.setImageResource(imageRsrc);
        ViewTintHelper.setPrimaryColorFilter(imageView);
    }

    /**
     * Clamps progress to the target, so 7 occurrences against a target of 5 gives "label (5/5)"
     * instead of showing more than the goal.
     */
    public final String formatLabel(Challenge challenge) {
        int current = challenge.number_of_occurrences;
        int target = challenge.target_occurrences;
        if (current > target) {
            current = target;
        }
        return challenge.label + " (" + current + "/" + target + ")";
    }

    /**
     * Only swaps the backing list; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<Object> items) {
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

    /**
     * Positions double as ids, so ids are not stable across a setItems that reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_CHALLENGE;
    }

    /**
     * Shows the arrow only for challenges that are neither disabled nor completed and whose type
     * is c_none, c_numberOfReferrals or c_numberOfContestEntries; every other case hides it, which
     * matters because recycled rows keep the previous visibility.
     */
    public final void bindDisclosure(ImageView disclosureImage, Challenge challenge) {
        ChallengeType challengeType = ChallengeType.values()[challenge.type];

        if(challenge.is_disabled == 1 || challenge.is_completed == 1) {
            disclosureImage.setVisibility(View.GONE);
        } else if(challenge.is_completed == 0 && (challengeType == ChallengeType.c_none || challengeType == ChallengeType.c_numberOfReferrals || challengeType == ChallengeType.c_numberOfContestEntries)) {
            disclosureImage.setVisibility(View.VISIBLE);
        } else {
            disclosureImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses convertView when given, so every visibility and text below is set on each bind rather
     * than relying on layout defaults.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View rowView = convertView;

        // items is typed as Object, but every entry must be a Challenge or this cast throws
        // ClassCastException.
        Challenge challenge = (Challenge) getItem(position);

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.fragment_rewards_challenges_item, parent, false);
        }
        ThemeUtils.applyTheme(rowView);

        titleView = (TextView) rowView.findViewById(R.id.titleTextView);
        iconView = (ImageView) rowView.findViewById(R.id.iconImageView);
        descriptionView = (TextView) rowView.findViewById(R.id.descriptionTextView);
        pointsView = (TextView) rowView.findViewById(R.id.pointsTextView);
        starImage = (ImageView) rowView.findViewById(R.id.starImageView);
        disclosureImage = (ImageView) rowView.findViewById(R.id.disclosureImageView);

        bindDisclosure(disclosureImage, challenge);
        titleView.setText(challenge.label);

        String columnText = "";
        // A row counts as completed when the flag is non-zero or a completion timestamp is
        // present; the timestamp is split on a space, and only a value with exactly one space
        // (date then time) adds " at <time>".
        if(challenge.is_completed != 0 || (challenge.completed_datetime != null && challenge.completed_datetime.length() > 0)) {
            String datetime = challenge.completed_datetime;

            String timeText = "";
            // If formatting throws, the exception is logged and the text still renders with
            // whatever date string and time suffix were set before the failure, possibly the raw
            // timestamp with no time.
            try {
                datetime = Utilities.formatRelativeDate(datetime);
                String split[] = challenge.completed_datetime.split(" ");
                if(split.length == 2) {
                    timeText = Utilities.formatLocalTime(split[1]);
                    timeText = " at " + timeText;
                }
            } catch (Exception ex) {
                Utilities.logDebug(ex.getMessage());
            }
            datetime = "Completed on " + datetime + timeText;
            columnText = datetime;
        } else {
            columnText = challenge.description;
        }
        descriptionView.setText(columnText);
        bindIcon(challenge, iconView);

        // Replaces the plain label set earlier with the clamped progress label.
        titleView.setText(formatLabel(challenge));

        int points = challenge.points;
        ChallengeType challengeType = ChallengeType.values()[challenge.type];

        // An open referral challenge shows the referrer points plus the invite challenge points
        if(challengeType == ChallengeType.c_numberOfReferrals) {
            // For an open referral challenge the shown number is campus.referrer_points plus the
            // invite-friend challenge points, e.g. 50 + 25 shows 75; completed referrals show
            // their own points.
            if(challenge.is_completed == 0) {
                Campus campus = AppMediator.getInstance().getCampus();
                points = (campus.referrer_points + Challenge.getInviteFriendChallengePoints());
            }
        }

        String pointsText = points + "";
        pointsView.setText(pointsText);

        ViewTintHelper.setPrimaryColorFilter(starImage);
        pointsView.setTextColor(ThemeUtils.getPrimaryColor());
        FeatureFlags.hideIfPointsDisabled(pointsView);
        FeatureFlags.hideIfPointsDisabled(starImage);
        // With points enabled, the points text and star are hidden when the challenge's own points
        // are zero or the shown text is "0"; the first test uses challenge.points, so an open
        // referral with zero own points stays hidden even when the computed sum is non-zero.
        if(Campus.isPointsEnabled()) {
            if(challenge.points == 0 || pointsText.equalsIgnoreCase("0")) {
                pointsView.setVisibility(View.GONE);
                starImage.setVisibility(View.GONE);
            }
        }

        int m = mode;
        LinearLayout bottomLine = (LinearLayout) rowView.findViewById(R.id.bottomLineLinearLayout);
        LinearLayout bottomLine2 = (LinearLayout) rowView.findViewById(R.id.bottomLineLinearLayoutFull);
        // The last row shows the full-width bottom line and every other row the shorter one; both
        // are set each time because rows are recycled, and nothing changes if either layout is
        // missing.
        if(bottomLine != null && bottomLine2 != null && position == getCount() - 1) {
            bottomLine2.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else if(bottomLine != null && bottomLine2 != null) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLine2.setVisibility(View.GONE);
        }


        // Runs after all views are filled so the accessibility descriptions read this row's final
        // texts.
        refreshTexts();
        return rowView;
    }

    /**
     * Must agree with getItemViewType, which always returns the single challenge type.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Every row is clickable because getItemViewType never returns anything but the challenge
     * type.
     */
    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        if(type == ITEM_VIEW_TYPE_CHALLENGE) {
            return true;
        } else {
            return false;
        }
    }
}
