/*
 * Creates a DigestFunction backed by a java.security.MessageDigest for the named algorithm.
 */
package garteto;

import java.security.MessageDigest;

public final class Digests {
  public static final DigestFunction newDigest(String hash) {
    try {
      return new DigestFunction() {
        public final MessageDigest messageDigest;

        {
          // For an unknown name, the checked NoSuchAlgorithmException from this initializer
          // reaches the catch below and is rethrown undeclared.
          messageDigest = MessageDigest.getInstance(hash);
        }

        @Override
        public byte[] digest() {
          // MessageDigest.digest also resets the digest, so the same function can hash new input
          // afterwards.
          return messageDigest.digest();
        }

        @Override
        public void update(byte[] input, int offset, int length) {
          messageDigest.update(input, offset, length);
        }
      };
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
