package processing;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.Message;

import javax.swing.JOptionPane;

import modbus.LockCode;
import modbus.Modbus;
import modbus.ModbusRequestOpenLock;
import modbus.ModbusRequestRestart;
import modbus.ModbusRequestWrite;
import modbus.ModbusSection;
import modbus.SetupCode;

import sensor.Sensor;
import sensor.SensorList;

/**
 * Change sensor address (program new address to the MODBUS config section).
 */
public class ProcessChangeAddr extends Process {

    /**
     * Address the sensor had when this process was built; every packet in changeAddress is sent to
     * the address passed in, not to the sensor's current one.
     */
    private final int oldAddr;
    private final int newAddr;
    private final Sensor sensor;
    /**
     * Milliseconds to wait after the restart command before the sensor is expected to answer on
     * its new address.
     */
    private final int RESTART_WAIT = 1100;

    public ProcessChangeAddr(Sensor sensor, int newAddr) {
        this.oldAddr = sensor.getAddress();
        this.newAddr = newAddr;
        this.sensor = sensor;
    }

    @Override
    public void run() {

        // Valid Modbus slave addresses are 1 to 255; 0 is the broadcast address used by
        // ProcessRestart, so it is rejected here.
        if (newAddr < 1 || newAddr > 255) {
            // wrong modbus address number
            Message.error("Wrong new address number (valid address range: 1-255).");
            return;
        }

        if (oldAddr == newAddr) {
            // new address = old address
            Message.info("Same address. Nothing changed.");
            return;
        }

        // check if address exist
        if (SensorList.getInstance().containsAddress(newAddr)) {
            // new address exist
            
            // create trigger message
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // Blocking Swing dialog shown from this worker thread; run() waits until the user
            // answers.
            int dialogResult = JOptionPane.showConfirmDialog(null,
                    "This address exist on bus. Do you want swap it?", "Warning", dialogButton);

            if (dialogResult == JOptionPane.YES_OPTION) {
                // swap address

                // the sensor that sits at the new address, moved in the second step
                Sensor occupant = null;
                for (Sensor listed : SensorList.getInstance()) {
                    if (listed.getAddress() == newAddr) {
                        occupant = listed;
                    }
                }

                // find a free address
                int tmpAddr;
                boolean setTmpAddr = false;
                // The first free address is used as a parking slot. If all 255 addresses are
                // taken, the loop ends with tmpAddr at 256, setTmpAddr stays false and nothing is
                // sent.
                for (tmpAddr = 1; tmpAddr <= 255; tmpAddr++) {
                    if (!SensorList.getInstance().containsAddress(tmpAddr)) {
                        // good, found a free address 
                        setTmpAddr = changeAddress(sensor, oldAddr, tmpAddr);
                        break;
                    }
                }
                // Swap in three steps: old to tmp, then the occupant of new to old, then tmp to
                // new. For example, to move 5 to 7 while 7 is in use and 1 is free, the moves are
                // 5 to 1, 7 to 5 and 1 to 7. Each step runs only if the previous one succeeded, so
                // a failure can leave a sensor parked on tmpAddr.
                if (setTmpAddr) {
                    setTmpAddr = changeAddress(occupant, newAddr, oldAddr);
                }
                if (setTmpAddr) {
                    setTmpAddr = changeAddress(sensor, tmpAddr, newAddr);
                }
                if (setTmpAddr) {
                    Message.info("Address changed DONE.");
                } else {
                    Message.error("Address NOT changed.");
                }
            }
        } else {
            // new address not exist
            if (changeAddress(sensor, oldAddr, newAddr)) {
                Message.info("Address change DONE.");
            } else {
                Message.error("Address NOT changed.");
            }
        }
    }

    /**
     * Opens the write lock, writes the new address into CONFIG and then restarts, always
     * addressing the sensor at oldAddr. The lock type is that of the moved sensor, so each move of
     * a swap opens the lock of the sensor it moves. Returns false on any bus error.
     */
    private boolean changeAddress(Sensor moved, int oldAddr, int newAddr) {
        try {
            System.out.println("Change address " + moved.getSensorType());
            
            // The new lock type is opened by writing the config lock code to COMMAND+0; the older
            // type uses a dedicated open-lock function.
            if (moved.haveNewTypeLock()) {  // nový typ uzamykání
                System.out.println("Open lock");
                // OPEN LOCK (v posledním pole VALUE je hodnota 1)
                ModbusRequestWrite packetOpenLockWrite = new ModbusRequestWrite(oldAddr, ModbusSection.COMMAND.getValue() + 0, LockCode.config);
                Modbus.writeFunction(packetOpenLockWrite);
            } else { // starý typ (senzory pro MHT s holding)
                System.out.println("Open lock (old)");
                ModbusRequestOpenLock packetOpenLock = new ModbusRequestOpenLock(oldAddr, LockCode.config);
                Modbus.openLockFunction(packetOpenLock);
            }

            System.out.println("Write data");
            // PROGRAM ADDRESS (v posledním pole VALUE je její hodnota)
            ModbusRequestWrite packetConfigWrite = new ModbusRequestWrite(oldAddr, ModbusSection.CONFIG.getValue() + 0, newAddr);
            
            Modbus.writeFunction(packetConfigWrite);
            
            // delay
            try {
                // A short pause lets the sensor finish storing CONFIG before the restart command
                // is sent.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            
            if (moved.haveNewTypeLock()) {  // nový typ uzamykání
                // Exception code 6 (slave device busy) is retried every 500 ms with no limit. Any
                // other error code is reported and the method returns false.
                while (true) {
                    try {
                        System.out.println("Restart");
                        Message.info("Restart. Waiting...");
                        // RESTART (v posledním pole VALUE je hodnota 1)
                        ModbusRequestWrite packetRestartWrite = new ModbusRequestWrite(oldAddr, ModbusSection.COMMAND.getValue() + 2, SetupCode.restart);
                        Modbus.writeFunction(packetRestartWrite);
                        break;
                    } catch (ModbusErrorPacketException ex) {
                        // spatny stav
                        if (ex.getErrorCode() == 6) {
                            try {
                                // čekám a opakuju
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            // jiná chyba, konec
                            throw ex;
                        }
                    }
                }
            } else { // starý typ (senzory pro MHT s holding)
                System.out.println("Restart (old)");
                ModbusRequestRestart packetRestart = new ModbusRequestRestart(oldAddr);
                Modbus.restartFunction(packetRestart);
            }
            
            // 100 ms delay
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            
            // waiting 1.1 s
            Message.info("Waiting for restart " + RESTART_WAIT/1000.0 + " s.");

            try {
                // An interrupt cuts the wait short without stopping the process, so the next step
                // may reach the sensor before it is back on the bus.
                Thread.sleep(RESTART_WAIT);
            } catch (InterruptedException ex) {
            }
            Message.info("Address was changed from " + oldAddr + " to " + newAddr + ".");
        } catch (BufferNotSentException | ModbusTimeoutException | ModbusErrorPacketException
                | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
            Message.error(ex.getMessage() + " (address: X-" + oldAddr + ")");
            return false;
        }
        return true;
    }

    /**
     * Equality and hash use only the two addresses, so two changes with the same old and new
     * address count as the same process whatever the sensor.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + oldAddr;
        hash = 17 * hash + newAddr;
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
        final ProcessChangeAddr other = (ProcessChangeAddr) obj;
        if (this.oldAddr != other.oldAddr) {
            return false;
        }
        if (this.newAddr != other.newAddr) {
            return false;
        }
        return true;
    }
}
