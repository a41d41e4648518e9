/*
 * Builds an eight-byte read frame holding the start address and the register count, each written
 * high byte first. The function code comes from the subclass.
 */
package modbus;

public class ModbusRequestRead extends ModbusRequest {
    private final int registerStartAddress;
    private final int quantityOfRegisters;
    
    private static final int BUFFER_LENGTH          = 8;

    public ModbusRequestRead(int slaveAddress, int registerStartAddress, int quantityOfRegisters, int functionCode) {
        super(slaveAddress, functionCode, BUFFER_LENGTH);
        this.registerStartAddress = registerStartAddress;
        this.quantityOfRegisters = quantityOfRegisters;
        // The reply holds the address, function code, byte count, two bytes per register and two
        // CRC bytes. For example, 3 registers give 5 + 6 = 11.
        responseLength = 5 + 2*quantityOfRegisters;
    }

    @Override
    public void fillBuffer() {
        buffer[0] = new IntConv(slaveAddress).getByte8();
        buffer[1] = new IntConv(functionCode).getByte8();
        // registerStartAddress
        buffer[2] = new IntConv(registerStartAddress).getByte16High();
        buffer[3] = new IntConv(registerStartAddress).getByte16Low();
        // quantityOfRegisters
        buffer[4] = new IntConv(quantityOfRegisters).getByte16High();
        buffer[5] = new IntConv(quantityOfRegisters).getByte16Low();
    }
    
}
