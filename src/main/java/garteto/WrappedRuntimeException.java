/*
 * Unchecked exception that carries a message together with the Throwable that caused it.
 */
package garteto;

public class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
