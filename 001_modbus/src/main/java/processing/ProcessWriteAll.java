/*
 * Writes a sensor's info, calibration and new address, then restarts it. The whole sequence is
 * retried, up to three times in all, until one pass completes. isWritten records whether a pass
 * got through, so callers can read it after the thread ends.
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

public class ProcessWriteAll extends Process {
    private final Sensor sensor;
    private boolean isWritten = false;
    
    public ProcessWriteAll(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        // attempt counts failed passes. After the first failure it becomes 1, then 2, and after
        // the third it reaches 3, which ends the loop, so there are at most three passes.
        int attempt = 0;
        int maxAttempt = 3;
        
        do {
            try {
                try {
                    // Any exception from a step skips the rest of this pass, and the next pass
                    // starts again from writeInfo.
                    SensorReaderWriter writer = new SensorReaderWriter(sensor);
                    writer.writeInfo();
                    writer.writeCalibration();
                    writer.writeAddress();
                    // A 100 ms pause follows the address write, and another follows the restart,
                    // before the next request.
                    sleep(100);
                    writer.functionRestart();
                    sleep(100);
                    isWritten = true;
                } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                    Message.error(ex.getMessage());
                }        
                // An interrupt during any pause abandons the rest of the pass and goes straight to
                // the loop test.
                sleep(100);
            } catch(InterruptedException ex) {}
        } while(!isWritten && ++attempt < maxAttempt);
    }

    public boolean isWritten() {
        return isWritten;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProcessWriteAll other = (ProcessWriteAll) obj;

        return Objects.equals(this.sensor, other.sensor);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }
}
