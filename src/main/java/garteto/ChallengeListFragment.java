package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the challenges screen: tab 0 lists the challenges still open, tab 1 the enabled ones
 * already completed. The host passes the challenge list in through setChallenges and must
 * implement Listener, which a tap on an open challenge calls to take the user where it is done.
 */
public class ChallengeListFragment extends Fragment {

    /**
     * Shared by both tabs; RewardsChallengesActivity hands over a fresh copy on every title update.
     */
    public static List<Challenge> challenges = new ArrayList<>();

    public int tab;
    public Listener listener;
    public ListView listView;
    public TextView emptyTextView;
    public ChallengesAdapter adapter;
    public boolean clickLocked = false;

    public static ChallengeListFragment newInstance(int tab) {
        ChallengeListFragment fragment = new ChallengeListFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    public static void setChallenges(List<Challenge> list) {
        challenges = list != null ? list : new ArrayList<Challenge>();
    }

    public interface Listener {
        void onProfileClicked();
        void onPaymentClicked();
        void onContestsClicked();
        void onReferralClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ChallengeListFragment.Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_challenges, container, false);
        tab = getArguments() != null ? getArguments().getInt("tab") : 0;

        emptyTextView = view.findViewById(R.id.noChallengesTextView);
        emptyTextView.setText(tab == 0 ? "There are no active challenges right now." : "You have not completed any challenges yet.");
        listView = view.findViewById(R.id.list);
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // mode 1 words the points as already earned
        adapter = new ChallengesAdapter(getActivity(), buildItems(), tab == 1 ? 1 : 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (clickLocked) return;
                clickLocked = true;
                handleClick((Challenge) adapter.getItem(position - listView.getHeaderViewsCount()));
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
        showEmptyIfNeeded();
        ThemeUtils.applyTheme(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Called by the host after each fetch; does nothing before the view exists.
     */
    public void refreshData() {
        if (adapter == null) return;
        adapter.setItems(buildItems());
        adapter.notifyDataSetChanged();
        showEmptyIfNeeded();
    }

    public final ArrayList<Object> buildItems() {
        ArrayList<Object> items = new ArrayList<>();
        for (Challenge challenge : challenges) {
            boolean completed = challenge.is_completed == 1;
            if (tab == 0 && !completed) {
                items.add(challenge);
            } else if (tab == 1 && completed && challenge.is_disabled == 0) {
                items.add(challenge);
            }
        }
        return items;
    }

    public final void showEmptyIfNeeded() {
        boolean empty = adapter.getCount() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the open challenges that show a disclosure arrow lead somewhere: referrals to the invite
     * screen, contest entries to the contests, and the general ones (type none) to the payment
     * methods when they are about a card or payment, otherwise to the profile.
     */
    public final void handleClick(Challenge challenge) {
        if (listener == null || challenge.is_disabled == 1 || challenge.is_completed == 1) return;
        ChallengesAdapter.ChallengeType type = ChallengesAdapter.ChallengeType.values()[challenge.type];
        if (type == ChallengesAdapter.ChallengeType.c_numberOfReferrals) {
            listener.onReferralClicked();
        } else if (type == ChallengesAdapter.ChallengeType.c_numberOfContestEntries) {
            listener.onContestsClicked();
        } else if (type == ChallengesAdapter.ChallengeType.c_none) {
            String text = (challenge.label + " " + challenge.description).toLowerCase();
            if (text.contains("payment") || text.contains("card")) {
                listener.onPaymentClicked();
            } else {
                listener.onProfileClicked();
            }
        }
    }
}
