/*
 * Accepts a restart reply after the CRC check and fails with CRCException if it has fewer than
 * four bytes. No fields are decoded.
 */
package modbus;

import exceptions.CRCException;

public class ModbusResponseRestart extends ModbusResponse {
    private static final int BUFFER_LENGTH = 4;
    
    public ModbusResponseRestart(byte[] inBuffer) throws CRCException {
        super(inBuffer);
        if (inBuffer.length < BUFFER_LENGTH) throw new CRCException();
    }

    @Override
    public boolean isValidResponse(ModbusRequest request) {
        return true;
    }
    
}
