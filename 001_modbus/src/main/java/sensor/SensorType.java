/*
 * Lists sensor kinds, each carrying the integer code that getValue() returns. Declaration order
 * also matters, because setSensorType(int) picks constants by position.
 */
package sensor;

public enum SensorType {
    HT(1),
    RT(2),
    MT(3),
    MHT01(4),
    IRRADIANCE(5),
    MHT02(6),
    MHT03(7),
    FHT00(8),    
    UNKNOWN(0xFFFF),
    NOT_PRESENT(0);

    private final int code;

    private SensorType(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }  
}
