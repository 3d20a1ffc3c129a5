/*
 * Immutable holder for a token, its expiry timestamp and a response code, with value-based equals,
 * hashCode and toString. TokenResultBuilder collects the three values, and build creates the
 * TokenResult, requiring only the expiry.
 */
package garteto;

public final class TokenResult
  extends TokenResultBase
{
  public final String token;
  public final long tokenExpirationTimestamp;
  public final TokenResultBase.TokenResponseCode responseCode;

  public TokenResult(String token, long tokenExpirationTimestamp, TokenResultBase.TokenResponseCode responseCode)
  {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.responseCode = responseCode;
  }

  @Override
  public TokenResultBase.TokenResponseCode getResponseCode()
  {
    return responseCode;
  }
  
  @Override
  public String getToken()
  {
    return token;
  }
  
  @Override
  public long getTokenExpirationTimestamp()
  {
    return tokenExpirationTimestamp;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    // Compares against any TokenResultBase through its getters, so another implementation with the
    // same three values is equal. token and responseCode also match when both are null.
    if (o instanceof TokenResultBase)
    {
      TokenResultBase other = (TokenResultBase) o;
      if ((token == null ? other.getToken() == null : token.equals(other.getToken()))
          && tokenExpirationTimestamp == other.getTokenExpirationTimestamp())
      {
        TokenResultBase.TokenResponseCode otherCode = other.getResponseCode();
        if (responseCode == null ? otherCode == null : responseCode.equals(otherCode)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Mixes the token hash, the expiry folded to an int by XOR of its high and low 32 bits, and
    // the response code hash. A null token or code contributes 0.
    int h = ((token == null ? 0 : token.hashCode()) ^ 0xf4243) * 1000003;
    long expiration = tokenExpirationTimestamp;
    return (h ^ (int) (expiration ^ expiration >>> 32)) * 1000003 ^ (responseCode != null ? responseCode.hashCode() : 0);
  }

  @Override
  public String toString()
  {
    return "TokenResult{token=" + token + ", tokenExpirationTimestamp=" + tokenExpirationTimestamp + ", responseCode=" + responseCode + "}";
  }
  
  public static final class TokenResultBuilder
    extends TokenResultBase.TokenResultBuilderBase
  {
    public String token;
    /**
     * Boxed so that build can tell the expiry was never set.
     */
    public Long tokenExpirationTimestamp;
    public TokenResultBase.TokenResponseCode responseCode;

    @Override
    public TokenResultBase build()
    {
      Long expiration = tokenExpirationTimestamp;
      String missing = "";
      // Calling build without setTokenExpirationTimestamp throws IllegalStateException "Missing
      // required properties: tokenExpirationTimestamp", while token and responseCode may stay
      // null.
      if (expiration == null) {
        missing = new StringBuilder().append("").append(" tokenExpirationTimestamp").toString();
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new TokenResult(token, tokenExpirationTimestamp.longValue(), responseCode);
    }

    @Override
    public TokenResultBase.TokenResultBuilderBase setResponseCode(TokenResultBase.TokenResponseCode responseCode)
    {
      this.responseCode = responseCode;
      return this;
    }

    @Override
    public TokenResultBase.TokenResultBuilderBase setToken(String token)
    {
      this.token = token;
      return this;
    }

    @Override
    public TokenResultBase.TokenResultBuilderBase setTokenExpirationTimestamp(long timestamp)
    {
      tokenExpirationTimestamp = timestamp;
      return this;
    }
  }
}
