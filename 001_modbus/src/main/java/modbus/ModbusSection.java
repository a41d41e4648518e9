/*
 * Maps each register area name to its base address. DATA and CALIB both map to zero, so their
 * offsets are the same.
 */
package modbus;

public enum ModbusSection {

    DATA(0x0000),
    CONFIG(0x07D0),
    INFO(0x0BB8),
    CALIB(0X0000),
    COMMAND(0x0FA0),
    STRING(0x03E8);

    private final int offset;

    private ModbusSection(int offset) {
        this.offset = offset;
    }
    
    public int getValue() {
        return offset;
    }
}
