/*
 * Holds the settings used to open a serial port: port name, baud rate and parity, with data bits
 * fixed at 8 and stop bits at 1. Parity is stored as a jssc SerialPort constant, either passed in
 * directly or mapped from a display name. getFormatString turns the settings back into a short
 * label such as "8-N-1".
 */
package connection;

import jssc.SerialPort;

public class ComFormat {
    
    private String portName;
    private int baudrate;
    private final int byteCount = 8;
    private final int stopBitCount = 1;
    private int parity;

    // Constructors
    public ComFormat(String portName, int baudrate, int parity) {
        this.portName = portName;
        this.baudrate = baudrate;
        this.parity = parity;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a baud rate that is not a number. A parity
     * name that matches none of the cases, such as "none" in lower case, falls back to no parity.
     */
    public ComFormat(String portName, String baudrate, String parity) {
        this.portName = portName;
        this.baudrate = Integer.parseInt(baudrate);
        switch (parity) {
            case "None":
                this.parity = SerialPort.PARITY_NONE;
                break;
            case "Odd":
                this.parity = SerialPort.PARITY_ODD;
                break;
            case "Even":
                this.parity = SerialPort.PARITY_EVEN;
                break;
            case "Mark":
                this.parity = SerialPort.PARITY_MARK;
                break;
            case "Space":
                this.parity = SerialPort.PARITY_SPACE;
                break;
            default:
                this.parity = SerialPort.PARITY_NONE;
                break;
        }
    }
    // End of constructors

    public String getPortName() {
        return portName;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getByteCount() {
        return byteCount;
    }

    public int getStopbitCount() {
        return stopBitCount;
    }

    public int getParity() {
        return parity;
    }

    public String getBaudrateString() {
        return String.valueOf(baudrate);
    }

    public String getFormatString() {
        String parityString;
        switch (parity) {
            case SerialPort.PARITY_ODD:
                parityString = "O";
                break;
            case SerialPort.PARITY_NONE:
                parityString = "N";
                break;
            case SerialPort.PARITY_EVEN:
                parityString = "E";
                break;
            case SerialPort.PARITY_MARK:
                parityString = "M";
                break;
            case SerialPort.PARITY_SPACE:
                parityString = "S";
                break;
            // "X" marks a value passed to the first constructor that matches none of the five
            // parity constants; with even parity the whole label is "8-E-1".
            default:
                parityString = "X";
                break;
        }
        return byteCount + "-" + parityString + "-" + stopBitCount;
    }
}
