/*
 * Holds one sensor's settings as protected fields with getters and setters. The moistureAAe value
 * is left to subclasses through an abstract getter and setter. Sensor type and chip code can be
 * set from an enum, from a name string or from an integer. Baud rate can be set from an enum or
 * from a plain ordinal. The ComboBoxIndex getters turn enums back into integers. The constructor
 * defaults sensorType to NOT_PRESENT, and every other field starts at the Java default of 0, 0.0
 * or null.
 */
package sensor;

import java.lang.reflect.Field;

public abstract class SensorValueInterface {

    protected int newAddress;
    protected SensorType sensorType;
    protected int SN;
    protected Version HW;
    protected Version FW;
    protected ChipCode chipCode;
    protected int samplingrate;
    protected double tempOffset;
    protected double tempScale;
    protected int tempAverage;
    protected double humidityOffset;
    protected double humidityScale;
    protected int humidityAverage;
    protected double resistanceOffset;
    protected double resistanceScale;
    protected int resistanceAverage;
    protected double moistureA;
    protected double moistureAe;
    protected double moistureB;
    protected double materialA;
    protected double materialB;
    protected String description;
    protected Baudrate baudrate;
    protected Parity parity;
    protected int answerDelay;

    /**
     * A subclass keeps NOT_PRESENT unless its own constructor reassigns sensorType afterwards, as
     * SensorSettingTemplate does with UNKNOWN.
     */
    public SensorValueInterface() {
                
        //default
        sensorType = SensorType.NOT_PRESENT;        
    }

    public int getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(int newAddress) {
        this.newAddress = newAddress;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public void setSensorType(SensorType sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Matches the exact, case-sensitive constant name. Any other string, including "RT", "UNKNOWN"
     * and "NOT_PRESENT", leaves the current type unchanged instead of failing. A null argument
     * throws NullPointerException from the string switch.
     */
    public void setSensorType(String sensorType) {
        switch (sensorType) {
            case "HT":
                this.sensorType = SensorType.HT;
                break;
            case "MT":
                this.sensorType = SensorType.MT;
                break;
            case "MHT01":
                this.sensorType = SensorType.MHT01;
                break;
            case "MHT02":
                this.sensorType = SensorType.MHT02;
                break;
            case "MHT03":
                this.sensorType = SensorType.MHT03;
                break;
            case "FHT00":
                this.sensorType = SensorType.FHT00;
                break;
            case "IRRADIANCE":
                this.sensorType = SensorType.IRRADIANCE;
                break;
            default:
                break;
        }
    }

    /**
     * Selects by declaration position and never compares getValue(). For example, 3 gives index 2,
     * which is MT, and 5 gives index 4, which is IRRADIANCE. Inputs below 1 or above 10 are
     * clamped to index 0, so 0 and 42 both produce HT.
     */
    public void setSensorType(int sensorType) {
        int index = sensorType - 1;
        if (0 > index || index >= SensorType.values().length) {
            index = 0;
        }
        this.sensorType = SensorType.values()[index];
    }

    public int getSN() {
        return SN;
    }

    public void setSN(int SN) {
        this.SN = SN;
    }

    public Version getHW() {
        return HW;
    }

    public void setHW(Version HW) {
        this.HW = HW;
    }

    public Version getFW() {
        return FW;
    }

    public void setFW(Version FW) {
        this.FW = FW;
    }

    public ChipCode getChipCode() {
        return chipCode;
    }

    /**
     * Returns getValue() - 1 for the four listed chips and 0 for every other constant, so a listed
     * chip whose code is 3 gives 2. A null chipCode makes the enum switch throw
     * NullPointerException, so set a chip code first.
     */
    public int getChipCodeComboBoxIndex() {
        switch (chipCode) {
            case SHT21: return chipCode.getValue() - 1;
            case SHT25:  return chipCode.getValue() - 1;
            case MCP9800:  return chipCode.getValue() - 1;
            case SHT31:  return chipCode.getValue() - 1;
            default: return 0;
        }
    }

    public void setChipCode(ChipCode chipCode) {
        this.chipCode = chipCode;
    }

    /**
     * Uses the same position-based lookup and clamping as setSensorType(int). The argument minus
     * one indexes ChipCode.values(), and an out-of-range input selects the first declared
     * constant.
     */
    public void setChipCode(int chipCode) {
        int index = chipCode - 1;
        if (0 > index || index >= ChipCode.values().length) {
            index = 0;
        }
        this.chipCode = ChipCode.values()[index];
    }

    /**
     * Only the four listed names change the field. Unmatched names keep the previous chip code,
     * and null throws NullPointerException from the switch.
     */
    public void setChipCode(String chipCode) {
         switch (chipCode) {
            case "SHT21":
                this.chipCode = ChipCode.SHT21;
                break;
            case "SHT25":
                this.chipCode = ChipCode.SHT25;
                break;
            case "MCP9800":
                this.chipCode = ChipCode.MCP9800;
                break;
            case "SHT31":
                this.chipCode = ChipCode.SHT31;
                break;
            default:
                break;
        }
    }

    public int getSamplingrate() {
        return samplingrate;
    }

    public void setSamplingrate(int samplingrate) {
        this.samplingrate = samplingrate;
    }

    public double getTempOffset() {
        return tempOffset;
    }

    public void setTempOffset(double tempOffset) {
        this.tempOffset = tempOffset;
    }

    public double getTempScale() {
        return tempScale;
    }

    public void setTempScale(double tempScale) {
        this.tempScale = tempScale;
    }

    public int getTempAverage() {
        return tempAverage;
    }

    public void setTempAverage(int tempAverage) {
        this.tempAverage = tempAverage;
    }

    public double getHumidityOffset() {
        return humidityOffset;
    }

    public void setHumidityOffset(double humidityOffset) {
        this.humidityOffset = humidityOffset;
    }

    public double getHumidityScale() {
        return humidityScale;
    }

    public void setHumidityScale(double humidityScale) {
        this.humidityScale = humidityScale;
    }

    public int getHumidityAverage() {
        return humidityAverage;
    }

    public void setHumidityAverage(int humidityAverage) {
        this.humidityAverage = humidityAverage;
    }

    public double getResistanceOffset() {
        return resistanceOffset;
    }

    public void setResistanceOffset(double resistanceOffset) {
        this.resistanceOffset = resistanceOffset;
    }

    public double getResistanceScale() {
        return resistanceScale;
    }

    public void setResistanceScale(double resistanceScale) {
        this.resistanceScale = resistanceScale;
    }

    public int getResistanceAverage() {
        return resistanceAverage;
    }

    public void setResistanceAverage(int resistanceAverage) {
        this.resistanceAverage = resistanceAverage;
    }

    public double getMoistureA() {
        return moistureA;
    }

    public void setMoistureA(double moistureA) {
        this.moistureA = moistureA;
    }

    public double getMoistureAe() {
        return moistureAe;
    }

    public void setMoistureAe(double moistureAe) {
        this.moistureAe = moistureAe;
    }
    
    /**
     * Each subclass decides where this value is stored. SensorSettingTemplate keeps it in its own
     * public field.
     */
    public abstract double getMoistureAAe();
    public abstract void setMoistureAAe(double moistureAAe);

    public double getMoistureB() {
        return moistureB;
    }

    public void setMoistureB(double moistureB) {
        this.moistureB = moistureB;
    }

    public double getMaterialA() {
        return materialA;
    }

    public void setMaterialA(double materialA) {
        this.materialA = materialA;
    }

    public double getMaterialB() {
        return materialB;
    }

    public void setMaterialB(double materialB) {
        this.materialB = materialB;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Baudrate getBaudrate() {
        return baudrate;
    }

    /**
     * Returns the code from Baudrate's getValue(), not its ordinal. A null baudrate throws
     * NullPointerException.
     */
    public int getBaudrateComboBoxIndex() {
        return baudrate.getValue();
    }

    public void setBaudrate(Baudrate baudrate) {
        this.baudrate = baudrate;
    }

    /**
     * Indexes Baudrate.values() by ordinal, so 0 picks the first declared constant. A negative or
     * too-large value throws ArrayIndexOutOfBoundsException rather than being clamped the way
     * setChipCode(int) clamps.
     */
    public void setBaudrateFromModbus(int baudrate) {
        this.baudrate = Baudrate.values()[baudrate];
    }

    public Parity getParity() {
        return parity;
    }

    /**
     * Like the baud rate index, this returns the getValue() code and throws NullPointerException
     * while parity is still null.
     */
    public int getParityComboBoxIndex() {
        return parity.getValue();
    }

    public void setParity(Parity parity) {
        this.parity = parity;
    }

    public int getAnswerDelay() {
        return answerDelay;
    }

    public void setAnswerDelay(int answerDelay) {
        this.answerDelay = answerDelay;
    }

    /**
     * Class.getFields lists only public fields and is called on SensorValueInterface itself, not
     * on getClass(). The result is therefore the same for every subclass and leaves out public
     * fields a subclass declares.
     */
    public Field[] getFields() {
        return SensorValueInterface.class.getFields();
    }

}
