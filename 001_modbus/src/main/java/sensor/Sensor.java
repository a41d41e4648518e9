/*
 * Holds one Modbus sensor's readings and settings and converts them to and from raw register
 * blocks. The set…Section methods decode a ModbusResponseRead into fields, dividing scaled
 * integers by 100, 1000 or 10000, and the get…Section methods encode fields back into int arrays
 * in the same order; the get…Length methods give each block's register count. Because sensorType
 * decides which registers are decoded and which getters return NaN or null, the info section must
 * be loaded before the data and calibration sections. equals and hashCode use only address and
 * type, while equalsData compares the stored settings.
 */
package sensor;

import fce.StringUtils;

import gui.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import lib.Log;

import modbus.ModbusResponseRead;

/**
 * Sensor data
 */
public class Sensor extends SensorValueInterface {

    /**
     * Fixed at construction; together with the type code it forms the identity used by equals and
     * hashCode.
     */
    private final int address;          // address of the sensor on modbus ID
    private double temp;                // measured temperature
    private double humidity;            // measured humidity
    private double dewPoint;            // measured dew point
    private long resistance;            // measured resistance
    private long resistance_neg;        // measured negative resistance
    private double moiture;             // measured moiture
    /**
     * Milliseconds since the epoch, zero until setLastReadTime is first called.
     */
    private long lastReadTime;          // time of the last read of the sensor

    /**
     * Constructor for sensor with given address
     *
     * @param address of the sensor
     */
    public Sensor(int address) {
        this.address = address;
        // The inherited newAddress starts equal to the bus address, so the two differ only after
        // newAddress is changed.
        this.newAddress = address;
    }

    /**
     * Default constructor for empty sensor
     */
    public Sensor() {
        // Address 0 is below the 1–255 range AddressList accepts; newAddress keeps its inherited
        // default.
        this.address = 0;
    }

    public int getAddress() {
        return address;
    }

    /**
     * Vraci adresu ve formatu X-addr.
     *
     * @return adresa
     */
    public String getXAddress() {
        // Address 12 gives "X-12".
        return "X-" + address;
    }

    public boolean isPresent() {
        return this.sensorType != SensorType.NOT_PRESENT;
    }

    public int getSensorTypeComboBoxIndex() {
        // Types not listed, including NOT_PRESENT, IRRADIANCE and RT, all map to index 0.
        switch (sensorType) {
            case HT:
                return 1;
            case MT:
                return 2;
            case MHT01:
                return 3;
            case MHT02:
                return 4;
            case MHT03:
                return 5;
            case FHT00:
                return 6;
            default:
                return 0;
        }
    }

    public int getDataLength() {
        // Must cover the highest data index setDataSection reads for the type. HT reads 0–2, hence
        // 3; the MT family reads up to 5, hence 6; MHT03 also reads 14–15, hence 17.
        switch (sensorType) {
            case HT:
                return 3;
            case MT:
            case MHT01:
            case MHT02:
            case FHT00:
                return 6;
            case MHT03:
                return 17;
            case IRRADIANCE:
                return 7;
            default:
                return 0;
        }
    }

    public int getCalibLength() {
        // Matches the calibration registers setCalibSection reads: seven shared values, plus eight
        // moisture and resistance values for the moisture types.
        switch (sensorType) {
            case HT:
                return 7;
            case MT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
                return 15;
            case IRRADIANCE:
                return 0;
            default:
                return 0;
        }
    }

    public int getConfigLength() {
        // Same for every type. setConfigSection reads the address, baudrate and parity, and
        // getConfigSection writes baudrate, parity and a zero.
        return 3;
    }

    public int getInfoLength() {
        // Type, serial number, HW, FW and chip code, in the order setInfoSection and
        // getInfoSection use.
        return 5;
    }

    public int getStringLength() {
        // 32 registers of two bytes each hold the 64-byte description limit that setDescription
        // enforces.
        return 32;
    }

    public double getTemp() {
        // Types without a temperature reading get NaN; test for it with Double.isNaN, since NaN
        // never equals itself.
        switch (sensorType) {
            case HT:
            case MT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
            case IRRADIANCE:
            case RT:
                return temp;
            default:
                return Double.NaN;
        }
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setTempFromModbus(double temp) {
        // Registers carry hundredths: raw 2345 becomes 23.45.
        this.temp = temp / 100.0;
    }

    public double getHumidity() {
        switch (sensorType) {
            case HT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
            case IRRADIANCE:
                return humidity;
            default:
                return Double.NaN;
        }
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setHumidityFromModbus(double humidity) {
        this.humidity = humidity / 100.0;
    }

    public double getDewPoint() {
        switch (sensorType) {
            case HT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
                return dewPoint;
            default:
                return Double.NaN;
        }
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setDewPointFromModbus(double dewPoint) {
        this.dewPoint = dewPoint / 100.0;
    }

    /**
     * The long is widened to double so that NaN can mark types without a resistance reading.
     */
    public double getResistance() {
        switch (sensorType) {
            case MT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
            case RT:
                return resistance;
            default:
                return Double.NaN;
        }
    }

    public String getResistanceReadableString() {
        return getResistanceReadableString(3);
    }

    /**
     * Returns null, not a string, for types outside the list, so callers must check before
     * display.
     */
    public String getResistanceReadableString(int digit) {
        switch (sensorType) {
            case MT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
                return getResistanceReadableStringPrivate(this.resistance, digit);
            default:
                return null;
        }
    }

    /**
     * Only MHT03 reports a second, negative-side resistance; every other type gives null.
     */
    public String getResistanceNegReadableString(int digit) {
        switch (sensorType) {
            case MHT03:
                return getResistanceReadableStringPrivate(this.resistance_neg, digit);
            default:
                return null;
        }
    }

    /**
     * Divides by 1000 until the value is at most 1000, picks the prefix from the number of
     * divisions, and spends the digit budget on decimals after the integer digits. Example with
     * 4,700,000 and digit 3: two divisions give 4.7 and MΩ, and one integer digit leaves two
     * decimals, so the result is "4.70 MΩ". Exactly 1000 is not divided and prints "1000 Ω"; zero
     * prints with digit decimals.
     */
    private String getResistanceReadableStringPrivate(double resistanceLocal, int digit) {
        int thousands = 0;

        while (resistanceLocal > 1000) {
            resistanceLocal = resistanceLocal / 1000;
            thousands++;
        }
        int places = 0;
        double rst = resistanceLocal;
        // Counts the digits before the decimal point: 4.7 gives 1, 470 gives 3.
        while (rst > 1) {
            rst = rst / 10;
            places++;
        }
        String unit;
        unit = "Ω";
        // More than four divisions keep the bare Ω unit.
        switch (thousands) {
            case 1:
                unit = "k" + unit;
                break;
            case 2:
                unit = "M" + unit;
                break;
            case 3:
                unit = "G" + unit;
                break;
            case 4:
                unit = "T" + unit;
                break;
        }
        int decimalPlaces = digit - places;
        // Clamped at zero because a negative precision would make an invalid format string.
        decimalPlaces = decimalPlaces < 0 ? 0 : decimalPlaces;

        return String.format("%." + decimalPlaces + "f", resistanceLocal) + " " + unit;
    }

    public void setResistance(long resistance) {
        this.resistance = resistance;
    }

    public void setResistanceFromModbus(int resistanceH, int resistanceL) {
        // Joins two 16-bit registers, high word first; masking the low word stops its sign bits
        // from overwriting the high word. Example: high 1 and low 34464 give 100000, stored as
        // 100,000,000 after the multiplication by 1000, which is done in long arithmetic.
        this.resistance = ((resistanceH << 16) | (resistanceL & 0xFFFF)) * 1000l;
    }

    /**
     * Second (negative) resistance of MHT03 sensor
     */
    public void setResistanceNegFromModbus(int resistanceH, int resistanceL) {
        // Same packing as setResistanceFromModbus, fed from registers 14 and 15 by setDataSection.
        this.resistance_neg = ((resistanceH << 16) | (resistanceL & 0xFFFF)) * 1000l;
    }

    public double getMoiture() {
        switch (sensorType) {
            case MT:
            case MHT01:
            case MHT02:
            case MHT03:
            case FHT00:
                return moiture;
            default:
                return Double.NaN;
        }
    }

    public void setMoiture(double moiture) {
        this.moiture = moiture;
    }

    public void setMoitureFromModbus(double moiture) {
        this.moiture = moiture / 100.0;
    }

    @Override
    public void setSN(int SN) {
        if (SN == -1) {
            SN = 0;
        }
        this.SN = SN;
    }

    public void setTempOffsetFromModbus(double tempOffset) {
        // Offsets travel in hundredths and scales in ten-thousandths: raw -150 gives -1.5, raw
        // 9980 gives 0.998.
        this.tempOffset = tempOffset / 100.0;
    }

    public void setTempScaleFromModbus(double tempScale) {
        this.tempScale = tempScale / 10000;
    }

    public void setHumidityOffsetFromModbus(double humidityOffset) {
        this.humidityOffset = humidityOffset / 100.0;
    }

    public void setHumidityScaleFromModbus(double humidityScale) {
        this.humidityScale = humidityScale / 10000;
    }

    public void setResistanceOffsetFromModbus(double resistanceOffset) {
        // Unlike the other calibration values this one is stored unscaled, and getCalibSection
        // writes it back with a plain int cast.
        this.resistanceOffset = resistanceOffset;
    }

    public void setResistanceScaleFromModbus(double resistanceScale) {
        this.resistanceScale = resistanceScale / 10000;
    }

    @Override
    public void setMoistureAAe(double moistureAAe) {
        // Splits the value into a mantissa of at most 10 and a decimal exponent: 2500 becomes 2.5
        // with exponent 3. Values of 10 or less, including 10 itself and negatives, keep exponent
        // 0. getMoistureAAe multiplies the parts back: 2.5 × 10³ = 2500.
        int exp = 0;
        while (moistureAAe > 10) {
            moistureAAe /= 10;
            exp++;
        }

        this.moistureA = moistureAAe;
        this.moistureAe = exp;
    }

    public void setMoistureAFromModbus(double moistureA) {
        // The mantissa travels in thousandths (raw 2500 gives 2.5), while the exponent register is
        // used as is.
        this.moistureA = moistureA / 1000.0;
    }

    public void setMoistureAeFromModbus(double moistureAe) {
        this.moistureAe = moistureAe;
    }

    @Override
    public double getMoistureAAe() {
        return moistureA * Math.pow(10, moistureAe);
    }

    public void setMoistureBFromModbus(double moistureB) {
        // Hundredths, as for materialB; materialA uses thousandths.
        this.moistureB = moistureB / 100.0;
    }

    public void setMaterialAFromModbus(double materialA) {
        this.materialA = materialA / 1000.0;
    }

    @Override
    public double getMaterialB() {
        return materialB;
    }

    public void setMaterialBFromModbus(double materialB) {
        this.materialB = materialB / 100.0;
    }

    @Override
    public void setDescription(String description) {
        // Drops trailing characters until the default-charset encoding fits 64 bytes, the size of
        // the 32-register string block; a multi-byte character counts by all of its bytes.
        while (description.getBytes().length > 64) {
            description = description.substring(0, description.length() - 1);
        }
        this.description = description;
    }

    public void setDescriptionFromModbus(byte[] bytes) {
        description = "";
        // Remove empty bytes from array
        ArrayList<Byte> byteList = new ArrayList<>(64);
        // Stops at the first 0 or -1 byte, so everything after it is dropped; a block that starts
        // with padding yields an empty description.
        for (int i = 0; i < bytes.length && bytes[i] != -1 && bytes[i] != 0; i++) {
            byteList.add(bytes[i]);
        }
        byte[] result = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            result[i] = byteList.get(i);
        }

        // Decoded with the platform default charset, the same one setDescription and
        // getStringSection use for encoding.
        description = new String(result);
    }

    public void setParityFromModbus(int parity) {
        // The register is used as an index into Parity.values(), so codes follow the enum's
        // declaration order; an index outside it throws ArrayIndexOutOfBoundsException.
        this.parity = Parity.values()[parity];
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal sensors hash alike;
        // readings and settings do not affect the hash.
        int hash = 7;
        hash = 37 * hash + this.address;
        hash = 37 * hash + this.sensorType.getValue();
        return hash;
    }

    /**
     * Equals is used for finding sensor connected on linein sensor list
     *
     * @param obj is connected sensor
     * @return true if sensor addres is same and sensor type is same, false in
     * otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Sensor other = (Sensor) obj;
        if (this.address != other.address) {
            return false;
        }
        // Compares type codes rather than enum constants, unlike equalsData.
        if (this.sensorType.getValue() != other.sensorType.getValue()) {
            return false;
        }
        return true;
    }

    /**
     * Compare sensor data in memory and data from lock
     *
     * @param obj sensor to compare with
     * @return true if all compared settings are the same
     */
    public boolean equalsData(Object obj) {
        // Compares type, SN, HW, chip code and every calibration, description, baudrate and parity
        // setting, but not address, FW or measured values. It stops at the first difference after
        // printing that field's name to standard output.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Sensor other = (Sensor) obj;
        if (this.sensorType != other.sensorType) {
            System.out.println("sensorType");
            return false;
        }
        if (this.SN != other.SN) {
            System.out.println("SN");
            return false;
        }
        if (!Objects.equals(this.HW, other.HW)) {
            System.out.println("HW");
            return false;
        }
        if (this.chipCode != other.chipCode) {
            System.out.println("chipCode");
            return false;
        }
        if (this.samplingrate != other.samplingrate) {
            System.out.println("samplingrate");
            return false;
        }
        // doubleToLongBits makes two NaN values compare equal, while 0.0 and -0.0 count as
        // different.
        if (Double.doubleToLongBits(this.tempOffset) != Double.doubleToLongBits(other.tempOffset)) {
            System.out.println("tempOffset");
            return false;
        }
        if (Double.doubleToLongBits(this.tempScale) != Double.doubleToLongBits(other.tempScale)) {
            System.out.println("tempScale");
            return false;
        }
        if (this.tempAverage != other.tempAverage) {
            System.out.println("tempAverage");
            return false;
        }
        if (Double.doubleToLongBits(this.humidityOffset) != Double.doubleToLongBits(other.humidityOffset)) {
            System.out.println("humidityOffset");
            return false;
        }
        if (Double.doubleToLongBits(this.humidityScale) != Double.doubleToLongBits(other.humidityScale)) {
            System.out.println("humidityScale");
            return false;
        }
        if (this.humidityAverage != other.humidityAverage) {
            System.out.println("humidityAverage");
            return false;
        }
        if (Double.doubleToLongBits(this.resistanceOffset) != Double.doubleToLongBits(other.resistanceOffset)) {
            System.out.println("resistanceOffset");
            return false;
        }
        if (Double.doubleToLongBits(this.resistanceScale) != Double.doubleToLongBits(other.resistanceScale)) {
            System.out.println("resistanceScale");
            return false;
        }
        if (this.resistanceAverage != other.resistanceAverage) {
            System.out.println("resistanceAverage");
            return false;
        }
        if (Double.doubleToLongBits(this.moistureA) != Double.doubleToLongBits(other.moistureA)) {
            System.out.println("moistureA");
            return false;
        }
        if (Double.doubleToLongBits(this.moistureAe) != Double.doubleToLongBits(other.moistureAe)) {
            System.out.println("moistureAe");
            return false;
        }
        if (Double.doubleToLongBits(this.moistureB) != Double.doubleToLongBits(other.moistureB)) {
            System.out.println("moistureB");
            return false;
        }
        if (Double.doubleToLongBits(this.materialA) != Double.doubleToLongBits(other.materialA)) {
            System.out.println("materialA");
            return false;
        }
        if (Double.doubleToLongBits(this.materialB) != Double.doubleToLongBits(other.materialB)) {
            System.out.println("materialB");
            return false;
        }
        if (!Objects.equals(this.description, other.description)) {
            System.out.println("description");
            return false;
        }
        if (this.baudrate != other.baudrate) {
            System.out.println("Rychlost");
            return false;
        }
        if (this.parity != other.parity) {
            System.out.println("Parita");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists identity and readings only; calibration and serial settings are left out.
        return "Sensor{" + "address=" + address + ", temp=" + temp + ", humidity=" + humidity + ", dewPoint=" + dewPoint + ", resistance=" + resistance + ", moiture=" + moiture + ", sensorType=" + sensorType + ", SN=" + SN + ", HW=" + HW + ", FW=" + FW + ", chipCode=" + chipCode + '}';
    }

    @Override
    public Object clone() {
        try {
            // Prints the message and returns null if cloning is refused, so callers must handle
            // null.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

    public void setDataSection(ModbusResponseRead response) {
        // Temperature and humidity are decoded for every type, but the later registers depend on
        // sensorType, so setInfoSection must run first. Layout: 0 temperature, 1 humidity, 2 dew
        // point, 3 moisture, 4–5 resistance, 14–15 negative resistance.
        setTempFromModbus(response.getData(0));
        setHumidityFromModbus(response.getData(1));
        if (sensorType == SensorType.HT || sensorType == SensorType.MHT01 || sensorType == SensorType.MHT02 || sensorType == SensorType.MHT03
                || sensorType == SensorType.FHT00 || sensorType == SensorType.MT) {
            setDewPointFromModbus(response.getData(2));
        }
        if (sensorType == SensorType.MHT01 || sensorType == SensorType.MHT02 || sensorType == SensorType.MHT03 || sensorType == SensorType.FHT00 || sensorType == SensorType.MT) {
            setMoitureFromModbus(response.getData(3));
            setResistanceFromModbus(response.getData(4), response.getData(5));
        }
        if (sensorType == SensorType.MHT03) {
            setResistanceNegFromModbus(response.getData(14), response.getData(15));
        }
    }

    public void setInfoSection(ModbusResponseRead response) {
        // The type read here decides how every other section is decoded and sized.
        setSensorType(response.getData(0));
        setSN(response.getData(1));
        setHW(new Version(response.getData(2)));
        setFW(new Version(response.getData(3)));
        setChipCode(response.getData(4));
    }

    public void setCalibSection(ModbusResponseRead response) {
        // The post-incremented index keeps reads in register order, which getCalibSection mirrors
        // when writing back. Moisture types read eight more registers, giving 15 instead of 7.
        int i = 0;
        setSamplingrate(response.getData(i++));
        setTempScaleFromModbus(response.getData(i++));
        setTempOffsetFromModbus(response.getData(i++));
        setTempAverage(response.getData(i++));
        setHumidityScaleFromModbus(response.getData(i++));
        setHumidityOffsetFromModbus(response.getData(i++));
        setHumidityAverage(response.getData(i++));
        if (sensorType == SensorType.MHT01 || sensorType == SensorType.MHT02 || sensorType == SensorType.MHT03 || sensorType == SensorType.FHT00 || sensorType == SensorType.MT) {
            setMoistureAFromModbus(response.getData(i++));
            setMoistureAeFromModbus(response.getData(i++));
            setMoistureBFromModbus(response.getData(i++));
            setMaterialAFromModbus(response.getData(i++));
            setMaterialBFromModbus(response.getData(i++));
            setResistanceScaleFromModbus(response.getData(i++));
            setResistanceOffsetFromModbus(response.getData(i++));
            setResistanceAverage(response.getData(i++));
        }
    }

    public void setStringSection(ModbusResponseRead response) {
        setDescriptionFromModbus(response.getDataByteArray());
    }

    public void setConfigSection(ModbusResponseRead response) {
        // A mismatch is only reported; baudrate and parity are still decoded.
        if (response.getData(0) != this.address) {
            Message.error("FATAL ERROR! Received address from config section (" + response.getData(0) + ") doesnt match width real sensor address(" + this.address + ").");
        }
        setBaudrateFromModbus(response.getData(1));
        setParityFromModbus(response.getData(2));
    }

    /**
     * Inverse of the FromModbus scaling. For example a temp scale of 1.0125 is sent as 10125. The
     * scaled values are rounded to the nearest whole number.
     */
    public int[] getCalibSection() {
        int[] values;

        // Same order as setCalibSection, so positions survive a read-modify-write. Example: a
        // temperature offset of -1.5 becomes -150.
        if (sensorType == SensorType.MHT01 || sensorType == SensorType.MHT02 || sensorType == SensorType.MHT03
                || sensorType == SensorType.FHT00 || sensorType == SensorType.MT) {
            values = new int[15];
            int i = 0;
            values[i++] = getSamplingrate();
            values[i++] = (int) Math.round(getTempScale() * 10000);
            values[i++] = (int) Math.round(getTempOffset() * 100);
            values[i++] = getTempAverage();
            values[i++] = (int) Math.round(getHumidityScale() * 10000);
            values[i++] = (int) Math.round(getHumidityOffset() * 100);
            values[i++] = getHumidityAverage();
            values[i++] = (int) Math.round(getMoistureA() * 1000);
            // The exponent here and resistanceOffset below are cast, truncating toward zero,
            // rather than rounded.
            values[i++] = (int) getMoistureAe();
            values[i++] = (int) Math.round(getMoistureB() * 100);
            values[i++] = (int) Math.round(getMaterialA() * 1000);
            values[i++] = (int) Math.round(getMaterialB() * 100);
            values[i++] = (int) Math.round(getResistanceScale() * 10000);
            values[i++] = (int) getResistanceOffset();
            values[i++] = getResistanceAverage();
            return values;
        } else {
            values = new int[7];
            int i = 0;
            values[i++] = getSamplingrate();
            values[i++] = (int) Math.round(getTempScale() * 10000);
            values[i++] = (int) Math.round(getTempOffset() * 100);
            values[i++] = getTempAverage();
            values[i++] = (int) Math.round(getHumidityScale() * 10000);
            values[i++] = (int) Math.round(getHumidityOffset() * 100);
            values[i++] = getHumidityAverage();
            return values;
        }
    }

    public int[] getInfoSection() {
        // Sized by getInfoLength and filled in the order setInfoSection reads.
        int[] values = new int[getInfoLength()];
        int i = 0;
        values[i++] = getSensorType().getValue();
        values[i++] = getSN();
        values[i++] = getHW().getIntVersion();
        values[i++] = getFW().getIntVersion();
        values[i++] = getChipCode().getValue();
        return values;
    }

    public int[] getStringSection() {
        int[] values = new int[getStringLength()];
        // Packs the description two bytes per register, high byte first: "AB" becomes 0x4142. An
        // odd final byte fills only the high half and bytes past 64 are ignored. Unused registers
        // stay 0, which setDescriptionFromModbus reads as the end of text.
        byte[] bytes = description.getBytes();
        int index;
        for (int i = 0; i < values.length; i++) {
            index = i * 2;
            if (index >= bytes.length) {
                break;
            }
            // Masking after the shift keeps a negative byte's sign extension out of the upper
            // bits.
            values[i] = (bytes[index] << 8) & 0xFF00;
            index = i * 2 + 1;
            if (index >= bytes.length) {
                break;
            }
            // The 0x00FF mask stops a negative byte from setting the high half.
            values[i] |= (bytes[index]) & 0x00FF;
        }
        return values;
    }

    public int[] getConfigSection() {
        int[] values = new int[getConfigLength()];
        int i = 0;
        // Writes the enum codes, not the baud rate or parity themselves; the third register is
        // always 0.
        values[i++] = getBaudrate().getValue();
        values[i++] = getParity().getValue();
        values[i++] = 0;
        return values;
    }

    /**
     * Fill data to sensor from template
     *
     * @param sensorTemplate template with values and actions
     * @param increment whether incrementable template values are incremented
     */
    public void setFromTemplate(SensorSettingTemplate sensorTemplate, boolean increment) {
        // Walks every public field of SensorSettingTemplate whose name ends in "Action". Removing
        // "Action" gives a property name, whose type is the return type of the template getter
        // matched by name, ignoring case. When the matching …Action getter returns SET or
        // SET_INCREMENT, the template getter's value goes through this class's setter of that
        // type. With SET_INCREMENT and increment true, value+1 is written back, so a template at
        // 10 gives this sensor 10 and leaves 11 for the next.
        Field[] templateFields = SensorSettingTemplate.class.getFields();
        Method[] templateMethods = SensorSettingTemplate.class.getMethods();
        for (Field templateField : templateFields) {
            if (templateField.getName().matches(".*Action$")) {
                try {
                    String fieldName = templateField.getName().replace("Action", "");
                    // get field type
                    Class fieldType = null;
                    for (Method templateMethod : templateMethods) {
                        // If several methods match, the last one found supplies the type;
                        // properties with no matching getter are skipped.
                        if (templateMethod.getName().equalsIgnoreCase("get" + StringUtils.capitalize(fieldName))) {
                            fieldType = templateMethod.getReturnType();
                        }
                    }
                    if (fieldType != null) {
                        Method action = SensorSettingTemplate.class.getMethod("get" + StringUtils.capitalize(fieldName) + "Action");
                        AtributeAction thisAction = (AtributeAction) action.invoke(sensorTemplate);
                        if (thisAction == AtributeAction.SET || thisAction == AtributeAction.SET_INCREMENT) {
                            // get value
                            Method getter = SensorSettingTemplate.class.getMethod("get" + StringUtils.capitalize(fieldName));
                            Object value = getter.invoke(sensorTemplate);
                            // set value
                            Method setter = Sensor.class.getMethod("set" + StringUtils.capitalize(fieldName), fieldType);
                            setter.invoke(this, value);
                            // Increment template value if it is set as incrementable
                            if (thisAction == AtributeAction.SET_INCREMENT) {
                                if (increment) {
                                    Method templateSetter = SensorSettingTemplate.class.getMethod("set" + StringUtils.capitalize(fieldName), int.class);
                                    int newValue = (int) value + 1;
                                    templateSetter.invoke(sensorTemplate, newValue);
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                    // Reflection failures are logged and the loop continues with the next field,
                    // so one bad property does not stop the rest.
                    Log.loguj(ex);
                }
            }
        }
    }

    public void setLastReadTime() {
        lastReadTime = Calendar.getInstance().getTimeInMillis();
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public boolean haveNewTypeLock() {
        // True for every other type, NOT_PRESENT included.
        return (getSensorType() != SensorType.HT
                && getSensorType() != SensorType.MHT01
                && getSensorType() != SensorType.FHT00);
    }
}
