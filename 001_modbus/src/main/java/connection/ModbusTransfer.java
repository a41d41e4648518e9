/*
 * Sends Modbus requests over the shared Connection, then assembles and checks the reply.
 * sendRequest records the request, clears the receive state and writes the bytes. Bytes arrive on
 * the jssc event thread in SerialPortReader, which appends them to the ring buffer and uses the
 * function code in the second byte to choose the expected reply length from the last request.
 * getResponse, running on the caller's thread, polls until that length is reached or the timeout
 * passes, then validates the packet through ModbusResponse. sendRequest must come before
 * getResponse, because the reader and the checks both depend on lastRequest.
 */
package connection;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import java.util.Calendar;

import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

import main.Config;

import modbus.FunctionCode;
import modbus.ModbusRequest;
import modbus.ModbusResponse;

public class ModbusTransfer {

    //
    private static ModbusTransfer instance = null;
    //
    private final Connection connection;
    //
    private final int bufferLength = 1024;
    private final ReceiveByteBuffer receiveBuffer;

    // Variables
    // The serial listener thread sets these while the caller's thread polls them.
    private volatile boolean wholePacket;
    private ModbusRequest lastRequest = null;
    private volatile int packetLength;
    private volatile boolean receivingBytes;
    private volatile long timeoutStart;
    
    private ModbusTransfer() {
        receiveBuffer = new ReceiveByteBuffer(bufferLength);
        connection = Connection.getInstance();
        wholePacket = false;
    }

    public static ModbusTransfer getInstance() {
        if (instance == null) {
            instance = new ModbusTransfer();
        }
        return instance;
    }

    /**
     * The request is written up to sendRepeat + 1 times, with sendRepeatInterval ms of sleep after
     * each failed write; sendRepeat 2 allows three tries. A BufferNotSentException thrown by the
     * connection itself is not retried and passes straight out.
     */
    public void sendRequest(ModbusRequest request, int sendRepeat, int sendRepeatInterval) throws BufferNotSentException {
        lastRequest = request;
        newTransfer();
        boolean sent = false;
        // Try to send repeatedly if it's needed
        for (int i = 0; i <= sendRepeat; i++) {
            sent = connection.writeBytes(request.getBuffer());
            if (sent) {
                break;
            }
            try {
                Thread.sleep(sendRepeatInterval);
            } catch (InterruptedException e) {
            }
        }
        if (!sent) {
            throw new BufferNotSentException("Buffer was not sent on the bus");
        }
    }

    public ModbusResponse getResponse(int responseTimeout) 
            throws ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        ModbusResponse response;
        ModbusResponse responseChild;
        // Check timeout
        timeoutStart = Calendar.getInstance().getTimeInMillis();
        while (!havePacket()) {
            if (Calendar.getInstance().getTimeInMillis() - timeoutStart > responseTimeout) {
                throw new ModbusTimeoutException(responseTimeout);
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
        // All bytes of one read event are pushed before the length check runs, so a burst can
        // overshoot the expected length; such a packet is rejected.
        if (receiveBuffer.size() > packetLength) {
            if (Config.DEBUG) {
                System.out.println(receiveBuffer);
            }
            throw new ModbusNotValidResponseException();
        }
        // Check for errors
        response = new ModbusResponse(receiveBuffer);    // Parent - check for CRC and slave address
        if (Config.DEBUG) {
            System.out.println(response);
        }
        if (!response.isValidAnswer(lastRequest)) {    //Error
            throw new ModbusNotValidAnswerException();
        }            
        if (response.isErrorAnswer()) {    // Modbus error packet
            throw new ModbusErrorPacketException(response.getErrorCode());
        }
        responseChild = response.getModbusResponseChild();    // Specified child - data from processed response
        if (!responseChild.isValidResponse(lastRequest)) {
            throw new ModbusNotValidResponseException();
        }
        return responseChild;
    }

    //
    private void startReceiving() {
        receivingBytes = true;
    }
    
    public void stopReceiving() {
        receivingBytes = false;
    }

    /**
     * Must run before the write, so that reply bytes are not dropped by the reader and no bytes
     * from an earlier exchange remain. A packetLength of -1 means the length is not yet known.
     */
    private void newTransfer() {
        wholePacket = false;
        receiveBuffer.reset();
        packetLength = -1;
        startReceiving();
    }

    public boolean havePacket() {
        return wholePacket;
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    private void checkPacketLength() {
        // Check function code
        if (receiveBuffer.size() >= 2) {
            // A set error bit in the function code, which is byte 1 after the slave address, marks
            // an exception reply. That reply has a different expected length from the normal reply
            // length the request gives.
            if ((receiveBuffer.get(1) & FunctionCode.errorPrefix) == 0) {   // Safe function code
                packetLength = lastRequest.getResponseLength();
            } else {    // Error function code
                packetLength = lastRequest.getResponseErrorLength();
            }
            // Once the expected length is reached, further bytes are read and dropped until the
            // next newTransfer.
            if (receiveBuffer.size() >= packetLength) {
                stopReceiving();
                wholePacket = true;
            }
        }
    }

    public class SerialPortReader implements SerialPortEventListener {

        public void serialEvent(SerialPortEvent event) {
            byte[] received;
            // Only data-available events with a positive byte count are read; other events are
            // ignored. Bytes that come while not receiving are dropped, so no late byte is left
            // in the port for the next reply.
            if (event.isRXCHAR() && event.getEventValue() > 0) {
                received = connection.readBytes(event.getEventValue());
                if (receivingBytes) {
                    if (received != null) {
                        for (int i = 0; i < received.length; i++) {
                            receiveBuffer.push(received[i]);
                            timeoutStart = Calendar.getInstance().getTimeInMillis();
                        }
                        checkPacketLength();
                    }
                }
            }
        }
    }

}
