/*
 * Re-reads one sensor's config section with an input-register request and stores the reply in the
 * sensor. Errors of any kind, timeout included, end up as a Message error and never propagate.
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
import modbus.ModbusRequestReadInput;
import modbus.ModbusResponseRead;
import modbus.ModbusSection;

import sensor.Sensor;

/**
 * Read config section.
 */
public class ProcessReadConfig extends Process {
    
    private final Sensor sensor;

    public ProcessReadConfig(Sensor sensor) {
        this.sensor = sensor;
    }
    
    @Override
    public void run() {
        // if sensor contains config section
        if (sensor.getConfigLength() > 0) {
            // CONFIG
            int addr = sensor.getAddress();
            // Only built when getConfigLength() is above 0; a sensor reporting zero gets no
            // request at all.
            ModbusRequestRead packetConfig = new ModbusRequestReadInput(addr,
                    ModbusSection.CONFIG.getValue(),
                    sensor.getConfigLength());
            
            try {
                ModbusResponseRead responseConfig = Modbus.readFunction(packetConfig);
                // Skipped when the read throws, leaving the sensor's earlier config section in
                // place.
                sensor.setConfigSection(responseConfig);
            } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException
                    | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                // Message ends with the address, for example "(address: X-3)" for address 3.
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
        final ProcessReadConfig other = (ProcessReadConfig) obj;
        // Two config reads are equal exactly when their sensors are equal.
        if (!Objects.equals(this.sensor, other.sensor)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int hash = 3;
        // Consistent with equals: 47 * 3 plus the sensor's hash.
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }
}
