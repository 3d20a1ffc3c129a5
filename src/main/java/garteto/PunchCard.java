package garteto;

import android.widget.ImageView;

import com.touchnet.orderahead.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A loyalty punch card: number_of_punches punches earn one reward. user_punches counts the
 * user's unredeemed punches; cart_number_of_punches_earned is what the current cart would add.
 */
public class PunchCard {
    public long punchid = 0;
    public String name = "";
    public String subtitle = "";
    public String earn_description = "";
    public String redeem_description = "";
    public String other_description = "";
    public String cover_picture_url = "";
    public int number_of_punches = 0;
    public int user_punches = 0;
    public int cart_number_of_punches_earned = 0;
    public List<Integer> locationids = new ArrayList<Integer>();

    public String getCoverImageUrl() {
        if (cover_picture_url != null && !cover_picture_url.equalsIgnoreCase("")) {
            return DefaultUrls.getImageBaseUrl() + cover_picture_url;
        }
        return "";
    }

    /**
     * Punches on the card toward the next reward; full cards count as rewards instead.
     */
    public int getNumberOfEarnedPunches() {
        if (number_of_punches <= 0) {
            return 0;
        }
        return user_punches % number_of_punches;
    }

    public int getNumberOfAvailableRewards() {
        if (number_of_punches <= 0) {
            return 0;
        }
        return user_punches / number_of_punches;
    }

    /**
     * Punch images per row for up to three rows: all in one row up to 5, otherwise rows of at
     * most 5 split as evenly as possible (8 gives 4 + 4, 12 gives 4 + 4 + 4).
     */
    public int getDisplayPunchesPerRow() {
        if (number_of_punches <= 5) {
            return Math.max(number_of_punches, 1);
        }
        int rows = (number_of_punches + 4) / 5;
        if (rows > 3) {
            rows = 3;
        }
        return (number_of_punches + rows - 1) / rows;
    }

    /**
     * "punch" or "punches" for cart_number_of_punches_earned.
     */
    public String getTheNoun() {
        return cart_number_of_punches_earned == 1 ? "punch" : "punches";
    }

    public void setEarningPunchImageView(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_punchcard_2x);
        imageView.setAlpha(1.0f);
        ViewTintHelper.tintWithPrimaryColor(imageView);
    }

    public void setEmptyPunchImageView(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_punchcard_2x);
        ViewTintHelper.clearColorFilter(imageView);
        imageView.setAlpha(0.25f);
    }
}
