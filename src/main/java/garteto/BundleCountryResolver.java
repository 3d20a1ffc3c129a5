package garteto;

/**
 * The app configuration under the name the campus screens use (getAppBundleName and the
 * bundle-to-backend lookups live in AppConfig).
 */
public class BundleCountryResolver extends AppConfig {

    /** Only the statics are used; AppConfig has no no-argument constructor to inherit. */
    private BundleCountryResolver() {
        super(null, null, null);
    }
}
