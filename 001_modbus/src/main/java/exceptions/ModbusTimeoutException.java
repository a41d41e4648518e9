/*
 * Checked exception for a reply not received within the given number of milliseconds.
 */
package exceptions;

public class ModbusTimeoutException extends Exception {
    
    public ModbusTimeoutException(int responseTimeout) {
        super("Timeout " + responseTimeout + " ms");
    }
}
