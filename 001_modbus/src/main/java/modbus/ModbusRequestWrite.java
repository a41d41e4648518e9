/*
 * Builds an eight-byte frame that writes one 16-bit value to one register. It holds the address,
 * function code, register address and value (each high byte first), then the CRC.
 */
package modbus;

public class ModbusRequestWrite extends ModbusRequest {
    private final int registerAddress;
    private final int writeData;
    
    private static final int FUNCTION_CODE          = FunctionCode.writeSingle;
    private static final int BUFFER_LENGTH          = 8;
    /**
     * The reply echoes the request, so it is the same eight bytes long.
     */
    private static final int RESPONSE_LENGTH        = 8;
    
    public ModbusRequestWrite(int slaveAddress, int registerAddress,
            int writeData) {
        super(slaveAddress, FUNCTION_CODE, BUFFER_LENGTH);
        this.registerAddress = registerAddress;
        this.writeData = writeData;
        // Only the low 16 bits of registerAddress and writeData are written into the frame.
        responseLength = RESPONSE_LENGTH;
    }

    @Override
    public void fillBuffer() {
        buffer[0] = new IntConv(slaveAddress).getByte8();
        buffer[1] = new IntConv(functionCode).getByte8();
        // registerAddress
        buffer[2] = new IntConv(registerAddress).getByte16High();
        buffer[3] = new IntConv(registerAddress).getByte16Low();
        // writeData
        buffer[4] = new IntConv(writeData).getByte16High();
        buffer[5] = new IntConv(writeData).getByte16Low();
    }
    
}
