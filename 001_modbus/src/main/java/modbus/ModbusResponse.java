/*
 * Represents a received reply and converts it into a typed reply based on its function code. When
 * built from a byte array, it checks the CRC at once and throws CRCException on a mismatch. When
 * built from a ReceiveByteBuffer, no check happens until getModbusResponseChild rebuilds the reply
 * from the same bytes through the array path.
 */
package modbus;

import connection.ReceiveByteBuffer;

import exceptions.CRCException;
import exceptions.ModbusNotValidResponseException;

public class ModbusResponse extends ModbusPacket {

    public ModbusResponse(int slaveAddress, int functionCode, int length) {
        super(slaveAddress, functionCode, length);
    }

    public ModbusResponse(byte[] buffer) throws CRCException {
        super(buffer);
        if (!checkCRC()) {
            throw new CRCException();
        }
    }

    public ModbusResponse(ReceiveByteBuffer receiveBuffer) {
        super(receiveBuffer);
    }

    /**
     * Function codes that carry the exception bit, such as 0x83, fall to the default case and
     * throw ModbusNotValidResponseException.
     */
    public ModbusResponse getModbusResponseChild()
            throws ModbusNotValidResponseException, CRCException {
        try {
            switch (functionCode) {
                case FunctionCode.readMultipleHolding:
                case FunctionCode.readMultipleInput:
                    return new ModbusResponseRead(buffer);
                case FunctionCode.writeSingle:
                case FunctionCode.writeMultiple:
                    return new ModbusResponseWrite(buffer);
                case FunctionCode.openLock:
                    return new ModbusResponseOpenLock(buffer);
                case FunctionCode.restart:
                    return new ModbusResponseRestart(buffer);
                case FunctionCode.command:
                    return new ModbusResponseCommand(buffer);
                default:
                    throw new ModbusNotValidResponseException(
                            "Unknown function code: " + functionCode);
            }
        } catch (CRCException ex) {
            throw new CRCException();
        }
    }

    public boolean isValidAnswer(ModbusRequest request) {
        // The reply must come from the addressed slave and answer its function, error flag aside.
        return (this.slaveAddress == request.getSlaveAddress())
                && ((this.functionCode & 0x7F) == (request.getFunctionCode() & 0x7F));
    }

    public boolean isErrorAnswer() {
        return (this.slaveAddress == getSlaveAddress())
                && ((this.functionCode | FunctionCode.errorPrefix) == getFunctionCode());
    }

    /**
     * Accepts any reply; the delay argument is not read.
     */
    public boolean isValidResponse(ModbusRequest request, int delay) {
        return true;
    }

    /**
     * Every shown subclass overrides this; on a plain ModbusResponse the call throws.
     */
    public boolean isValidResponse(ModbusRequest request) {
        throw new UnsupportedOperationException(
                "Do not use in this instance. Must be overwritten in child.");
    }

    /**
     * Returns the third byte, which holds the exception code in an exception reply.
     */
    public int getErrorCode() {
        return this.buffer[2];
    }
    
    private boolean checkCRC() {
        int count;
        try {
            count = getCRC();
        } catch (CRCException ex) {
            return false;
        }
        // The received CRC must match with its low byte first, the same order ModbusRequest writes
        // it.
        return buffer[buffer.length - 2] == new IntConv(count).getByte16Low() && buffer[buffer.length - 1] == new IntConv(count).getByte16High();
    }
}
