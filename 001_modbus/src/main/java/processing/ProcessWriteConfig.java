/*
 * Writes a sensor's config section behind the config lock and then restarts the sensor, reporting
 * either success or the first error with the address. If the config write throws, the restart is
 * never sent.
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

public class ProcessWriteConfig extends Process {
    private final Sensor sensor;

    public ProcessWriteConfig(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        try {
            SensorReaderWriter writer = new SensorReaderWriter(sensor);
            writer.writeConfig();
            // The pause separates the config write from the restart request. An interrupt only
            // cuts it short, and the restart still goes out.
            try {Thread.sleep(100);} catch (InterruptedException ex) {}
            writer.functionRestart();
            Message.info("Config of sensor " + sensor.getXAddress() + " was changed.");
            // A second 100 ms pause after the restart keeps this thread alive, so Processing waits
            // that long before it starts the next queued process.
            try {Thread.sleep(100);} catch (InterruptedException ex) {}
        } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            Message.error(ex.getMessage() + " (address: X-" + sensor.getAddress() + ")");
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
        final ProcessWriteConfig other = (ProcessWriteConfig) obj;

        return Objects.equals(this.sensor, other.sensor);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }
}
