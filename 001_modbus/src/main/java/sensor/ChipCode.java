/*
 * Sensor chip models with numeric codes 1–5; getInfoSection writes the code.
 */
package sensor;

public enum ChipCode {

    HTU21(1),
    SHT21(2),
    SHT25(3),
    MCP9800(4),
    SHT31(5);

    private final int code;

    ChipCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}
