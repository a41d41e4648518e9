/*
 * Checked exception for bytes that could not be sent on the bus.
 */
package exceptions;

public class BufferNotSentException extends Exception {

    public BufferNotSentException() {
    }
    
    public BufferNotSentException(String message) {
        super(message);
    }
}
