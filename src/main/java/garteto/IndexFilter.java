package garteto;

/** Filter for integer values. */
public interface IndexFilter {
    /**
     * Accept the value or not.
     *
     * @param value Value to evaluate.
     * @return true to accept.
     */
    boolean accepts(int value);
}
