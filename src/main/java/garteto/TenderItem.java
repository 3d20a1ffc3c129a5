package garteto;

/**
 * One row of the tender list on the checkout tender screen: the tender type's name.
 */
public class TenderItem {
    public String tenderName;

    public TenderItem(String tenderName) {
        this.tenderName = tenderName;
    }
}
