/*
 * Static helpers for primitive and object arrays: binary search over a sorted prefix, null-aware
 * equality, growth sizing, byte and long hashing, and a zero check. The methods do not depend on
 * each other, except that the int and long sizing helpers both use the byte sizing rule.
 */
package garteto;

public class ArrayUtils {
    /**
     * Shared zero-length arrays; having no elements, one instance of each can be handed out
     * wherever an empty array is needed.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final long[] EMPTY_LONG_ARRAY = new long[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    // Returns the index of value, or the bitwise complement of its insertion point
    public static int binarySearchInt(int[] array, int size, int value) {
        // Only the first size elements are searched, and they must be sorted ascending. Example:
        // array {2, 5, 9}, size 3, value 6 ends with lo 2 and returns ~2 = -3; callers get the
        // insertion point back with ~result.
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi goes past
            // Integer.MAX_VALUE.
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo ^ (-1);
    }

    /**
     * Same search as binarySearchInt for long values; a miss returns the complement of a
     * non-negative insertion point, which is always negative.
     */
    public static int binarySearchLong(long[] array, int size, long value) {
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo ^ (-1);
    }

    public static boolean objectEquals(Object first, Object second) {
        // Two nulls are equal by identity; a null first argument with a non-null second gives
        // false without calling equals.
        return first == second || (first != null && first.equals(second));
    }

    public static int idealByteArraySize(int need) {
        // Returns the smallest 2^i - 12 for i in 4..31 that is at least need; for example, need 10
        // gives 20 (i = 5). A need above every candidate is returned unchanged.
        for (int i = 4; i < 32; i++) {
            int size = (1 << i) - 12;
            if (need <= size) {
                return size;
            }
        }
        return need;
    }

    public static int idealIntArraySize(int need) {
        // Converts to bytes and back: need 3 becomes 12 bytes, which rounds up to 20, giving 5
        // ints.
        return idealByteArraySize(need * 4) / 4;
    }

    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }

    public static byte[] copyOf(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static boolean areEqual(byte[] first, byte[] second) {
        return java.util.Arrays.equals(first, second);
    }

    public static int hashOf(byte[] data) {
        if (data == null) {
            return 0;
        }
        // Seeds with length + 1 and folds the bytes from last to first, multiplying by 257 and
        // then XORing the sign-extended byte; null hashes to 0.
        int i = data.length;
        int hc = i + 1;
        while (--i >= 0) {
            hc *= 257;
            hc ^= data[i];
        }
        return hc;
    }

    public static int hashCode(long[] data, int off, int len) {
        if (data == null) {
            return 0;
        }
        int i = len;
        int hc = i + 1;
        // Reads only the len elements starting at off; each long adds its low 32 bits and then its
        // high 32 bits.
        while (--i >= 0) {
            long di = data[off + i];
            hc *= 257;
            hc ^= (int) di;
            hc *= 257;
            hc ^= (int) (di >>> 32);
        }
        return hc;
    }

    public static boolean areAllZeroes(byte[] buf, int off, int len) {
        int bits = 0;
        // ORs every byte with no early exit, so len 0 returns true.
        for (int i = 0; i < len; ++i) {
            bits |= buf[off + i];
        }
        return bits == 0;
    }
}
