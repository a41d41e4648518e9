/*
 * Baud rates mapped to the codes 0–6 that getConfigSection writes to a sensor; getValue returns
 * the code, not the rate.
 */
package sensor;

public enum Baudrate {

    BAUDRATE_1200(0),
    BAUDRATE_2400(1),
    BAUDRATE_4800(2),
    BAUDRATE_9600(3),
    BAUDRATE_19200(4),
    BAUDRATE_38400(5),
    BAUDRATE_57600(6);

    private final int baudrate;

    Baudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public int getValue() {
        return baudrate;
    }
}
