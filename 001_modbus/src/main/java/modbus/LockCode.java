/*
 * Holds two public int constants, config and info, for callers to use as codes.
 */
package modbus;

public class LockCode {
    
    public static final int config      = 0x0001;
    public static final int info        = 0xE302;
}
