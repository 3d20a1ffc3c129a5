package garteto;

/**
 * Status values, each mapped to an integer code.
 */
public enum IntegrityStatus {

    /**
     * Default status, also returned for unknown codes.
     */
    DEFAULT(0),

    UNKNOWN_CERT(1),
    TEST_KEYS_REJECTED(2),
    PACKAGE_NOT_FOUND(3),
    GENERIC_ERROR(4);

    public final int code;

    /**
     * Constructor for IntegrityStatus.
     *
     * @param code The integer code associated with this status
     */
    IntegrityStatus(int code) {
        this.code = code;
    }

    /**
     * Linear search over values(); a code with no match, such as 5 or -1, yields DEFAULT instead
     * of throwing.
     */
    public static IntegrityStatus fromCode(int code) {
        for (IntegrityStatus status : IntegrityStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return DEFAULT; // Fallback for unknown code
    }
}
