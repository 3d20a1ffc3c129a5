package garteto;

/**
 * App settings for this app bundle: store URL and the Android version check.
 */
public class Bundle2 {
    public String bundle_name = "";
    public String app_url = "";
    public String android_version_current = "";
    public String android_version_minimum = "";
    public String android_version_update_message = "";
}
