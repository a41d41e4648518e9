/*
 * Builds a frame that writes consecutive registers from the given array. The frame grows with the
 * array, while the reply is a fixed eight bytes.
 */
package modbus;

public class ModbusRequestWriteMultiple extends ModbusRequest {
    private final int registerAddress;
    private final int[] writeData;
    
    private static final int FUNCTION_CODE          = FunctionCode.writeMultiple;
    /**
     * The fixed part is address, function code, start address (2), register count (2), byte count
     * (1) and CRC (2). Each value adds two bytes; for example, two values give 13.
     */
    private static final int BUFFER_LENGTH          = 9;
    private static final int RESPONSE_LENGTH        = 8;
    
    public ModbusRequestWriteMultiple(int slaveAddress, int registerAddress,
            int[] writeData) {
        super(slaveAddress, FUNCTION_CODE, BUFFER_LENGTH+(2*writeData.length));
        this.registerAddress = registerAddress;
        this.writeData = writeData;
        responseLength = RESPONSE_LENGTH;
    }

    @Override
    public void fillBuffer() {
        buffer[0] = new IntConv(slaveAddress).getByte8();
        buffer[1] = new IntConv(functionCode).getByte8();
        // registerAddress
        buffer[2] = new IntConv(registerAddress).getByte16High();
        buffer[3] = new IntConv(registerAddress).getByte16Low();
        // quantityOfRegisters
        buffer[4] = new IntConv(writeData.length).getByte16High();
        buffer[5] = new IntConv(writeData.length).getByte16Low();
        // byteCount
        buffer[6] = (byte) (writeData.length*2);
        // writeData[i]
        for (int i = 0; i < writeData.length; i++) {
            // Value i goes into bytes 7+2i and 8+2i, high byte first, which leaves the last two
            // slots for the CRC.
            buffer[2*i+7] = new IntConv(writeData[i]).getByte16High();
            buffer[2*i+8] = new IntConv(writeData[i]).getByte16Low();
        }
    }
    
}
