package garteto;

/**
 * Backend addresses and keys. Everything derives from one setting, the main API base URL
 * (system property "backend.url"); there are no fixed hosts here.
 */
public class DefaultUrls {

    /** Pickup 0, delivery 1, direct to address 2 (the retrieval type numbers). */
    public enum PickupIntent {
        pi_pickup, pi_delivery, pi_direct_to_address
    }

    /** App package names per backend instance (AppConfig maps the running package onto one). */
    public static final String[] bbPackages = {};
    public static final String[] arPackages = {};
    public static final String[] caPackages = {};
    public static final String[] dummyPackages = {"menu.example"};
    public static final String[] tnPackages = {"com.touchnet.orderahead"};
    public static final String[] mobilePackages = {};

    /** The API base, ending in "/"; request names are appended to it. */
    public static String getMainApiBaseUrl() {
        return System.getProperty("backend.url", "http://127.0.0.1:8080/api/");
    }

    /** The server root: the main API base without its last path segment ("http://h:p/api/" gives "http://h:p/"). */
    public static String getBaseUrl() {
        String api = getMainApiBaseUrl();
        String trimmed = api.endsWith("/") ? api.substring(0, api.length() - 1) : api;
        int slash = trimmed.lastIndexOf('/');
        // Keep a bare "scheme://host" as it is: its last slash belongs to the scheme.
        if (slash <= trimmed.indexOf("//") + 1) {
            return trimmed + "/";
        }
        return trimmed.substring(0, slash + 1);
    }

    /** Prefix for the relative image paths the server sends. */
    public static String getImageBaseUrl() {
        return getBaseUrl() + "images/";
    }

    /** The user API (SSO sign-up pages): the selected API base, as RegisterCampusSSOActivity expects. */
    public static String getApiUserUrl() {
        return getMainApiBaseUrl();
    }

    public static String getSecondaryApiBaseUrl() {
        return getBaseUrl() + "api2/";
    }

    public static String getTertiaryApiBaseUrl() {
        return getBaseUrl() + "api3/";
    }

    /** The SAML sign-on server that pairs with each API base, on the same server root. */
    public static String getMainSamlServerUrl() {
        return getBaseUrl() + "api_user/";
    }

    public static String getSecondarySamlServerUrl() {
        return getBaseUrl() + "api2_user/";
    }

    public static String getTertiarySamlServerUrl() {
        return getBaseUrl() + "api3_user/";
    }

    /** Local values only: no real keys or hosts. */
    public static String getApiKey() {
        return System.getProperty("backend.apikey", "local-api-key");
    }

    public static String getStorageAccount() {
        return "local-notification-hub";
    }

    public static String getNotificationConnectionString() {
        return "Endpoint=" + getBaseUrl() + "notifications/;SharedAccessKeyName=local;SharedAccessKey=local";
    }
}
