/*
 * Builds one fixed explainer page chosen by the "page" argument: 1 is earning, 2 is levelling up,
 * and any other value is spending. The host activity must implement Listener, which is checked
 * when the fragment attaches.
 */
package garteto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.touchnet.orderahead.R;

/**
 * One page (1 to 3) of the rewards "how it works" explainer: earning points, levelling up with
 * challenges, and spending points.
 */
public class HowItWorksFragment extends Fragment {

    public int page;

    /**
     * The page number travels in the arguments bundle, so it survives the fragment being
     * recreated.
     */
    public static HowItWorksFragment newInstance(int page) {
        HowItWorksFragment fragment = new HowItWorksFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host; the pages report nothing back.
     */
    public interface Listener {
    }

    /**
     * Attaching to a host without Listener fails at once with a RuntimeException instead of
     * failing later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString() + " must implement HowItWorksFragment.Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_how, container, false);
        // A missing bundle or key defaults to page 1.
        page = getArguments() != null ? getArguments().getInt("page", 1) : 1;

        ImageView image = view.findViewById(R.id.howImageView);
        TextView titleText = view.findViewById(R.id.titleTextView);
        TextView descriptionText = view.findViewById(R.id.descriptionTextView);

        switch (page) {
            case 1:
                image.setImageResource(R.drawable.icon_receipt_2x);
                titleText.setText("EARN POINTS");
                descriptionText.setText("Earn points every time you order in the App, reorder, rate an order, order on back-to-back days or open an inbox message.");
                break;
            case 2:
                image.setImageResource(R.drawable.icon_bullseye_2x);
                titleText.setText("LEVEL UP");
                descriptionText.setText("Complete challenges to reach the next level. Every level earns you more points for the same actions.");
                break;
            // default covers page 3 and any other number, 0 and negatives included, so every value
            // shows some page.
            default:
                image.setImageResource(R.drawable.icon_reward_2x);
                titleText.setText("SPEND POINTS");
                descriptionText.setText("Use your points to enter contests and to get rewards.");
                break;
        }
        // Colouring runs after the switch, so it applies to whichever image and title were chosen.
        ViewTintHelper.tintWithPrimaryColor(image);
        titleText.setTextColor(ThemeUtils.getPrimaryColor());
        ThemeUtils.applyTheme(view);
        return view;
    }
}
