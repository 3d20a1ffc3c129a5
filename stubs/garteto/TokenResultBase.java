// Stand-in for a library internal: Firebase installations' TokenResult (AutoValue base)
package garteto;
/**
 * Unlike Firebase's TokenResult, no static builder() factory exists here.
 */
public abstract class TokenResultBase {
    public enum TokenResponseCode {
        OK,
        BAD_CONFIG,
        AUTH_ERROR
    }
    public abstract TokenResponseCode getResponseCode();
    public abstract String getToken();
    public abstract long getTokenExpirationTimestamp();
    public abstract static class TokenResultBuilderBase {
        public abstract TokenResultBase build();
        public abstract TokenResultBuilderBase setResponseCode(TokenResponseCode c);
        public abstract TokenResultBuilderBase setToken(String token);
        public abstract TokenResultBuilderBase setTokenExpirationTimestamp(long timestamp);
    }
}
