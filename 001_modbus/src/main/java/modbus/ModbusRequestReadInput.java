/*
 * Fixes the read frame to function code 0x04, which reads input registers.
 */
package modbus;

public class ModbusRequestReadInput extends ModbusRequestRead {
    
    public ModbusRequestReadInput(int slaveAddress, int registerStartAddress,
            int quantityOfRegisters) {
        super(slaveAddress, registerStartAddress, quantityOfRegisters, FunctionCode.readMultipleInput);
    }

}
