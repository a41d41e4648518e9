/*
 * Brings one sensor up to date over the bus. While its type is still NOT_PRESENT, it first reads
 * the INFO, DATA, STRING, optional CALIB and CONFIG sections in that order and stores each into
 * the sensor. Then, if the type is no longer NOT_PRESENT, it reads DATA again and stamps the read
 * time. Errors are reported through Message rather than thrown, and a timeout is silent in the
 * first phase but optionally logged in the second.
 */
package processing;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.MainWindow;
import gui.Message;

import java.util.Objects;

import modbus.Modbus;
import modbus.ModbusRequestRead;
import modbus.ModbusRequestReadHolding;
import modbus.ModbusRequestReadInput;
import modbus.ModbusResponseRead;
import modbus.ModbusSection;

import sensor.Sensor;
import sensor.SensorType;

/**
 * Read info, data, string, calibration and config sections (if sensor is not present yet).
 * Then read data section.
 */
public class ProcessMeasureMHT extends Process {

    /**
     * Sensor this process reads into; its address and section lengths shape every request, and
     * equality of two processes rests on it alone.
     */
    private final Sensor sensor;

    public ProcessMeasureMHT(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        // Address is taken once, so every request in this run goes to the same slave even if the
        // sensor's address changes meanwhile.
        int addr = sensor.getAddress();

        // if sensor is new, then read all memory
        if (sensor.getSensorType() == SensorType.NOT_PRESENT) {
            // INFO
            ModbusRequestRead packet = new ModbusRequestReadInput(addr,
                    ModbusSection.INFO.getValue(),
                    sensor.getInfoLength());
            // Order matters: the lengths for DATA, STRING, CALIB and CONFIG are asked of the
            // sensor only after setInfoSection has run, and the first failure jumps to a catch,
            // leaving the later sections unread.
            try {
                ModbusResponseRead response = Modbus.readFunction(packet, true);
                sensor.setInfoSection(response);

                // data section
                ModbusRequestRead packetData = new ModbusRequestReadInput(addr,
                        ModbusSection.DATA.getValue(),
                        sensor.getDataLength());

                ModbusResponseRead responseData = Modbus.readFunction(packetData);
                sensor.setDataSection(responseData);

                // string section                                       
                ModbusRequestRead packetString = new ModbusRequestReadHolding(addr,
                        ModbusSection.STRING.getValue(),
                        sensor.getStringLength());

                ModbusResponseRead responseString = Modbus.readFunction(packetString);
                sensor.setStringSection(responseString);

                // CALIB  (only if sensor contains calibration section)
                if (sensor.getCalibLength() > 0) {
                    // Sent only when getCalibLength() is above 0, so a sensor without a
                    // calibration section gets no CALIB request.
                    ModbusRequestRead packetCalib = new ModbusRequestReadHolding(addr,
                            ModbusSection.CALIB.getValue(),
                            sensor.getCalibLength());

                    ModbusResponseRead responseCalib = Modbus.readFunction(packetCalib);
                    sensor.setCalibSection(responseCalib);
                }

                // CONFIG
                ModbusRequestRead packetConfig = new ModbusRequestReadInput(addr,
                        ModbusSection.CONFIG.getValue(),
                        sensor.getConfigLength());

                ModbusResponseRead responseConfig = Modbus.readFunction(packetConfig);
                sensor.setConfigSection(responseConfig);

            } catch (BufferNotSentException | ModbusErrorPacketException
                    | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                // Example message for address 12: "<exception text> (address: X-12)".
                Message.error(ex.getMessage() + " (address: X-" + addr + ")");
            } catch (ModbusTimeoutException tex) {
                // timeout is ignored
            }
        }

        // read first data section
        if (sensor.getSensorType() != SensorType.NOT_PRESENT) {
            // get data section of the sensor
            ModbusRequestRead packet = new ModbusRequestReadInput(addr,
                        ModbusSection.DATA.getValue(),
                        sensor.getDataLength());
            
            // read
            try {
                // This is a fresh type check, not an else branch, so a sensor that the block above
                // moved out of NOT_PRESENT has its DATA read a second time in the same run.
                ModbusResponseRead response = Modbus.readFunction(packet);
                sensor.setDataSection(response);
                // Set only after a successful data read, so a failed read keeps the previous
                // timestamp.
                sensor.setLastReadTime();
            } catch (BufferNotSentException | ModbusErrorPacketException
                    | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                Message.error(ex.getMessage() + " (address: X-" + addr + ")");
            } catch (ModbusTimeoutException tex) {
                // A timeout here is logged only when MainWindow's getJcbLogTimeoutValue() returns
                // true; other errors are always logged.
                if (MainWindow.getInstance().getJcbLogTimeoutValue()) {
                    Message.error(tex.getMessage() + " (address: X-" + addr + ")");
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProcessMeasureMHT other = (ProcessMeasureMHT) obj;
        // Two processes are equal when they target equal sensors, whatever state those sensors are
        // in.
        if (!Objects.equals(this.sensor, other.sensor)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Derived only from the sensor, matching equals: 47 * 3 plus the sensor's hash.
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }

}
