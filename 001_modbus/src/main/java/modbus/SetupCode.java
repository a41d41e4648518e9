/*
 * Holds two public int codes, restart and randomAddr, for callers.
 */
package modbus;

public class SetupCode {
    public static final int restart                 = 0x0001;
    public static final int randomAddr              = 0x0002;
}
