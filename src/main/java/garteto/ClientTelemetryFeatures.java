/*
 * Declares one client feature constant and a feature array that holds only that constant.
 */
package garteto;

public final class ClientTelemetryFeatures
{
    public static final ClientFeature CLIENT_TELEMETRY_FEATURE = new ClientFeature("CLIENT_TELEMETRY", 1L);
    public static final ClientFeature[] FEATURES = { ClientTelemetryFeatures.CLIENT_TELEMETRY_FEATURE };
}
