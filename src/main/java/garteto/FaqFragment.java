/*
 * Loads its FAQ by id through CafeteriaLookup when the view is built. The section title goes to
 * the host only while the page is both resumed and the pager's visible one. onResume and
 * setMenuVisibility each check the other condition, so whichever of the two happens last sends the
 * report.
 */
package garteto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

/**
 * One page of the FAQ pager: the question (titleTextView) and its answer, for the faq id given to
 * newInstance. When the page becomes the shown one it tells its host the FAQ's section name.
 */
public class FaqFragment extends Fragment {

    public interface Callback {
        void setSectionTitle(String sectionName);
    }

    public TextView titleTextView;
    public TextView answerTextView;
    public long faqid;

    /**
     * The id travels in the arguments bundle, so it survives the system recreating the fragment.
     */
    public static FaqFragment newInstance(long faqid) {
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putLong("faqid", faqid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_faq, container, false);
        // Missing arguments fall back to id 0.
        faqid = getArguments() != null ? getArguments().getLong("faqid") : 0;
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        answerTextView = (TextView) view.findViewById(R.id.answerTextView);
        titleTextView.setTextColor(ThemeUtils.getPrimaryColor());
        answerTextView.setTextColor(ThemeUtils.getTextColor());
        // When no FAQ is found, both texts stay blank instead of failing.
        Faq faq = CafeteriaLookup.findFaqById(faqid);
        if (faq != null) {
            titleTextView.setText(faq.question);
            answerTextView.setText(faq.answer);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMenuVisible()) {
            announceSection();
        }
    }

    /** The pager marks the page it shows as the menu-visible one. */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && isResumed()) {
            announceSection();
        }
    }

    private void announceSection() {
        // A host that does not implement Callback gets nothing. So does a detached fragment, whose
        // getActivity is null and so fails instanceof.
        if (!(getActivity() instanceof Callback)) {
            return;
        }
        Faq faq = CafeteriaLookup.findFaqById(faqid);
        // A missing FAQ or a missing section skips the callback entirely.
        FaqSection section = faq == null ? null : CafeteriaLookup.findFaqSectionById(faq.sectionid);
        if (section != null) {
            ((Callback) getActivity()).setSectionTitle(section.section_name);
        }
    }
}
