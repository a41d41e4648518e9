/*
 * Decodes a read reply. The third byte gives the data byte count, read as unsigned, and each
 * following byte pair forms one register value, high byte first.
 */
package modbus;

import exceptions.CRCException;

public class ModbusResponseRead extends ModbusResponse {

    private final int byteCount;
    private final int[] data;

    public ModbusResponseRead(byte[] inBuffer) throws CRCException {
        super(inBuffer);

        byteCount = new IntConv(buffer[2]).getInt();
        // An odd count drops the last byte from data. For example, 5 gives two registers, while
        // getDataByteArray still returns all five bytes.
        data = new int[byteCount / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = new IntConv(buffer[3 + (i * 2)], buffer[3 + (i * 2) + 1]).getInt();
        }
    }

    public int getData(int index) {
        return data[index];
    }

    public byte[] getDataByteArray() {
        byte[] ret = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            ret[i] = buffer[3 + i];
        }
        return ret;
    }

    @Override
    public boolean isValidResponse(ModbusRequest request) {
        return true;
    }

}
