/*
 * Signals a CRC error; it extends Throwable directly, not Exception.
 */
package exceptions;

public class CRCException extends Throwable {

    public CRCException() {
        super("CRC error");
    }
    
}
