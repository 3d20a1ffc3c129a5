package garteto;

/**
 * Sign-in and web page settings. Extends OrderStates so that ApiConfig.OrderFormMode is the same
 * enum as OrderStates.OrderFormMode (Location2.setOpenPriority takes either name).
 */
public class ApiConfig extends OrderStates {

    /** Pickup 0, delivery 1, direct to address 2 (the retrieval type numbers). */
    public enum PickupIntent {
        pi_pickup, pi_delivery, pi_direct_to_address
    }

    /** The OAuth client id asked for in Google sign-in; a local value (the sign-in stand-in ignores it). */
    public static String getGoogleClientId() {
        return System.getProperty("google.client.id", "local-google-client-id");
    }

    public static String getImageBaseUrl() {
        return DefaultUrls.getImageBaseUrl();
    }

    /** Default pages, used when the campus gives none of its own. */
    public static String getTermsUrl() {
        return DefaultUrls.getBaseUrl() + "terms";
    }

    public static String getPrivacyPolicyUrl() {
        return DefaultUrls.getBaseUrl() + "privacy";
    }

    public static String getContestRulesUrl() {
        return DefaultUrls.getBaseUrl() + "contest-rules";
    }
}
