/*
 * Builds and sends the Modbus write, lock and restart requests for one sensor, always targeting
 * its current address. Plain writes go straight out. Locked writes first open a lock with a lock
 * code and then send the data as a separate request. Which lock and restart form is used depends
 * on haveNewTypeLock: new-type sensors take a write to the command section, while old ones get a
 * dedicated request. Every method passes the transfer exceptions up to its caller, where the
 * Process classes report them.
 */
package processing;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import modbus.LockCode;
import modbus.Modbus;
import modbus.ModbusRequestOpenLock;
import modbus.ModbusRequestRestart;
import modbus.ModbusRequestWrite;
import modbus.ModbusRequestWriteMultiple;
import modbus.ModbusSection;
import modbus.SetupCode;

import sensor.Sensor;

public class SensorReaderWriter {
    private final Sensor sensor;
    
    public SensorReaderWriter(Sensor sensor) {
        this.sensor = sensor;
    }
    
    /**
     * Writes one register at startAddress with no lock.
     */
    private void write(int startAddress, int value) throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        ModbusRequestWrite packet = new ModbusRequestWrite(sensor.getAddress(), startAddress, value);
        Modbus.writeFunction(packet);
    }

    /**
     * Writes the values to consecutive registers from startAddress in one request with no lock.
     * The calibration and string sections use this form.
     */
    private void write(int startAddress, int[] values) throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        ModbusRequestWriteMultiple packet = new ModbusRequestWriteMultiple(sensor.getAddress(), startAddress, values);
        Modbus.writeMultipleFunction(packet);
    }

    /**
     * Opens the lock and then writes one register. If opening the lock throws, the data request is
     * never sent. For example, writeAddress passes the config start register, the new address and
     * LockCode.config.
     */
    public void writeLock(int startAddress, int value, int lockCode) throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        System.out.println("Write single with lock " + sensor.getSensorType());
        
        // New-type sensors take the lock code as a write to command offset 0, while old ones get
        // an open-lock request.
        if(sensor.haveNewTypeLock()) {
            //new sensors
            System.out.println("Open lock");
            ModbusRequestWrite lockPacket = new ModbusRequestWrite(sensor.getAddress(),
                        ModbusSection.COMMAND.getValue() + 0, lockCode);
            Modbus.writeFunction(lockPacket);
        } else {
            //old sensors
            System.out.println("Open lock (old)");
            ModbusRequestOpenLock packetOpenLock = new ModbusRequestOpenLock(sensor.getAddress(), lockCode);
            Modbus.openLockFunction(packetOpenLock);
        }
        
        System.out.println("Write data");
        ModbusRequestWrite packet = new ModbusRequestWrite(sensor.getAddress(), startAddress, value);
        Modbus.writeFunction(packet);
    }

    /**
     * Same two steps as the single-register form, but the data goes out as one write-multiple
     * request starting at startAddress.
     */
    private void writeLock(int startAddress, int[] values, int lockCode) throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        System.out.println("Write multi with lock " + sensor.getSensorType());
        
        if(sensor.haveNewTypeLock()) {
            //new sensors
            System.out.println("Open lock");
            ModbusRequestWrite lockPacket = new ModbusRequestWrite(sensor.getAddress(),
                        ModbusSection.COMMAND.getValue() + 0, lockCode);
            Modbus.writeFunction(lockPacket);
        } else {
            //old sensors
            System.out.println("Open lock (old)");
            ModbusRequestOpenLock packetOpenLock = new ModbusRequestOpenLock(sensor.getAddress(), lockCode);
            Modbus.openLockFunction(packetOpenLock);
        }
        
        System.out.println("Write data");
        ModbusRequestWriteMultiple packet = new ModbusRequestWriteMultiple(sensor.getAddress(), startAddress, values);
        Modbus.writeMultipleFunction(packet);
    }
    
    /**
     * The request is sent to sensor.getAddress(), the current address, while the value written is
     * getNewAddress(). ProcessWriteAll sends a restart after it.
     */
    public void writeAddress() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // The new address goes into the first config register, behind the config lock.
        writeLock(ModbusSection.CONFIG.getValue(), sensor.getNewAddress(), LockCode.config);
    }
    
    /**
     * Config values start one register past the config start, because offset 0 holds the address
     * that writeAddress writes. Both use LockCode.config.
     */
    public void writeConfig() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        writeLock(ModbusSection.CONFIG.getValue() + 1, sensor.getConfigSection(), LockCode.config);
    }
    
    /**
     * Calibration and string sections are written without opening a lock, unlike info and config.
     */
    public void writeCalibration() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        write(ModbusSection.CALIB.getValue(), sensor.getCalibSection());
    }
    
    public void writeString() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        write(ModbusSection.STRING.getValue(), sensor.getStringSection());
    }
    
    public void writeInfo() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // The info section has a lock code of its own.
        writeLock(ModbusSection.INFO.getValue(), sensor.getInfoSection(), LockCode.info);
    }
    
    /**
     * ProcessWriteAll and ProcessWriteConfig call this as their last request, after a 100 ms
     * pause.
     */
    public void functionRestart() throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // New-type sensors restart on a write of the restart code to command offset 2; older ones
        // use a restart request.
        if(sensor.haveNewTypeLock()) {
            //new sensors
            ModbusRequestWrite packetRestartWrite = new ModbusRequestWrite(sensor.getAddress(),
                        ModbusSection.COMMAND.getValue() + 2, SetupCode.restart);
            Modbus.writeFunction(packetRestartWrite);
        } else {
            //old sensors
            ModbusRequestRestart packetRestart = new ModbusRequestRestart(sensor.getAddress());
            Modbus.restartFunction(packetRestart);
        }
    }
}
