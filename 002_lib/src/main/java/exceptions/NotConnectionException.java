package exceptions;

/**
 * Thrown when there is no connection.
 */
public class NotConnectionException extends Throwable {
    /**
     * Carries a message describing the missing connection.
     */
    public NotConnectionException(String message) {
        super(message);
    }
    /**
     * This form leaves the message null.
     */
    public NotConnectionException() {
    };
}
