/*
 * Checked exception for a reply whose slave address or function code does not match.
 */
package exceptions;

public class ModbusNotValidAnswerException extends Exception {
    
    public ModbusNotValidAnswerException() {
        super("The answer is not valid - slave address or function code is wrong");
    }
}
