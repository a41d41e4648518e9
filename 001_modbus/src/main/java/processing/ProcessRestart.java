/*
 * Sends two restart requests to address 0, the Modbus broadcast address: first a write of
 * SetupCode.restart to COMMAND+2, then the dedicated restart function. Each is wrapped so that a
 * timeout is ignored. Other errors end the whole run with one Message.
 */
package processing;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.Message;

import modbus.Modbus;
import modbus.ModbusRequestRestart;
import modbus.ModbusRequestWrite;
import modbus.ModbusSection;
import modbus.SetupCode;

/**
 * Restart all sensors (address 0), with both the command write and the restart function.
 */
public class ProcessRestart extends Process {

    /**
     * Only the no-argument constructor sets this, always to 0.
     */
    private final int address;
        
    public ProcessRestart() {
        this.address = 0;
    }
    
    @Override
    public void run() {
        try {
            // Separate inner try blocks let a timeout on the first request still fall through to
            // the second. Broadcast requests get no reply under Modbus, so a timeout is the usual
            // outcome.
            try {
                System.out.println("Restart all (old)");
                ModbusRequestWrite packetRestartWrite = new ModbusRequestWrite(address, ModbusSection.COMMAND.getValue() + 2, SetupCode.restart);
                Modbus.writeFunction(packetRestartWrite);
            } catch (ModbusTimeoutException tex) {
                // timeout is ignored
            }
            try {
                System.out.println("Restart all");
                ModbusRequestRestart packetRestart = new ModbusRequestRestart(address);
                Modbus.restartFunction(packetRestart);
            } catch (ModbusTimeoutException tex) {
                // timeout is ignored
            }
        } catch (BufferNotSentException | ModbusErrorPacketException
                | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            // Any non-timeout error from either request lands here; an error in the first request
            // means the second is never sent.
            Message.error(ex.getMessage() + " (address: X-" + address + ")");
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Address is always 0, so every instance hashes to 5 * 43 = 215.
        hash = 43 * hash + this.address;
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
        final ProcessRestart other = (ProcessRestart) obj;
        // Since address is always 0, any two ProcessRestart instances are equal.
        if (this.address != other.address) {
            return false;
        }
        return true;
    }
}
