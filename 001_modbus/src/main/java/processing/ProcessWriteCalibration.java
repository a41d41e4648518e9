/*
 * Sends the sensor's whole calibration section to its calibration start register in one
 * write-multiple request, with no lock opened first. It shows a message on success, or the error
 * with the address on failure. Identity rests on the sensor, so Processing holds at most one
 * pending calibration write per sensor.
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
import modbus.ModbusRequestWriteMultiple;
import modbus.ModbusSection;

import sensor.Sensor;

public class ProcessWriteCalibration extends Process {
    private final Sensor sensor;

    public ProcessWriteCalibration(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        // The address is read once, so the error message names the same address the request went
        // to.
        int addr = sensor.getAddress();
        ModbusRequestWriteMultiple packet = new ModbusRequestWriteMultiple(addr,
                ModbusSection.CALIB.getValue(),
                sensor.getCalibSection());
        try {
            Modbus.writeMultipleFunction(packet);
            // Reached only when writeMultipleFunction returns without throwing.
            Message.info("Calibration for sensor " + sensor.getXAddress() + " changed.");
        } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            Message.error(ex.getMessage() + " (address: X-" + addr + ")");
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
        final ProcessWriteCalibration other = (ProcessWriteCalibration) obj;

        return Objects.equals(this.sensor, other.sensor);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }
}
