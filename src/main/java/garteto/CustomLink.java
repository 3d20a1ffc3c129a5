package garteto;

/**
 * A campus link shown on the home status header and/or in the drawer. open_external 1 opens it
 * outside the app (or in android_package_name when installed). Links sort by ordering.
 */
public class CustomLink {
    public String label = "";
    public String url = "";
    public String icon_url = "";
    public String android_package_name = "";
    public int open_external = 0;
    public int home_visible = 0;
    public int more_visible = 0;
    public int home_show_on_status = 0;
    public int ordering = 0;

    public String getIconUrl() {
        if (icon_url != null && !icon_url.equalsIgnoreCase("")) {
            return DefaultUrls.getImageBaseUrl() + icon_url;
        }
        return "";
    }

    public int compareHomeLinks(CustomLink other) {
        return Integer.compare(this.ordering, other.ordering);
    }

    public int compareMoreLinks(CustomLink other) {
        return Integer.compare(this.ordering, other.ordering);
    }
}
