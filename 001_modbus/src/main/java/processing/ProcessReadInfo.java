/*
 * Re-reads one sensor's info section with an input-register request and stores the reply in the
 * sensor. Unlike the calibration and config reads, it has no length guard, so a request is always
 * sent.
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
 * Read info section.
 */
public class ProcessReadInfo extends Process {

    private final Sensor sensor;

    public ProcessReadInfo(Sensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void run() {
        int addr = sensor.getAddress();
        // Length comes from getInfoLength() at the moment of the call.
        ModbusRequestRead packet = new ModbusRequestReadInput(addr, ModbusSection.INFO.getValue(), sensor.getInfoLength());

        try {
            ModbusResponseRead response = Modbus.readFunction(packet);
            // Not reached if readFunction throws, so the old info section stays.
            sensor.setInfoSection(response);
        } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException
                | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            // All failures, timeout included, are logged with the address, such as "(address:
            // X-5)".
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
        final ProcessReadInfo other = (ProcessReadInfo) obj;
        // Equality rests on the sensor alone.
        if (!Objects.equals(this.sensor, other.sensor)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Matches equals: 47 * 3 plus the sensor's hash.
        hash = 47 * hash + Objects.hashCode(this.sensor);
        return hash;
    }

}
