/*
 * Shows one of three filtered and sorted views of AppMediator's contests in a ListView, chosen by
 * the view_number argument. View 0 shows contests that are not full, view 1 full ones, and any
 * other number the contests the user entered. onCreateView reads the argument, calls
 * reloadContests to build contests, then hands that list to a ContestListAdapter. Later reloads
 * refresh the adapter and switch between the list and the empty-message view. Taps are ignored for
 * one second after each one and are forwarded to the host, which onAttach requires to implement
 * Listener.
 */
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContestListFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView, so it stays 0 until then.
     */
    public int viewNumber;
    public Listener listener;
    public TextView emptyTextView;
    public ListView listView;
    public ContestListAdapter adapter;
    /**
     * Replaced with a new list on every reload rather than cleared.
     */
    public ArrayList<Object> contests;
    public List<Contest> visibleContests;
    /**
     * Set by a tap and cleared by a Runnable posted one second later.
     */
    public boolean clickLocked = false;

    // new instance boilerplate method
    public static ContestListFragment newInstance(int viewNumber) {
        ContestListFragment fragment = new ContestListFragment();
        // onCreateView calls getArguments().getInt on this key, so fragments need this Bundle.
        Bundle args = new Bundle();
        args.putInt("view_number", viewNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Listener {
        public void onContestSelected(Contest contest);
    }

    /**
     * Keeps contests with is_contest_full == 0 in compareRemaining order. Every item in
     * AppMediator's list is cast to Contest, so the list must hold only Contest objects.
     */
    public final List<Contest> getAvailableContests() {
        List<Contest> temp =new ArrayList<Contest>();
        for(int i = 0; i < AppMediator.getInstance().getContests().size(); i++) {
            Contest c = (Contest) AppMediator.getInstance().getContests().get(i);
            if(c.is_contest_full == 0) {
                temp.add(c);
            }
        }
        Collections.sort(temp, new Comparator<Contest>() {
            @Override
            public int compare(Contest o1, Contest o2) {
                int result = o1.compareRemaining(o2);
                return result;

            }
        });
        return temp;
    }

    /**
     * Keeps contests with is_contest_full == 1, sorted by compareDate and then reversed into the
     * opposite order.
     */
    public final List<Contest> getFullContests() {
        List<Contest> temp =new ArrayList<Contest>();
        for(int i = 0; i < AppMediator.getInstance().getContests().size(); i++) {
            Contest c = (Contest) AppMediator.getInstance().getContests().get(i);
            if(c.is_contest_full == 1) {
                temp.add(c);
            }
        }

        Collections.sort(temp, new Comparator<Contest>() {
            @Override
            public int compare(Contest o1, Contest o2) {
                int result = o1.compareDate(o2);
                return result;

            }
        });
        Collections.reverse(temp);
        return temp;
    }

    /**
     * Keeps contests with user_entry_count > 0 and groups them: not full first, then full with
     * is_contest_awarded 0, then full with 1, each group sorted by compareTo. A full contest with
     * any other is_contest_awarded value is dropped.
     */
    public final List<Contest> getEnteredContests() {
        List<Contest> temp =new ArrayList<Contest>();

        for(int i = 0; i < AppMediator.getInstance().getContests().size(); i++) {
            Contest c = (Contest) AppMediator.getInstance().getContests().get(i);
            if(c.user_entry_count > 0) {
                temp.add(c);
            }
        }

        List<Contest> unawardedContests = new ArrayList<Contest>();
        List<Contest> awardedWinnerNotChosen = new ArrayList<Contest>();
        List<Contest> awardedWinnerChosen = new ArrayList<Contest>();

        for(int i = 0; i < temp.size(); i++) {
            Contest c = temp.get(i);
            if(c.is_contest_full == 0) {
                unawardedContests.add(c);
            } else {
                if(c.is_contest_awarded == 0) {
                    awardedWinnerNotChosen.add(c);
                }
                else if(c.is_contest_awarded == 1) {
                    awardedWinnerChosen.add(c);
                }
            }
        }

        Collections.sort(unawardedContests, new Comparator<Contest>() {
            @Override
            public int compare(Contest o1, Contest o2) {
                int result = o1.compareTo(o2);
                return result;

            }
        });
        Collections.sort(awardedWinnerNotChosen, new Comparator<Contest>() {
            @Override
            public int compare(Contest o1, Contest o2) {
                int result = o1.compareTo(o2);
                return result;

            }
        });
        Collections.sort(awardedWinnerChosen, new Comparator<Contest>() {
            @Override
            public int compare(Contest o1, Contest o2) {
                int result = o1.compareTo(o2);
                return result;

            }
        });

        List<Contest> sortedContests = new ArrayList<Contest>();


        for(int i = 0; i < unawardedContests.size(); i++) {
            Contest c = unawardedContests.get(i);
            sortedContests.add(c);
        }

        for(int i = 0; i < awardedWinnerNotChosen.size(); i++) {
            Contest c = awardedWinnerNotChosen.get(i);
            sortedContests.add(c);
        }

        for(int i = 0; i < awardedWinnerChosen.size(); i++) {
            Contest c = awardedWinnerChosen.get(i);
            sortedContests.add(c);
        }

        return sortedContests;
    }

    /**
     * Throws unless the host Context implements Listener; onDetach clears the reference again.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_contests_store, container, false);

        emptyTextView = (TextView)mView.findViewById(R.id.noContestsTextView);

        listView = (ListView)mView.findViewById(R.id.list);
        // Doubles the platform scroll friction so flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // Both views start hidden, and the check at the end of this method picks which one shows.
        listView.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.GONE);

        viewNumber = getArguments().getInt("view_number");

        // Has to run before the adapter is built, because the adapter is constructed from
        // contests.
        reloadContests();

        adapter = new ContestListAdapter(getActivity(), contests, viewNumber);
        listView.setAdapter(adapter);

        listView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickLocked) {
                    return;
                }

                // Ignore further taps until the delayed unlock below runs
                clickLocked = true;

                // position counts header rows, so the headers are subtracted to index the
                // adapter's items.
                Object clicked = adapter.getItem(position - listView.getHeaderViewsCount());
                handleClick(clicked);

                view.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);

            }
        });

        // Only view 0 shows the empty message; other views show an empty list.
        if (contests.size() == 0 && viewNumber == 0) {
            listView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);

        }

        ThemeUtils.applyTheme(mView);

        return mView;
    }

    /**
     * Adapter items are Objects, so only Contest instances are handled. In views other than 0 the
     * tap is only logged.
     */
    public final void handleClick(Object clicked) {
        if (clicked instanceof Contest) {
            Contest clickedContest = (Contest) clicked;
            Utilities.logDebug("View num clicked is = " + viewNumber);
            // Only the first tab passes the selection on
            if (viewNumber == 0) {
                listener.onContestSelected(clickedContest);
            }
        }
    }

    /**
     * Rebuilds contests for the current viewNumber. Any exception is caught and ignored, which
     * leaves contests and the views as far as they had been updated.
     */
    public void reloadContests() {
        try {
            // With no contest data the list becomes empty, but visibility is left unchanged.
            if (AppMediator.getInstance().getContests() == null) {
                contests = new ArrayList<Object>();
                adapter.setItems(contests);
            } else {
                if (viewNumber == 0) {
                    visibleContests = getAvailableContests();
                }
                else if (viewNumber == 1) {
                    visibleContests = getFullContests();
                }
                else {
                    visibleContests = getEnteredContests();
                }
                Utilities.logDebug("fragment menu - setuplistview called - view#" + viewNumber);
                // A fresh list is built each time, so the adapter never shares visibleContests.
                contests = new ArrayList<Object>();
                for (int i = 0; i < visibleContests.size(); i++) {
                    Contest menuItem = visibleContests.get(i);
                    contests.add(menuItem);
                }

                // adapter is null while onCreateView's own first call runs, so the adapter refresh
                // is skipped then.
                if (adapter != null) {
                    adapter.setItems(contests);
                    adapter.notifyDataSetChanged();
                }

                // These views are null until onCreateView has run.
                if (listView != null && contests != null && emptyTextView != null) {
                    if (contests.size() == 0 && viewNumber == 0) {
                        listView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
