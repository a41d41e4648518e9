/*
 * Checked exception for a Modbus error reply, carrying the error code both in the message and
 * through getErrorCode.
 */
package exceptions;

public class ModbusErrorPacketException extends Exception {

    private int errorCode = -1;

    public ModbusErrorPacketException(int errorCode) {
        super("Response with error code: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
