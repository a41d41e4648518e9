package fce;

/**
 * Items of the main window's serial port combo boxes, in the order of the sensor's codes
 * (sensor.Baudrate and sensor.Parity).
 */
public class Constants {

    /**
     * Position i must match sensor code i; CommSetting turns the combo index into
     * Baudrate.values()[i].
     */
    public static final String[] baudrates = {"1200", "2400", "4800", "9600", "19200", "38400", "57600"};
    public static final String[] parity = {"None", "Odd", "Even", "Mark", "Space"};
}
