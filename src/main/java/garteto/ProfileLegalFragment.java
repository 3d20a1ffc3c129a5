/*
 * Shows a list of legal links and opens the chosen one: terms, privacy and rewards open a web view
 * with the campus's own URL when set, falling back to ApiConfig defaults, and acknowledgements
 * open the open-source licenses screen. The host activity must implement Listener; it is captured
 * in onAttach, receives the screen title in onResume and is dropped in onDetach. The menu list is
 * built in onActivityCreated before the adapter is created from it. Row taps dispatch by position
 * and are debounced for one second.
 */
package garteto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.home.customwebview.CustomWebViewActivity;

public class ProfileLegalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Ordinals double as list positions for the click dispatch and as menu item ids, so order must
     * match the order rows are added in buildMenuItems.
     */
    public enum LegalItem {
        e_terms,
        e_privacy,
        e_rewards,
        e_licenses,
    }
    public Listener listener;
    public LegalListAdapter adapter;

    public List<LegalMenuItem> menuItems;

    /**
     * Set on a tap and cleared one second later, so repeated taps during that window are ignored
     * instead of starting several screens.
     */
    public boolean clickLocked = false;

    public ProfileLegalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View proposed = inflater.inflate(R.layout.fragment_profile_legal, container, false);
        ThemeUtils.applyTheme(proposed);
        return proposed;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement Listener fail here at attach time instead of later in
        // onResume.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The menu must exist before the adapter is built from it.
        buildMenuItems();
        adapter = new LegalListAdapter(getActivity(), menuItems);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    /**
     * Rows are terms, privacy, rewards only with loyalty, then acknowledgements; without loyalty
     * there are three rows and acknowledgements sits at position 2, the rewards ordinal, which
     * onItemClick maps back to licenses.
     */
    public final void buildMenuItems() {
        menuItems = new ArrayList<>();

        LegalMenuItem terms = new LegalMenuItem("Terms of Use", LegalItem.e_terms.ordinal());
        LegalMenuItem privacy = new LegalMenuItem("Privacy Policy", LegalItem.e_privacy.ordinal());
        String rewardsStr = "Rewards";
        // Contests switch the rewards label to "Contests & Rewards", matching the title
        // openRewards uses.
        if(Campus.isContestsEnabled()) {
            rewardsStr = "Contests & Rewards";
        }
        LegalMenuItem rewards = new LegalMenuItem(rewardsStr, LegalItem.e_rewards.ordinal());
        LegalMenuItem licenses = new LegalMenuItem("Acknowledgements", LegalItem.e_licenses.ordinal());

        menuItems.add(terms);
        menuItems.add(privacy);

        if(Campus.hasLoyaltyV1orV2()) {
            menuItems.add(rewards);
        }
        menuItems.add(licenses);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listener is set in onAttach and cleared only in onDetach, so it is non-null while the
        // fragment is resumed.
        listener.setTitle2("LEGAL");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(clickLocked) {
            return;
        }

        clickLocked = true;

        // The position, not the fetched item, decides the action, and the loyalty check is
        // repeated so position 2 opens rewards with loyalty and licenses without; build and click
        // must see the same loyalty state.
        LegalMenuItem menuItem = menuItems.get(i);

        if(i == LegalItem.e_terms.ordinal()) {
            openTerms();
        } else if(i == LegalItem.e_privacy.ordinal()) {
            openPrivacyPolicy();
        } else if(i == LegalItem.e_rewards.ordinal() && Campus.hasLoyaltyV1orV2()) {
            openRewards();
        } else if (i == LegalItem.e_licenses.ordinal() || (i == LegalItem.e_rewards.ordinal() && !Campus.hasLoyaltyV1orV2())) {
            openLicenses();
        }

        // The unlock runs through the tapped row's view after 1000 ms; the lock is taken even when
        // no branch matches.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
            clickLocked = false;
        }
        }, 1000);
    }

    /**
     * A campus terms_url that is non-null and non-empty replaces the default; a missing campus
     * keeps the default.
     */
    public void openTerms() {
        String termsUrl = ApiConfig.getTermsUrl();

        AppMediator mediator = AppMediator.getInstance();
        Campus c = mediator.getCampus();
        if(c != null) {
            if(c.terms_url != null && c.terms_url.length() > 0) {
                termsUrl = c.terms_url;
            }
        }

        Intent detailIntent = new Intent(getActivity(), CustomWebViewActivity.class);
        detailIntent.putExtra("showBackForward", false);
        detailIntent.putExtra("url", termsUrl);
        detailIntent.putExtra("title", "Terms of Use");
        detailIntent.putExtra("showHud", true);
        // The slide transition is set after startActivity so it applies to the screen just
        // started.
        startActivity(detailIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openPrivacyPolicy() {
        String privacyUrl = ApiConfig.getPrivacyPolicyUrl();

        AppMediator mediator = AppMediator.getInstance();
        Campus c = mediator.getCampus();
        if(c != null) {
            if(c.privacy_url != null && c.privacy_url.length() > 0) {
                privacyUrl = c.privacy_url;
            }
        }

        Intent detailIntent = new Intent(getActivity(), CustomWebViewActivity.class);
        detailIntent.putExtra("showBackForward", false);
        detailIntent.putExtra("url", privacyUrl);
        detailIntent.putExtra("title", "Privacy Policy");
        detailIntent.putExtra("showHud", true);
        startActivity(detailIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same URL fallback as the terms screen, using the campus rewards_url over the contest rules
     * default, with the title following the contests setting.
     */
    public void openRewards() {
        String url = ApiConfig.getContestRulesUrl();

        AppMediator mediator = AppMediator.getInstance();
        Campus c = mediator.getCampus();
        if(c != null) {
            if(c.rewards_url != null && c.rewards_url.length() > 0) {
                url = c.rewards_url;
            }
        }

        String title = "Rewards";
        if(Campus.isContestsEnabled()) {
            title = "Contests & Rewards";
        }
        Intent detailIntent = new Intent(getActivity(), CustomWebViewActivity.class);
        detailIntent.putExtra("showBackForward", false);
        detailIntent.putExtra("url", url);
        detailIntent.putExtra("title", title);
        detailIntent.putExtra("showHud", true);
        startActivity(detailIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the licenses screen with the default transition, unlike the web view screens.
     */
    public void openLicenses() {
        Intent detailIntent = new Intent(getActivity(), OssLicensesMenuActivity.class);
        startActivity(detailIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface Listener {
        /**
         * Receives "LEGAL" each time this fragment resumes.
         */
        void setTitle2(String title);
    }
}
