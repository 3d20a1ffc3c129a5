package garteto;

/**
 * The app configuration under the name AppMediator uses for the backend instance lookup
 * (getBackendInstanceStringFromBundle lives in AppConfig).
 */
public class BackendConfig extends AppConfig {

    /** Only the statics are used; AppConfig has no no-argument constructor to inherit. */
    private BackendConfig() {
        super(null, null, null);
    }
}
