package garteto;

/**
 * A feature switch from the server: featurekey (a FEA_* name) is on while is_disabled is 0.
 */
public class FeatureFlags2 {
    public String featurekey = "";
    public int is_disabled = 0;
}
