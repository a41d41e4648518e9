/*
 * Parses a lock-opening reply after the CRC check. A frame shorter than six bytes fails with
 * CRCException. Bytes 2 and 3 hold the sub-function.
 */
package modbus;

import exceptions.CRCException;

public class ModbusResponseOpenLock extends ModbusResponse {
    private final int subFunction;
    private static final int BUFFER_LENGTH = 6;
    
    public ModbusResponseOpenLock(byte[] inBuffer) throws CRCException {
        super(inBuffer);
        if (inBuffer.length < BUFFER_LENGTH) throw new CRCException();
        subFunction = new IntConv(buffer[2], buffer[3]).getInt();
    }

    @Override
    public boolean isValidResponse(ModbusRequest request) {
        return true;
    }
    
}
