/*
 * A flag whose value is a string read from SharedPreferences under the inherited key. fetchValue
 * reads it, and parseValue returns a given string unchanged.
 */
package garteto;

import android.content.SharedPreferences;
import android.util.Log;

public final class StringFlag
  extends FlagBase
{
  public StringFlag(FlagSource source, String name, String defaultValue)
  {
    super(source, name, defaultValue, null);
  }
  
  public final String getStringFromPrefs(SharedPreferences preferences)
  {
    try
    {
      // A stored value of another type makes getString throw ClassCastException. It is logged, and
      // the flag reads as null, just like a missing key.
      return preferences.getString(key, null);
    }
    catch (ClassCastException e)
    {
      String flagKey = String.valueOf(key);
      Log.e("PhenotypeFlag",
          flagKey.length() != 0 ? "Invalid string value in SharedPreferences for ".concat(flagKey)
          : new String("Invalid string value in SharedPreferences for "), e);
      return null;
    }
  }
  
  @Override
  public final Object fetchValue(SharedPreferences preferences)
  {
    return getStringFromPrefs(preferences);
  }
  
  @Override
  public final Object parseValue(String value)
  {
    return value;
  }
}
