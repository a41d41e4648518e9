/*
 * Sends a random-address command to every sensor at once, in two forms one after the other. The
 * first is an old-style command request; the second writes SetupCode.randomAddr to command
 * register offset 2 for newer sensors. A timeout in either step is swallowed, so the second step
 * runs even when the first gets no reply, and neither timeout is shown. Other transfer errors end
 * run and are reported with the address.
 */
package processing;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.Message;

import modbus.FunctionCode;
import modbus.Modbus;
import modbus.ModbusRequestCommand;
import modbus.ModbusRequestWrite;
import modbus.ModbusSection;
import modbus.SetupCode;

public class ProcessSetRandomAddr extends Process {
    /**
     * Always 0, which Modbus uses as the broadcast address. So equals holds between any two
     * instances, and Processing queues only one at a time.
     */
    private final int address;
    
    public ProcessSetRandomAddr() {
        this.address = 0;
    }
    
    @Override
    public void run() {
        try {
            try {
                //old sensors
                System.out.println("Set random address to all (old)");
                ModbusRequestCommand packetRandomAddr = new ModbusRequestCommand(address, FunctionCode.command_randomAddr);
                Modbus.commandFunction(packetRandomAddr);
            } catch (ModbusTimeoutException ex) {}
            
            try {
                //new sensors
                System.out.println("Set random address to all");
                ModbusRequestWrite packet = new ModbusRequestWrite(address,
                        ModbusSection.COMMAND.getValue() + 2, SetupCode.randomAddr);
                Modbus.writeFunction(packet);
            } catch (ModbusTimeoutException ex) {}
            
        } catch (BufferNotSentException | ModbusErrorPacketException | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            Message.error(ex.getMessage() + " (address: X-" + address + ")");
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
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
        final ProcessSetRandomAddr other = (ProcessSetRandomAddr) obj;
        if (this.address != other.address) {
            return false;
        }
        return true;
    }
}
