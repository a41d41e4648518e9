/*
 * Re-reads one sensor's calibration section with a holding-register request and stores the reply
 * in the sensor. Any bus error, timeout included, is reported through Message and not thrown.
 */
package processing;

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
import modbus.ModbusResponseRead;
import modbus.ModbusSection;

import sensor.Sensor;

/**
 * Read calibration section.
 */
public class ProcessReadCalibration extends Process {

    private final Sensor sensor;

    public ProcessReadCalibration(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void run() {
        // if calibration section is present
        if (sensor.getCalibLength() > 0) {
            // Reached only when getCalibLength() is above 0; otherwise run ends without any bus
            // traffic.
            int addr = sensor.getAddress();
            ModbusRequestRead packet = new ModbusRequestReadHolding(addr,
                    ModbusSection.CALIB.getValue(),
                    sensor.getCalibLength());

            try {
                ModbusResponseRead response = Modbus.readFunction(packet);
                // On any failure this setter is skipped, so the sensor keeps the calibration it
                // held before.
                sensor.setCalibSection(response);
            } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException
                    | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                // Address is shown as "X-" plus the number, for example "X-7".
                Message.error(ex.getMessage() + " (address: X-" + addr + ")");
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
        final ProcessReadCalibration other = (ProcessReadCalibration) obj;
        // Equality rests only on the sensor, so two calibration reads for equal sensors are equal.
        if (!Objects.equals(this.sensor, other.sensor)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Consistent with equals: the value is 141 plus the sensor's hash.
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }
}
