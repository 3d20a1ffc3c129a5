package garteto;

/**
 * A reward from the rewards store, bought with points. The purchased list reuses it with
 * purchased_datetime and received_datetime set.
 */
public class Reward {
    public int rewardid = 0;
    public String title = "";
    public String description = "";
    public String description_other = "";
    public String image_url = "";
    public int points_required = 0;
    public int user_number_of_purchases = 0;
    public String purchased_datetime = "";
    public String received_datetime = "";

    public String getImageUrl() {
        if (image_url != null && !image_url.equalsIgnoreCase("")) {
            return DefaultUrls.getImageBaseUrl() + image_url;
        }
        return "";
    }
}
