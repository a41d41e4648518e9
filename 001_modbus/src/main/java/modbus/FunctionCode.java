/*
 * Holds the function code numbers that request classes write into the second frame byte and that
 * ModbusResponse matches when it picks a typed reply.
 */
package modbus;

public class FunctionCode {

    public static final int readMultipleInput       = 0x0004;
    public static final int readMultipleHolding     = 0x0003;
    public static final int writeSingle             = 0x0006;
    public static final int writeMultiple           = 0x0010;
    public static final int restart                 = 0x0065;
    public static final int openLock                = 0x0066;
    public static final int command                 = 0x0067;
    
    public static final int command_randomAddr      = 0x0001;
    
    /**
     * This bit, OR-ed into a function code, marks an exception reply; for example, 0x03 becomes
     * 0x83.
     */
    public static final int errorPrefix             = 0x0080;
}
