/*
 * Feeds a list view of reward-level rows, one per RowType value in items. For each row, getView
 * picks a title, description, icon and a pair of point values from the current session user; the
 * next-level value is the current value plus the user's matching level increase. The points area
 * is hidden when either value is zero, and the whole row is hidden when the user earns nothing for
 * that action. Every row shares one view type, so views are recycled across row types and getView
 * resets each element it changes.
 */
package garteto;

import android.content.Context;
import android.graphics.Color;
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

import menu.quor.rewards.RewardsLevelStatusActivity;

import singletons.MyApplication;

public class RewardsLevelStatusAdapter extends BaseAdapter {
	public final LayoutInflater inflater;
	/**
	 * Items must be RowType values: getView casts each one, and any other object fails with
	 * ClassCastException.
	 */
	public ArrayList<Object> items;
	public final Context context;
	public RewardsLevelStatusAdapter(Context context, ArrayList<Object> itemArguments) {
		super();
		this.items = itemArguments;
		this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	/**
	 * Only swaps the list reference; BaseAdapter observers are not notified here.
	 */
	public void setItems(ArrayList<Object> itemArguments) {
		this.items = itemArguments;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_rewards_level_status_item, parent, false);
		}

		// Rows are compared by ordinal; a RowType matched by none of the branches below keeps
		// empty strings, zero points and no new icon.
		int rowTypeInt = ((RewardsLevelStatusActivity.RowType)getItem(position)).ordinal();
		AppSession session = AppSession.getInstance();
		User user = session.getUser();
		String titleString = "";
		String descriptionString = "";

		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		TextView descriptionTextView = (TextView)view.findViewById(R.id.descriptionTextView);
		ImageView iconImageView = (ImageView)view.findViewById(R.id.iconImageView);
		RelativeLayout topBarRelativeLayout = (RelativeLayout)view.findViewById(R.id.levelStatusTopRelativeLayout);

		LinearLayout topGapForFirstCell = (LinearLayout)view.findViewById(R.id.topGapForFirstCell);

		TextView currentPointsTextView = (TextView) view.findViewById(R.id.currentPointsTextView);
		TextView nextPointsTextView = (TextView) view.findViewById(R.id.nextPointsTextView);

		ImageView currentStarImageView = (ImageView)view.findViewById(R.id.currentStarImageView);
		ImageView nextStarImageView = (ImageView)view.findViewById(R.id.nextStarImageView);
		ImageView arrowImageView = (ImageView)view.findViewById(R.id.arrowImageView);

		LinearLayout pointsAndArrowLinearLayout = (LinearLayout)view.findViewById(R.id.layoutPointsArrow);

		ViewUtils.setImageTint(arrowImageView, ContextCompat.getColor(MyApplication.getAppContext(),R.color.textForeground));
		// Reset for recycled views: only the overview row turns the top gap back on, so other rows
		// reusing its view would otherwise keep the gap.
		topGapForFirstCell.setVisibility(View.GONE);

		int currentPoints = 0;
		int nextPoints = 0;
		int iconImageResourceId = 0;

		// The overview row has no points, so both values stay 0 and the check further down hides
		// its points area.
		if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_overview.ordinal()) {


			titleString = "LEVELING UP";
			descriptionString = "Every time you Level Up, you will earn more points for each of the actions below. Use those extra points for rewards!";

			currentPoints = 0;
			nextPoints = 0;

			iconImageResourceId = R.drawable.icon_bullseye_2x;

			topGapForFirstCell.setVisibility(View.VISIBLE);
		}
		else if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_order.ordinal()) {

			currentPoints = user.points_base_per_order;
			// Example: points_base_per_order 10 and level_increase_points_base_per_order 5 show 10
			// now and 15 at the next level.
			nextPoints = currentPoints + user.level_increase_points_base_per_order;
			iconImageResourceId = R.drawable.icon_receipt_2x;

			titleString = "ORDER";

			descriptionString = "Points earned for every dollar you spend in the App.";
		}
		else if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_reorder.ordinal()) {


			currentPoints = user.points_reorder_bonus;
			nextPoints = currentPoints + user.level_increase_points_reorder_bonus;

			iconImageResourceId = R.drawable.icon_reorder_2x;

			titleString = "REORDER";

			descriptionString = "Bonus points when you reorder from the 'Reorder Tab'.";
		}
		else if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_consecutive.ordinal()) {

			currentPoints = user.points_consecutivedays_bonus;
			nextPoints = currentPoints + user.level_increase_points_consecutivedays_bonus;

			iconImageResourceId = R.drawable.icon_calendar_2x;

			titleString = "CONSECUTIVE DAY ORDERS";

			descriptionString = "Bonus points when you order on back-to-back days.";
		}
		else if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_rate.ordinal()) {

			currentPoints = user.points_rateorder_bonus;
			nextPoints = currentPoints + user.level_increase_points_rateorder_bonus;

			iconImageResourceId = R.drawable.icon_thumb_2x;

			titleString = "RATE ORDER";

			descriptionString = "Points earned when you rate & review an order.";
		}
		else if (rowTypeInt == RewardsLevelStatusActivity.RowType.u_messages.ordinal()) {

			currentPoints = user.points_open_message;
			nextPoints = currentPoints + user.level_increase_points_open_message;
			iconImageResourceId = R.drawable.icon_inbox_2x;
			titleString = "OPEN MESSAGES";
			descriptionString = "Points earned every time you open an inbox message.";
		}


		titleTextView.setText(titleString);
		descriptionTextView.setText(descriptionString);
		// Zero means no branch matched, and the image view is then left as it was.
		if (iconImageResourceId != 0) {
			iconImageView.setImageResource(iconImageResourceId);
			ViewUtils.setImageTint(iconImageView, Color.WHITE);
		}

		ColorUtils.setBackgroundColorIfSet(topBarRelativeLayout, ViewUtils.getPrimaryColor());
		currentPointsTextView.setTextColor(ViewUtils.getAccentColor());
		ViewUtils.setImageTint(currentStarImageView, ViewUtils.getAccentColor());
		nextPointsTextView.setTextColor(ViewUtils.getPrimaryColor());
		ViewUtils.setImageTint(nextStarImageView, ViewUtils.getPrimaryColor());

		int visibility = View.VISIBLE;
		// Either value being zero hides the stars, arrow and point layout together and clears both
		// texts.
		if (currentPoints == 0 || nextPoints == 0) {
			visibility = View.GONE;
			currentPointsTextView.setText("");
			nextPointsTextView.setText("");
		}
		else {
			currentPointsTextView.setText(currentPoints + "");
			nextPointsTextView.setText(nextPoints + "");
		}

		arrowImageView.setVisibility(visibility);
		nextStarImageView.setVisibility(visibility);
		currentStarImageView.setVisibility(visibility);
		pointsAndArrowLinearLayout.setVisibility(visibility);


		// The descriptions read the text views after they were set, so hidden points give
		// descriptions with an empty number.
		String currentPointsContentDescriptionString = "Currently you are earning " + Utilities.getTextString(currentPointsTextView) + " points.";
		AccessibilityUtils.setContentDescriptionText(currentPointsTextView, currentPointsContentDescriptionString);
		String nextPointsContentDescriptionString = "At the next level, you will earn " + Utilities.getTextString(nextPointsTextView) + " points.";
		AccessibilityUtils.setContentDescriptionText(nextPointsTextView, nextPointsContentDescriptionString);

		ViewUtils.setTouchFeedback(view);
		// Hides the row when the user's base value for its action is 0; the overview row matches
		// none of these conditions and always stays visible.
		if ((rowTypeInt == RewardsLevelStatusActivity.RowType.u_order.ordinal() && user.points_base_per_order == 0) ||
			(rowTypeInt == RewardsLevelStatusActivity.RowType.u_reorder.ordinal() && user.points_reorder_bonus == 0) ||
			(rowTypeInt == RewardsLevelStatusActivity.RowType.u_consecutive.ordinal() && user.points_consecutivedays_bonus == 0) ||
			(rowTypeInt == RewardsLevelStatusActivity.RowType.u_rate.ordinal() && user.points_rateorder_bonus == 0) ||
			(rowTypeInt == RewardsLevelStatusActivity.RowType.u_messages.ordinal() && user.points_open_message == 0)) {
			view.setVisibility(View.GONE);
		}
		else {
			// Set explicitly because a recycled view may have been hidden by a previous row.
			view.setVisibility(View.VISIBLE);
		}


		return view;
	}

	@Override
	public int getViewTypeCount(){
		// One view type, with getItemViewType always 0, means any recycled view can be handed to
		// any position.
		return 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports as enabled, including ones hidden by getView.
		return true;
	}

	@Override
	public int getCount() {
		// Counts hidden rows too, since hiding happens per view in getView rather than by dropping
		// items.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if items are reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
