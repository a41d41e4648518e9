/*
 * Keeps one shared jssc serial port for the program, along with the settings it was opened with.
 * connect closes any earlier port, then opens and configures a new one from a ComFormat. It also
 * registers ModbusTransfer's listener for received characters, so incoming bytes go to that
 * listener rather than to callers. writeBytes blocks until the bytes should have left the wire,
 * and a failed read reopens the port with the last settings.
 */
package connection;

import exceptions.BufferNotSentException;

import java.util.Calendar;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

import lib.Log;

/**
 * The serial port connection
 */
public class Connection {

    //
    private static Connection instance = null;  //**** Singleton DP
    //
    private SerialPort serialPort;
    private ComFormat comFormat;
    //
    public static String[] getPortNames() {
        // A NullPointerException from the port listing is treated as there being no ports.
        try {
            return SerialPortList.getPortNames();
        } catch (NullPointerException ex) {
            // No port list available
        }
        return new String[0];
    }

    public static Connection getInstance() {    //**** Singleton DP
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    private Connection() {
        // Singleton constructor
    }

    /**
     * comFormat is stored before the null-name check, so a later reconnect uses these settings
     * even if this call fails. On a SerialPortException the message is logged and the half-opened
     * port is closed before false is returned.
     */
    public boolean connect(ComFormat cf) {
        disconnect();
        comFormat = cf;
        if (comFormat.getPortName() == null) {
            return false;
        }
        try {
            serialPort = new SerialPort(comFormat.getPortName());
            serialPort.openPort();//Open serial port
            serialPort.setParams(comFormat.getBaudrate(),
                    comFormat.getByteCount(),
                    comFormat.getStopbitCount(),
                    comFormat.getParity());
            int mask = SerialPort.MASK_RXCHAR;
            serialPort.setEventsMask(mask);//Set mask
            serialPort.addEventListener(ModbusTransfer.getInstance().new SerialPortReader());//Add SerialPortEventListener
            return true;
        } catch (SerialPortException ex) {
            Log.loguj(ex.getMessage());
            disconnect();
            return false;
        }
    }

    public String getPortName() {
        return serialPort.getPortName();
    }

    /**
     * Errors while closing are ignored, and the field is always cleared so isConnected reports
     * false afterwards.
     */
    public void disconnect() {
        if (serialPort != null) {
            try {
                serialPort.closePort();
            } catch (SerialPortException ex) {
            }
            serialPort = null;
        }
    }

    public SerialPort getSerialPort() {
        return serialPort;
    }

    public boolean isConnected() {
        return serialPort == null ? false : serialPort.isOpened();
    }

    // @param   what to send
    // @return  true if successfully sent
    public boolean writeBytes(byte[] buffer) throws BufferNotSentException {
        long endTime;
        try {
            if (!serialPort.writeBytes(buffer)) {
                return false;
            }
            // Wait for the transfer time of the whole buffer
            endTime = Calendar.getInstance().getTimeInMillis() + (long) (getOneByteTime() * buffer.length);
            while (Calendar.getInstance().getTimeInMillis() < endTime) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            }
        } catch (SerialPortException | NullPointerException ex) {
            disconnect();
            throw new BufferNotSentException();
        }
        return true;
    }

    public byte[] readBytes(int count) {
        try {
            return serialPort.readBytes(count);
        } catch (SerialPortException | NullPointerException ex) {
            // The port is opened again with the last settings; this read gives null.
            reconect();
            return null;
        }
    }

    private void reconect() {
        connect(comFormat);
    }

    /**
     * Also throws BufferNotSentException when no port is open.
     */
    public boolean outputBufferIsEmpty() throws BufferNotSentException {
        try {
            return serialPort.getOutputBufferBytesCount() == 0;
        } catch (SerialPortException | NullPointerException ex) {
            throw new BufferNotSentException();
        }
    }

    public int getBaudrate() {
        return comFormat == null ? 0 : comFormat.getBaudrate();
    }

    //
    // @return                      msec for 1 byte transfer time
    public double getOneByteTime() {
        // Allows ten bit times per byte without parity (start, 8 data, stop) and eleven with
        // parity, plus a 1 ms margin. At 9600 baud with no parity that is 10000/9600+1 ≈ 2.04 ms,
        // so an 8-byte frame waits about 16 ms. connect must have run first so that comFormat is
        // set.
        return comFormat.getParity() == SerialPort.PARITY_NONE
                ? 10.0 * 1000.0 / comFormat.getBaudrate() + 1
                : 11.0 * 1000.0 / comFormat.getBaudrate() + 1;
    }
}
