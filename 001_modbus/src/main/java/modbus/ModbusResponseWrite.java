/*
 * Decodes a write reply after the CRC check; frames shorter than eight bytes fail with
 * CRCException. Bytes 2-3 give the register address and bytes 4-5 the written value or register
 * count.
 */
package modbus;

import exceptions.CRCException;

public class ModbusResponseWrite extends ModbusResponse {
    private final int registerAddress;
    private final int writeData;
    private static final int BUFFER_LENGTH = 8;
    
    public ModbusResponseWrite(byte[] inBuffer) throws CRCException {
        super(inBuffer);
        if (inBuffer.length < BUFFER_LENGTH) throw new CRCException();
        registerAddress = new IntConv(buffer[2], buffer[3]).getInt();
        writeData = new IntConv(buffer[4], buffer[5]).getInt();
    }

    @Override
    public boolean isValidResponse(ModbusRequest request) {
        return true;
    }
    
}
