package processing;

import exceptions.AddressRangeException;
import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import gui.MainWindow;
import gui.Message;

import modbus.Modbus;
import modbus.ModbusRequestRead;
import modbus.ModbusRequestReadHolding;
import modbus.ModbusRequestReadInput;
import modbus.ModbusResponseRead;
import modbus.ModbusSection;

import sensor.AddressList;
import sensor.Sensor;
import sensor.SensorList;

/**
 * Find all sensors on bus.
 * Clear sensor list and after that scan all addresses and add found sensor to the list.
 * Calibration section is read only if the sensor has one.
 */
public class ProcessScanBus extends Process {

    /**
     * When true, every scanned address is added to the list and table before probing, even if no
     * sensor answers.
     */
    private boolean forceAdd = false;
    private final AddressList addressList;
    
    /**
     * Class constructor without parameters for scanning entire bus (default list).
     */
    public ProcessScanBus() {
        addressList = AddressList.getInstance();
        // AddressList is a shared singleton that each constructor adds to; it is not cleared here,
        // so earlier entries stay in the scan unless they are removed elsewhere.
        addressList.addDefaultList();
    }
    
    /**
     * Class constructor with a parameter for scanning entire bus (default list).
     * 
     * @param forceAdd Force add all scanned addresses to the table
     */
    public ProcessScanBus(boolean forceAdd) {
        this.forceAdd = forceAdd;
        addressList = AddressList.getInstance();
        addressList.addDefaultList();
    }
    
    /**
     * Class constructor with a parameter for scanning pre-defined range of addresses.
     * 
     * @param addrInput String with lists, ranges and combination of both
     * @throws AddressRangeException Address is not in the allowed range.
     */
    public ProcessScanBus(String addrInput) throws AddressRangeException {
        this(addrInput, false);
    }
    
    /**
     * Class constructor with two parameters for scanning pre-defined range of addresses.
     * 
     * @param addrInput String with lists, ranges and combination of both
     * @param forceAdd Force add all scanned addresses to the table
     * @throws AddressRangeException Address is not in the allowed range.
     */
    public ProcessScanBus(String addrInput, boolean forceAdd) throws AddressRangeException {
        this.forceAdd = forceAdd;
        addressList = AddressList.getInstance();
        addressList.addFromStringInput(addrInput);
    }
    
    /**
     * Class constructor with a parameter for scanning pre-defined range of addresses.
     * 
     * @param addrs Integer array of addresses.
     * @throws AddressRangeException Address is not in the allowed range.
     */
    public ProcessScanBus(int[] addrs) throws AddressRangeException {
        addressList = AddressList.getInstance();
        for (int addr : addrs) {
            addressList.add(addr);
        }
    }

    @Override
    public void run() {
        SensorList sl = SensorList.getInstance();
        // The sensor list and table are emptied before scanning, so the result holds only what
        // this scan finds.
        sl.clear();

        // clear selection
        MainWindow mw = MainWindow.getInstance();
        mw.getJtSensorsTable().clearSelection();
        mw.clearSensorsTable();

        mw.getJpbAddress().setMinimum(0);
        // With an empty address list the maximum becomes -1.
        mw.getJpbAddress().setMaximum(addressList.size() - 1);

        int sensorCount = 0;
        for (int i = 0; i < addressList.size(); i++) {
            int addr = addressList.get(i);
            mw.getJpbAddress().setValue(i);
            Sensor sensor = new Sensor(addr);

            // show all addresses (even it haven't sensor)
            if (forceAdd) {
                // The sensor is added before its sections are read, so the table row is filled in
                // as the reads below update the same object.
                sl.add(sensor);
                mw.addToSensorsTable(sensor);
            }

            // INFO  
            ModbusRequestRead packet = new ModbusRequestReadInput(addr,
                    ModbusSection.INFO.getValue(),
                    sensor.getInfoLength());
            try {
                // A timeout on INFO means no sensor at this address and skips the rest. Other
                // errors are reported, and the sensor is not added unless forceAdd is set.
                ModbusResponseRead response = Modbus.readFunction(packet, true);
                sensor.setInfoSection(response);

                // data section
                ModbusRequestRead packetData = new ModbusRequestReadInput(addr,
                        ModbusSection.DATA.getValue(),
                        sensor.getDataLength());

                ModbusResponseRead responseData = Modbus.readFunction(packetData);
                sensor.setDataSection(responseData);

                // string section                                       
                ModbusRequestRead packetString = new ModbusRequestReadHolding(addr,
                        ModbusSection.STRING.getValue(),
                        sensor.getStringLength());

                ModbusResponseRead responseString = Modbus.readFunction(packetString);
                sensor.setStringSection(responseString);

                // CALIB  (only if sensor contains calibration section)
                if (sensor.getCalibLength() > 0) {
                    ModbusRequestRead packetCalib = new ModbusRequestReadHolding(addr,
                            ModbusSection.CALIB.getValue(),
                            sensor.getCalibLength());

                    ModbusResponseRead responseCalib = Modbus.readFunction(packetCalib);
                    sensor.setCalibSection(responseCalib);
                }

                // CONFIG
                ModbusRequestRead packetConfig = new ModbusRequestReadInput(addr,
                        ModbusSection.CONFIG.getValue(),
                        sensor.getConfigLength());

                ModbusResponseRead responseConfig = Modbus.readFunction(packetConfig);
                sensor.setConfigSection(responseConfig);

                // Without forceAdd, only sensors whose every section read succeeded are listed.
                if (!forceAdd) {
                    sl.add(sensor);
                    mw.addToSensorsTable(sensor);
                }
                sensorCount++;
            } catch (BufferNotSentException | ModbusErrorPacketException
                    | ModbusNotValidAnswerException | ModbusNotValidResponseException | CRCException ex) {
                Message.error(ex.getMessage() + " (address: X-" + addr + ")");
            } catch (ModbusTimeoutException tex) {
                // no sensor on this address
            }
        }
        // The progress bar is set to full even if the list was empty.
        mw.getJpbAddress().setValue(mw.getJpbAddress().getMaximum());
        Message.info("Hledání senzorů HOTOVO. Nalezeno " + sensorCount + " senzorů.");
    }

    /**
     * All scan processes hash and compare equal regardless of their address list, so a second scan
     * counts as a duplicate of a running one.
     */
    @Override
    public int hashCode() {
        int hash = 7;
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
        return true;
    }

}
