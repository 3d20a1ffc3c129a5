// Stand-in: the name HomeRewardsFragment uses for DecoView's SeriesItem (ArcSeries.Builder is SeriesItem.Builder).
package garteto;

public class ArcSeries extends SeriesItem {
    private ArcSeries(Builder builder) {
        super(builder);
    }
}
