/*
 * Adds the steps a request needs before it is sent. Each subclass writes the address, function
 * code and data into the buffer, then the CRC fills the last two bytes, low byte first. getBuffer
 * repeats both steps on every call.
 */
package modbus;

import exceptions.CRCException;

/**
 * Objekt slúži pre inicializovanie požiadavku na vstupný Modbus panel.
 */
public abstract class ModbusRequest extends ModbusPacket {

    protected int responseLength;
    /**
     * Size of an exception reply: address, function code, exception code and two CRC bytes.
     */
    private final int responseErrorLength = 5;

    public ModbusRequest(int slaveAddress, int functionCode, int length) {
        super(slaveAddress, functionCode, length);
    }

    protected abstract void fillBuffer();

    protected void countCRC() {
        try {
            int tmpCRC = getCRC();
            buffer[buffer.length - 2] = new IntConv(tmpCRC).getByte16Low();
            buffer[buffer.length - 1] = new IntConv(tmpCRC).getByte16High();
        } catch (CRCException ex) {
        }
    }

    public byte[] getBuffer() {
        this.fillBuffer();
        this.countCRC();
        return buffer;
    }
    
    public int getResponseLength() {
        // Zero means the subclass never set the expected reply size.
        if (this.responseLength == 0) throw new NullPointerException("answerLength is not defined.");
        return responseLength;
    }
    
    public int getResponseErrorLength() {
        return responseErrorLength;
    }
}
