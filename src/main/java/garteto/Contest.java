/*
 * Holds one contest record with its entry counts, winner details and timestamp strings, and offers
 * three ways to order contests. compareTo orders by contest id, compareRemaining by entries still
 * open, and compareDate by the completion timestamp parsed from its text form. getImageUrl joins
 * the stored image path onto the configured image base URL.
 */
package garteto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Contest implements Comparable<Contest>
{
    public int contestid = 0;
    public int campusid = 0;
    public String title = "";
    public String description = "";
    public String image_url = "";
    public String start_datetime = "";
    public String completed_datetime = "";
    public String prize_received_datetime = "";
    public int points_per_entry = 0;
    public int max_entries = 0;
    public int total_entries = 0;
    public int winner_userid = 0;
    public int winner_campusid = 0;
    public String winner_campus_name = "";
    public String winner_user_name = "";

    public int user_entry_count = 0;
    public int is_contest_full = 0;
    public int is_contest_awarded = 0;

    /**
     * Returns an empty string, not the bare base URL, when image_url is null or empty, so callers
     * can test the result for emptiness.
     */
    public String getImageUrl() {
        if (this.image_url != null
                && !this.image_url.equalsIgnoreCase("")) {
            return ApiConfig.getImageBaseUrl() + this.image_url;
        }
        return "";
    }

    /**
     * Natural ordering is ascending by contestid, so a sorted list puts lower ids first and equal
     * ids compare as 0.
     */
    @Override
    public int compareTo(Contest contest)
    {
        Integer thisInt = this.getContestId();
        Integer comparingToInt = contest.getContestId();

        int compare = thisInt.compareTo(comparingToInt);
        if(compare==0)
        {
            thisInt = this.getContestId();
            comparingToInt = contest.getContestId();
            compare = thisInt.compareTo(comparingToInt);
        }

        return compare;
    }
    public Integer getContestId()
    {
        return this.contestid;
    }
    /**
     * Entries still open, e.g. max_entries 100 and total_entries 30 give 70; the int result goes
     * negative if total_entries is above max_entries.
     */
    public Integer getRemaining()
    {
        return this.max_entries - this.total_entries;
    }

    /**
     * Ascending by remaining entries: a contest with 70 left sorts before one with 90.
     */
    public int compareRemaining(Contest contest)
    {
        Integer thisInt = this.getRemaining();
        Integer comparingToInt = contest.getRemaining();

        int compare = thisInt.compareTo(comparingToInt);
        if(compare==0)
        {
            thisInt = this.getRemaining();
            comparingToInt = contest.getRemaining();
            compare = thisInt.compareTo(comparingToInt);
        }

        return compare;
    }

    /**
     * Orders by completed_datetime read with the pattern year-month-day hour:minute:second; if
     * either side's value is null the comparison is skipped and the result stays 0, so the pair
     * counts as equal.
     */
    public int compareDate(Contest contest)
    {
        int compare = 0;
        try{
            if(this.completed_datetime!=null
                    && contest.completed_datetime!=null)
            {
                // Both values are parsed with the same pattern in the default time zone, so their
                // relative order is kept.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date orderDate = dateFormat.parse(this.completed_datetime);
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date orderCompareDate = dateFormat.parse(contest.completed_datetime);

                compare = orderDate.compareTo(orderCompareDate);
            }
        } catch (Exception ex) {
            //unparseable dates compare as equal
        }

        return compare;
    }
}
