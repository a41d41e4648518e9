/*
 * Writes a sensor's string section to its string start register in one write-multiple request,
 * with no lock, and reports success or the error with the address. Equality rests on the sensor,
 * so Processing refuses a second string write for the same sensor while one is queued or running.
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

import sensor.Sensor;

public class ProcessWriteStringSection extends Process {
    private final Sensor sensor;

    public ProcessWriteStringSection(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        try {
            SensorReaderWriter writer = new SensorReaderWriter(sensor);
            writer.writeString();
            // Any exception from writeString skips this message and goes to the error report
            // instead.
            Message.info("Description of sensor " + sensor.getXAddress() + " was changed.");
            
        } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            Message.error(ex.getMessage() + " (address: X-" + sensor.getAddress() + ")");
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + Objects.hashCode(this.sensor);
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
        final ProcessWriteStringSection other = (ProcessWriteStringSection) obj;

        return Objects.equals(this.sensor, other.sensor);
    }
}
