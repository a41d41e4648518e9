/*
 * Builds the shortest frame, four bytes long: address, restart function code and CRC, with no
 * data. The reply is expected to be four bytes too.
 */
package modbus;

public class ModbusRequestRestart extends ModbusRequest {
    
    
    private static final int FUNCTION_CODE          = FunctionCode.restart;
    private static final int BUFFER_LENGTH          = 4;

    public ModbusRequestRestart(int slaveAddress) {
        super(slaveAddress, FUNCTION_CODE, BUFFER_LENGTH);
        responseLength = 4;
    }

    @Override
    public void fillBuffer() {
        buffer[0] = new IntConv(slaveAddress).getByte8();
        buffer[1] = new IntConv(functionCode).getByte8();
        // no data field
    }
    
}
