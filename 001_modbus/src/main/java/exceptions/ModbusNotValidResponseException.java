/*
 * Checked exception for a reply whose content, such as a byte count, is wrong, with optional
 * detail added in parentheses.
 */
package exceptions;

public class ModbusNotValidResponseException extends Exception {
    
    public ModbusNotValidResponseException() {
        super("The answer is not valid - count of bytes, etc. is wrong");
    }
    
    public ModbusNotValidResponseException(String message) {
        super("The answer is not valid - count of bytes, etc. is wrong (" + message + ")");
    }
}
