/*
 * Builds a six-byte command frame: address, function code, the sub-function as a 16-bit value high
 * byte first, then two CRC bytes. A six-byte reply is expected.
 */
package modbus;

public class ModbusRequestCommand extends ModbusRequest {
    private final int subFunction;
    
    private static final int FUNCTION_CODE          = FunctionCode.command;
    private static final int BUFFER_LENGTH          = 6;

    public ModbusRequestCommand(int slaveAddress, int subFunction) {
        super(slaveAddress, FUNCTION_CODE, BUFFER_LENGTH);
        this.subFunction = subFunction;
        responseLength = 6;
    }

    @Override
    public void fillBuffer() {
        buffer[0] = new IntConv(slaveAddress).getByte8();
        buffer[1] = new IntConv(functionCode).getByte8();
        // subfunction
        buffer[2] = new IntConv(subFunction).getByte16High();
        buffer[3] = new IntConv(subFunction).getByte16Low();
    }
    
}
