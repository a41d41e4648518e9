/*
 * Reads every register section of one sensor over Modbus and stores each response in the shared
 * Sensor object, so the sensor is filled in from the device. run checks the address first, then
 * sends read requests in a fixed order: info, data, string, calibration when its length is above
 * zero, and config. Any failure stops the remaining reads, and the sections already stored stay
 * set. equals and hashCode depend on the sensor alone, which is how Processing refuses a second
 * queued search for the same sensor.
 */
package processing;

import exceptions.AddressRangeException;
import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.Message;

import java.util.Objects;

import modbus.Modbus;
import modbus.ModbusRequestRead;
import modbus.ModbusRequestReadHolding;
import modbus.ModbusRequestReadInput;
import modbus.ModbusResponseRead;
import modbus.ModbusSection;

import sensor.Sensor;

public class ProcessSearchSensor extends Process {
    private final Sensor sensor;
            
    public ProcessSearchSensor(Sensor sensor) {
        this.sensor = sensor;
    }
    
    /**
     * Accepts 1 to 255 inclusive. For example, 0 or 256 throws AddressRangeException, which run
     * reports before returning, so no request is sent.
     */
    private void checkAddressRange(int addr) throws AddressRangeException {
        if(1 <= addr && addr <= 255) {
            return;
        }
        throw new AddressRangeException(addr);
    }
    
    @Override
    public void run() {
        int addr = sensor.getAddress();
        try {
            checkAddressRange(addr);

            // Info is fetched and stored first. Every later request takes its length from a sensor
            // getter that is called only after setInfoSection has run.
            ModbusRequestRead packet = new ModbusRequestReadInput(addr,
                    ModbusSection.INFO.getValue(), sensor.getInfoLength());
            ModbusResponseRead response = Modbus.readFunction(packet, true);
            sensor.setInfoSection(response);

            ModbusRequestRead packetData = new ModbusRequestReadInput(addr,
                    ModbusSection.DATA.getValue(), sensor.getDataLength());
            ModbusResponseRead responseData = Modbus.readFunction(packetData);
            sensor.setDataSection(responseData);

            // String and calibration sections are read as holding registers, while info, data and
            // config are read as input registers.
            ModbusRequestRead packetString = new ModbusRequestReadHolding(addr,
                    ModbusSection.STRING.getValue(), sensor.getStringLength());
            ModbusResponseRead responseString = Modbus.readFunction(packetString);
            sensor.setStringSection(responseString);

            // A sensor whose calibration length is zero or less gets no calibration request, and
            // its calibration section is left as it was.
            if(sensor.getCalibLength() > 0) {
                ModbusRequestRead packetCalib = new ModbusRequestReadHolding(addr,
                        ModbusSection.CALIB.getValue(), sensor.getCalibLength());
                ModbusResponseRead responseCalib = Modbus.readFunction(packetCalib);
                sensor.setCalibSection(responseCalib);
            }

            ModbusRequestRead packetConfig = new ModbusRequestReadInput(addr,
                    ModbusSection.CONFIG.getValue(), sensor.getConfigLength());
            ModbusResponseRead responseConfig = Modbus.readFunction(packetConfig);
            sensor.setConfigSection(responseConfig);
            
        } catch (BufferNotSentException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            // Protocol and transfer errors are shown with the sensor address. A timeout, caught
            // next, ends the search with no message. In both cases the remaining reads are
            // skipped.
            Message.error(ex.getMessage() + " (address: X-" + addr + ")");
        } catch (ModbusTimeoutException ex) {}
        catch (AddressRangeException ex) {
            Message.error(ex.getMessage());
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProcessSearchSensor other = (ProcessSearchSensor) obj;
        return Objects.equals(this.sensor, other.sensor);
    }
}
