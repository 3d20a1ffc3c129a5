package garteto;

import java.util.Random;

/**
 * Random text for throwaway values (the sandbox test user's email name and domain).
 */
public class RandomStrings {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /** length characters of lower-case letters and digits, e.g. "k3v9q0s1ab" for 10. */
    public static String randomString(int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return b.toString();
    }
}
