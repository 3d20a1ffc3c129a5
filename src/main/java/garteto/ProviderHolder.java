/*
 * Holds a shared Provider that starts as a DefaultProvider; because the field is volatile, a
 * replacement is visible to every thread that calls getProvider.
 */
package garteto;

public final class ProviderHolder
{
  public static final Provider DEFAULT_PROVIDER = new DefaultProvider(null);
  public static volatile Provider provider = DEFAULT_PROVIDER;
  
  public static Provider getProvider()
  {
    return provider;
  }
}
