package garteto;

/**
 * A dietary restriction badge (vegan, halal, ...). icon_url is a path below DefaultUrls.getBaseUrl().
 */
public class Coupon {
    public String label = "";
    public String icon_url = "";
}
