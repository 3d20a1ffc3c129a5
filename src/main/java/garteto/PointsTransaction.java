package garteto;

/**
 * One entry of the points history: points earned (positive) or spent (negative).
 */
public class PointsTransaction {
    public String description = "";
    public int points = 0;
    public String created_datetime = "";
}
