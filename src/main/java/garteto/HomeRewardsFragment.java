/*
 * Shows the rewards home screen: an optional header with a challenge-progress wheel and a points
 * counter, above a list of rewards entries built from the campus feature switches. List entries
 * are Integer codes plus PunchCard objects; handleSelection turns a tap into a call on the host's
 * OnRewardsActionListener. Three local broadcast receivers keep the screen current.
 * refreshReceiver lives from onCreate to onDestroy, while the user and campus receivers are
 * registered in onResume and removed in onPause. The wheel is drawn in a fixed order: resetWheel
 * draws plain tracks, then updateChallengeWheel runs with wheelAnimated false to add the animated
 * progress, then wheelAnimated is set true so later updates only change the label.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hookedonplay.decoviewlib.DecoView;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

public class HomeRewardsFragment extends Fragment {

    /**
     * Shared by the points-container click and the list-item click: a tap sets it and a Runnable
     * posted 1000 ms later clears it, so any second tap on either target within that second is
     * ignored.
     */
    public boolean clickLocked = false;
    /**
     * Set from the host in onAttach and cleared in onDetach; the click handlers and
     * handleSelection call it without a null check, so they expect the fragment to be attached.
     */
    public OnRewardsActionListener listener;
    public ListView list;
    /**
     * Replaced as a whole by buildItemList; holds Integer codes and PunchCard objects in display
     * order.
     */
    public ArrayList<Object> items;
    public RewardsListAdapter adapter;
    public LinearLayout challengeWheelItem;
    public LinearLayout topCircleLayout, circleButton;
    public DecoView circleView;
    public TextView levelText, pointsText;
    public RelativeLayout pointsContainer;
    public LinearLayout pointsGapLayout;
    public ImageView pointsStarImage;

    public HomeRewardsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnRewardsActionListener fails at once with a
        // RuntimeException.
        if (context instanceof OnRewardsActionListener) {
            listener = (OnRewardsActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the user and campus receivers, this one is tied to onCreate/onDestroy, so it
        // stays registered while the fragment is paused.
        LocalBroadcast.getInstance(getContext()).registerReceiver(
                refreshReceiver, new IntentFilter("notification_refresh_rewards_table"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_rewards, container, false);
        ThemeUtils.applyTheme(view);

        list = (ListView) view.findViewById(R.id.list);
        // Doubling the default scroll friction makes flings stop sooner.
        list.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // With both features off no header is inflated, and every header view field stays null;
        // refreshColors and onResume null-check them for that reason.
        if (Campus.isChallengesEnabled() || Campus.isPointsEnabled()) {
            challengeWheelItem = (LinearLayout) inflater.inflate(R.layout.fragment_home_rewards_item_challengewheel, list, false);
            topCircleLayout = (LinearLayout) challengeWheelItem.findViewById(R.id.topCircleLinearLayout);
            circleButton = (LinearLayout) challengeWheelItem.findViewById(R.id.circleButton1);
            circleView = (DecoView) challengeWheelItem.findViewById(R.id.circleView1);
            levelText = (TextView) challengeWheelItem.findViewById(R.id.levelTextView1);
            pointsContainer = (RelativeLayout) challengeWheelItem.findViewById(R.id.pointsContainerRelativeLayout);
            pointsGapLayout = (LinearLayout) challengeWheelItem.findViewById(R.id.pointsContainerBelowGap);
            pointsText = (TextView) challengeWheelItem.findViewById(R.id.pointsTextView);
            pointsStarImage = (ImageView) challengeWheelItem.findViewById(R.id.pointsStarImageView);

            // points setup
            if (Campus.isPointsEnabled()) {
                ThemeUtils.tintImage(pointsStarImage, ThemeUtils.getThemeColor());
                pointsText.setTextColor(ThemeUtils.getThemeColor());

                User user = AppSession.getInstance().getUser();
                if (user != null) {
                    pointsText.setText(user.points + "");
                    // Called after setText so the accessibility description reads the new value.
                    updatePointsText();
                } else {
                    pointsText.setText("");
                }
                pointsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickLocked)
                            return;
                        clickLocked = true;
                        listener.onPointsHistoryRequested();
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickLocked = false;
                            }
                        }, 1000);
                    }
                });
            } else {
                // Both the container and the gap below it are hidden, so no empty space is left
                // under the wheel.
                pointsContainer.setVisibility(View.GONE);
                pointsGapLayout.setVisibility(View.GONE);
            }

            // challenges setup
            if (Campus.isChallengesEnabled()) {
                levelText.setTextColor(ThemeUtils.getThemeColor());
                // This is the only place that sets challengesActive; every wheel method returns
                // early while it is false.
                challengesActive = true;
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNextLevelHint(1);
                    }
                });
                // Draws the empty tracks before any progress animation is added.
                resetWheel();
            } else {
                topCircleLayout.setVisibility(View.GONE);
            }
            // The header is added as non-selectable and before buildItemList attaches the adapter.
            list.addHeaderView(challengeWheelItem, null, false);
        }
        buildItemList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                // ListView positions count header rows, so the header count is subtracted; with
                // the wheel header present, tapping the first entry gives position 1 and adapter
                // index 0.
                Object selection = adapter.getItem(position - list.getHeaderViewsCount());
                handleSelection(selection);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        User user = AppSession.getInstance().getUser();
        if (user != null) {
            // Seeds the last-seen values, so the first user broadcast re-animates only if level or
            // progress actually changed.
            lastLevel = user.challenges_level;
            lastLevelProgress = user.challenges_level_progress;
        }
        refreshDisplay();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is swallowed.
        try {
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        } catch (Exception ex) { }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Utilities.logDebug("HomeRewardsFragment - onpause");
        try {
            // Removes both receivers added in onResume and completes the HOME_REWARDS tracking;
            // any exception here is ignored.
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(campusUpdatedReceiver);
            AnalyticsTracker.complete(TrackingConstants.HOME_REWARDS);
        } catch (Exception ex) { }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.logDebug("HomeRewardsFragment - onResume");
        User user = AppSession.getInstance().getUser();
        // Without a user, the method returns before the receivers are registered, so user and
        // campus broadcasts are missed until a later resume finds a user.
        if (user == null)
            return;

        try {
            // Unregistering first means repeated resumes do not register the same receiver twice.
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcast.getInstance(getContext()).unregisterReceiver(campusUpdatedReceiver);
            resetWheel();
            // wheelAnimated must be false for updateChallengeWheel to reach the animation step;
            // setting it true afterwards limits later calls to text updates.
            wheelAnimated = false;
            updateChallengeWheel();
            wheelAnimated = true;
        } catch (Exception ex) {
            Utilities.reportException(ex);
            Utilities.logDebug("exception unregistering in home rewards frag");
        }

        LocalBroadcast.getInstance(getContext()).registerReceiver(userUpdatedReceiver,
                new IntentFilter("getloyaltydata"));
        LocalBroadcast.getInstance(getContext()).registerReceiver(campusUpdatedReceiver,
                new IntentFilter("notification_mediator_campus_updated"));
        if (pointsText != null) {
            pointsText.setText(user.points + "");
            updatePointsText();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Set to the theme color each time updateChallengeWheel animates the wheel.
     */
    public int circleColor = Color.TRANSPARENT;
    /**
     * Multiplied by the density scale before drawing; at a scale of 2.0, 34 dp gives a 68-pixel
     * stroke.
     */
    public float circleWidth = 34;	// in dp
    public boolean animateWheel = true;
    /**
     * Level and progress the wheel was last animated for, compared in userUpdatedReceiver.
     */
    public int lastLevel = 0;
    public int lastLevelProgress = 0;
    public void refreshDisplay() {
        // Only queries accessibility state; the result is not kept.
        AccessibilityHelper.isAccessibilityActive(getContext());
    }

    public void updatePointsText() {
        // The description is set only when the label has visible text.
        if (Utilities.hasVisibleText(pointsText)) {
            AccessibilityHelper.setContentDescriptionText(pointsText, "You currently have "+Utilities.getTextString(pointsText)+" points.");
        }
    }

    public final void updateChallengeWheel() {
        if (!challengesActive)
            return;

        User user = AppSession.getInstance().getUser();
        if (user == null)
            return;
        // Shows progress over target, e.g. "3 / 5".
        levelText.setText(user.challenges_level_progress + " / " + user.challenges_level_target);

        String hintText = "You have completed "+user.challenges_level_progress+" of "+user.challenges_level_target+" challenges towards the next level";
        AccessibilityHelper.setContentDescriptionText(levelText, hintText);

        // if the wheel has been animated from scratch, don't update the wheel.
        // we'll hope the currently animated progress is accurate.
        if (wheelAnimated)
            return;

        int color = ThemeUtils.getThemeColor();

        // Progress 3 of target 5 gives 0.6, passed on as 60 percent; progress 0 of target 0 gives
        // NaN, which the int cast turns into 0, so nothing is animated.
        double ratio = (double) (user.challenges_level_progress) / (double)user.challenges_level_target;
        circleColor = color;

        animateWheelProgress(circleView, (int) (ratio * 100.0), color);
    }

    public final void showNextLevelHint(int type) {
        if (!challengesActive)
            return;
        User user = AppSession.getInstance().getUser();
        if (user == null)
            return;

        // Starts a user request; this method does not use its result and builds the hint from the
        // user already in the session.
        new ApiClient(null).getUser();

        String levelText = "challenges";
        // Singular wording only when exactly one challenge remains; target 5 with progress 4 gives
        // "Complete 1 more challenge to reach Level N+1."
        if ((user.challenges_level_target - user.challenges_level_progress) == 1)
            levelText = "challenge";
        String output = "Complete "+(user.challenges_level_target - user.challenges_level_progress)+" more "+levelText+" to reach Level "+(user.challenges_level + 1)+".";
        // The points sentence is added unless points are disabled for the campus.
        if (!Campus.isPointsDisabled()) {
            output += " You'll unlock new contests & earn points faster.";
        }
        Utilities.showShortSuccessToast(output);
    }

    /**
     * True once the progress series has been added for the current values; resetWheel clears it.
     */
    public boolean wheelAnimated;
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mUserUpdatedReceiver rewards home fragment");
            User user = AppSession.getInstance().getUser();
            if (user == null)
                return;

            // Both labels are null-checked because the header may not exist.
            if (levelText != null) {
                String statsString = user.challenges_level_progress + " / " + user.challenges_level_target;
                levelText.setText(statsString);
            }

            if (pointsText != null) {
                pointsText.setText(user.points + "");
                updatePointsText();
            }

            // if the wheel level has also changed, we need to reset and re animate
            if (!wheelAnimated || lastLevel != user.challenges_level ||
                    lastLevelProgress != user.challenges_level_progress) {
                // Same reset-then-animate order as onResume, followed by recording the values that
                // were animated.
                resetWheel();
                wheelAnimated = false;
                updateChallengeWheel();
                wheelAnimated = true;

                lastLevel = user.challenges_level;
                lastLevelProgress = user.challenges_level_progress;
            }
            // Rebuilt on every user update, since punch cards and feature switches may have
            // changed.
            buildItemList();
        }
    };

    public final BroadcastReceiver campusUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.logDebug("received callback from mCampusUpdatedReceiver rewards home fragment");
            // Without a campus in the session, colors are left unchanged.
            if (AppSession.getInstance().getCampus() == null) {
                return;
            }

            refreshColors();
        }
    };

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshColors();
            adapter.notifyDataSetChanged();
            // invalidateViews makes rows already on screen redraw, on top of notifyDataSetChanged.
            list.invalidateViews();
        }
    };

    public boolean challengesActive = false;
    public final void resetWheel() {
        if (!challengesActive)
            return;

        // Draws the data track in the default color, so a reset wheel shows full rings without
        // theme-colored progress.
        int color = ThemeUtils.getDefaultColor();
        drawWheel(circleView, color);
        wheelAnimated = false;
    }

    public final void drawWheel(DecoView circleView, int color) {
        if (!challengesActive)
            return;

        // Removing all series first keeps redraws, including earlier progress series, from
        // stacking.
        circleView.deleteAll();
        // A full 360-degree sweep rotated by 270 degrees.
        circleView.configureAngles(360, 270);

        float width = circleWidth * Utilities.getDensityScale(getActivity());

        // Create background track
        circleView.addSeries(new SeriesItem.Builder(Color.parseColor("#A6FFFFFF"))
                .setRange(0f, 100f, 100f)
                .setLineWidth(width)
                .setSpinDuration(1000)
                .build());

        //Create data series track
        circleView.addSeries(new SeriesItem.Builder(color)
                .setRange(0, 100, 100)
                .setLineWidth(width)
                .setSpinDuration(1000)
                .build());
    }

    public void buildItemList() {
        ArrayList<Object> items = new ArrayList<>();

        // With challenges enabled, code 1 (level select) is placed above code 0 (challenges).
        if (Campus.isChallengesEnabled())
            items.add(1);
        if (Campus.isChallengesEnabled())
            items.add(0);
        if (Campus.isContestsEnabled())
            items.add(3);
        if (Campus.isDirectRewardsEnabled())
            items.add(4);
        // Code 6 goes before the punch cards and between consecutive cards but not after the last;
        // with cards A and B the tail is 6, A, 6, B, 7.
        if (Campus.isPunchCardsEnabled())
            items.add(6);

        List<PunchCard> punchCards = AppSession.getInstance().getPunchCards();

        // Codes 6 and 7 have no case in handleSelection, so tapping them does nothing.
        if (Campus.isPunchCardsEnabled() && punchCards != null) {
            for (int i = 0; i < punchCards.size(); i++) {
                items.add(punchCards.get(i));
                if (i != punchCards.size() - 1) {
                    items.add(6);
                }
            }
            items.add(7);
        }

        this.items = items;

        // The adapter is created once and reused with new items. If the list does not exist yet,
        // the adapter is built but not attached; a list with no adapter yet gets the existing one.
        if (adapter == null) {
            adapter = new RewardsListAdapter(getActivity(), this.items);
        }
        if (list != null && list.getAdapter() == null)
            list.setAdapter(adapter);
        // Runs even for a just-created adapter, so the adapter always holds the latest list.
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Host callbacks; handleSelection maps list codes 0 to 4 and punch cards onto these.
     */
    public interface OnRewardsActionListener {
        void onPointsHistoryRequested();
        void openChallenges();
        void openContests();
        void openDirectRewards();
        void openLevelSelect();
        void showPunchCard();
    }

    public final void handleSelection(Object selection) {
        if (selection instanceof Integer) {
            int selectionIndex = (Integer)selection;
            switch (selectionIndex) {
                case 0:
                    listener.openChallenges();
                    break;
                case 1:
                    // The level-select entry opens only if points are enabled and the
                    // FEA_REWARDS_DISABLELEVELSELECTCELL flag is absent; otherwise the tap does
                    // nothing.
                    if (Campus.isPointsEnabled() && !FeatureFlags.hasFeatureWithKey("FEA_REWARDS_DISABLELEVELSELECTCELL"))
                        listener.openLevelSelect();
                    break;
                case 2:
                    listener.onPointsHistoryRequested();
                    break;
                case 3:
                    listener.openContests();
                    break;
                case 4:
                    listener.openDirectRewards();
                    break;
            }
        } else if (selection instanceof PunchCard) {
            // The chosen card is stored in the session before the host is asked to show it.
            AppSession.getInstance().currentPunchCard = (PunchCard)selection;
            listener.showPunchCard();
        }
    }

    public void animateWheelProgress(final DecoView decoView, int percent, int color) {
        if (!challengesActive)
            return;
        // At zero percent no series is added, so the wheel stays as resetWheel drew it.
        if (percent == 0)
            return;

        float width = circleWidth * Utilities.getDensityScale(getActivity());
        // The new series starts at 0 and the event moves it to the percent, after a delay of
        // percent × 20 ms; 60 percent waits 1200 ms.
        int backIndex = decoView.addSeries(new SeriesItem.Builder(color)
                .setRange(0f, 100f, 0f)
                .setLineWidth(width)
                .setSpinDuration(1000)
                .build());
        decoView.addEvent(new DecoEvent.Builder(percent)
                .setIndex(backIndex)
                .setDelay(percent * 20)
                .build());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only when resumed; updateChallengeWheel animates only if wheelAnimated is still
            // false, and the flag is then set so the animation is not repeated.
            if (isResumed()) {
                updateChallengeWheel();
                wheelAnimated = true;
            }
        }
    }

    /**
     * Each view is null-checked because the header views exist only when challenges or points are
     * enabled.
     */
    public void refreshColors() {
        if (pointsStarImage != null) {
            ThemeUtils.tintImage(pointsStarImage, ThemeUtils.getThemeColor());
        }
        if (pointsText != null) {
            pointsText.setTextColor(ThemeUtils.getThemeColor());
        }
        if (levelText != null) {
            levelText.setTextColor(ThemeUtils.getThemeColor());
        }
    }
}
