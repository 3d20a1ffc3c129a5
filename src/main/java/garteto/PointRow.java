package garteto;

/**
 * One line of the checkout points breakdown: a label and its points. The order total is flagged
 * with isTotal.
 */
public class PointRow {

    public final String label;
    public final int points;
    public final boolean isTotal;

    public PointRow(String label, int points, boolean isTotal) {
        this.label = label;
        this.points = points;
        this.isTotal = isTotal;
    }
}
