/*
 * Base of every request and reply frame. It holds the slave address, function code and raw bytes,
 * and it computes the frame checksum. Requests allocate an empty buffer of fixed length and fill
 * it later. Replies are built from received bytes, given either as an array or as a
 * ReceiveByteBuffer that is drained into a new array.
 */
package modbus;

import connection.ReceiveByteBuffer;

import exceptions.CRCException;

public abstract class ModbusPacket {

    protected int slaveAddress;
    protected int functionCode;
    protected byte[] buffer;

    protected ModbusPacket(int slaveAddress, int functionCode, int length) {
        this.slaveAddress = slaveAddress;
        this.functionCode = functionCode;
        buffer = new byte[length];
    }

    /**
     * Reads the address and function code from bytes 0 and 1 as unsigned, so at least two bytes
     * are needed; the array itself is kept as the buffer.
     */
    public ModbusPacket(byte[] buffer) {
        slaveAddress = new IntConv(buffer[0]).getInt();
        functionCode = new IntConv(buffer[1]).getInt();
        this.buffer = buffer;
    }

    /**
     * Pops every queued byte, which leaves the receive buffer empty.
     */
    public ModbusPacket(ReceiveByteBuffer receiveBuffer) {
        int len = receiveBuffer.size();
        buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            buffer[i] = receiveBuffer.pop();
        }
        slaveAddress = new IntConv(buffer[0]).getInt();
        functionCode = new IntConv(buffer[1]).getInt();
    }

    /**
     * Vypočíta CRC pre obsah bufferu vynechávaúc posledné 2 bajty obsahu.
     * @return CRC
     */
    protected int getCRC() throws CRCException {
        if (buffer.length < 2) {
            throw new CRCException();
        }

        int CRC = 0xFFFF;
        for (int pos = 0; pos < buffer.length - 2; pos++) {
            CRC ^= buffer[pos] & 0x00FF;

            for (int i = 8; i != 0; i--) {
                if ((CRC & 0x0001) != 0) {
                    CRC >>= 1;
                    CRC ^= 0xA001;
                } else {
                    CRC >>= 1;
                }
            }
        }
        return CRC;
    }

    public int getSlaveAddress() {
        return this.slaveAddress;
    }

    public int getFunctionCode() {
        return this.functionCode;
    }

    public String toString() {
        String ret = "";
        // Responses, typed ones included, print with the response marker.
        if (this instanceof ModbusResponse) {
            ret += " > ";
        } else {
            ret += " < ";
        }
        for (int i = 0; i < buffer.length; i++) {
            ret += String.format("%02X ", buffer[i]);
        }
        return ret;
    }
}
