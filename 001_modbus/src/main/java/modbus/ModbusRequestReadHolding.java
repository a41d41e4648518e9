/*
 * Fixes the read frame to function code 0x03, which reads holding registers.
 */
package modbus;

public class ModbusRequestReadHolding extends ModbusRequestRead {
    
    public ModbusRequestReadHolding(int slaveAddress, int registerStartAddress,
            int quantityOfRegisters) {
        super(slaveAddress, registerStartAddress, quantityOfRegisters, FunctionCode.readMultipleHolding);
    }

}
