package garteto;

/**
 * One row of the points history: the transaction's description, its signed points and when it
 * happened (shown as an ordinal date, e.g. "Mar 3rd, 2024").
 */
public class PointsItem {

    public final PointsTransaction transaction;
    public final String description;
    public final int points;
    public final String date;

    public PointsItem(PointsTransaction transaction) {
        this.transaction = transaction;
        this.description = transaction.description != null ? transaction.description : "";
        this.points = transaction.points;
        String when = transaction.created_datetime;
        String shown = "";
        if (when != null && when.length() > 0) {
            try {
                shown = Utilities.formatOrdinalDate(when, true);
            } catch (Exception ex) {
                shown = when;
            }
        }
        this.date = shown;
    }

    /**
     * "+25" for points earned, "-100" for points spent.
     */
    public String getPointsText() {
        return points > 0 ? "+" + points : "" + points;
    }
}
