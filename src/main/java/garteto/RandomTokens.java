/*
 * Makes a random token from 16 SecureRandom bytes, Base64-encoded URL-safe with no padding or line
 * breaks, giving 22 characters.
 */
package garteto;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomTokens {
  public static final Random random = new SecureRandom();

  public static String randomToken() {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
