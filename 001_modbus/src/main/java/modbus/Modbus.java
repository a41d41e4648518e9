/*
 * Runs one request/reply exchange with the device at a time through the shared connection
 * singletons. Each public method is a typed wrapper that hands its request to modbusFunction and
 * casts the reply. Only the two-argument readFunction lets the caller choose the short timeout.
 * modbusFunction builds the frame, waits until a gap of four byte times has passed since the
 * previous exchange ended, sends through ModbusTransfer and waits for the reply. The end time of
 * the last exchange sits in one static field that every call shares, so the spacing holds across
 * all request types.
 */
package modbus;

import connection.Connection;
import connection.ModbusTransfer;

import exceptions.BufferNotSentException;
import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusNotValidAnswerException;
import exceptions.ModbusNotValidResponseException;
import exceptions.ModbusTimeoutException;

import java.util.Calendar;

import main.Config;

public class Modbus {
    /**
     * Passed to ModbusTransfer.sendRequest as the repeat count; its effect is decided there.
     */
    private static final int SEND_REPEAT = 0;
    private static final int SEND_REPEAT_INTERVAL = 100;
    /**
     * Base reply wait for every call except short-timeout reads; the gap interval is added on top.
     */
    private static final int RESPONSE_TIMEOUT = 200;
    /**
     * Base reply wait used when readFunction is called with timeouttype true.
     */
    private static final int RESPONSE_TIMEOUT_SHORT = 50;
    
    /**
     * Millisecond timestamp of the end of the last exchange that returned a reply. It starts at
     * zero, so the first request never waits.
     */
    private static long lastPacketTime = 0;
    
    /**
     * Funkcia pre operaciu čítania, načíta pomocou Modbus komunikácie a vráti výsledok vo forme
     * inštancie triedy ModbusResponseRead. V prípade chybnej komunikácie alebo nesprávnej odpovede zo 
     * strany riadiaceho panela sa vyhodí výnimka.
     * @param request typ požiadavky pre zariadenie
     * @return odpoveď v tvare objektu typu ModbusResponseRead
     * @throws BufferNotSentException
     * @throws ModbusTimeoutException
     * @throws ModbusErrorPacketException
     * @throws ModbusNotValidAnswerException
     * @throws ModbusNotValidResponseException
     * @throws CRCException
     */
    public static ModbusResponseRead readFunction(ModbusRequestRead request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // Uses the normal timeout. If the reply has a type other than the one expected, the cast
        // throws ClassCastException.
        return (ModbusResponseRead) Modbus.modbusFunction(request, false);
    }
    
    public static ModbusResponseRead readFunction(ModbusRequestRead request, boolean timeouttype) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // Passing true shortens the reply wait from RESPONSE_TIMEOUT to RESPONSE_TIMEOUT_SHORT;
        // the gap interval is added in both cases.
        return (ModbusResponseRead) Modbus.modbusFunction(request, timeouttype);
    }
    
    public static ModbusResponseWrite writeFunction(ModbusRequestWrite request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        return (ModbusResponseWrite) Modbus.modbusFunction(request, false);
    }
    
    public static ModbusResponseWrite writeMultipleFunction(ModbusRequestWriteMultiple request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // The reply to a multi-register write has the same layout as a single write, so it is
        // returned as ModbusResponseWrite.
        return (ModbusResponseWrite) Modbus.modbusFunction(request, false);
    }
    
    public static ModbusResponseOpenLock openLockFunction(ModbusRequestOpenLock request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        return (ModbusResponseOpenLock) Modbus.modbusFunction(request, false);
    }
    
    public static ModbusResponseRestart restartFunction(ModbusRequestRestart request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        return (ModbusResponseRestart) Modbus.modbusFunction(request, false);
    }
    
    public static ModbusResponseCommand commandFunction(ModbusRequestCommand request) 
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        return (ModbusResponseCommand) Modbus.modbusFunction(request, false);
    }
    
    /**
     * Interná funkcia pre realizáciu komunikácie
     * @param request
     * @throws BufferNotSentException
     * @throws ModbusTimeoutException
     * @throws ModbusErrorPacketException
     * @throws ModbusNotValidAnswerException
     * @throws ModbusNotValidResponseException
     * @throws CRCException 
     */
    private static ModbusResponse modbusFunction(ModbusRequest request, boolean shortTimeout)
            throws BufferNotSentException, ModbusTimeoutException, ModbusErrorPacketException, 
            ModbusNotValidAnswerException, ModbusNotValidResponseException, CRCException {
        // Filling the buffer and CRC here means the debug print below shows the complete frame as
        // it is sent.
        request.getBuffer(); // vygeneruj buffer
        if (Config.DEBUG) System.out.println(request.toString());
        ModbusTransfer transfer = ModbusTransfer.getInstance();
        // Four byte times, truncated to int. For example, a byte time of 1.04 gives 4, so the
        // timeouts become 204 or 54 and the send interval 104. The value is treated as
        // milliseconds because it is added to millisecond timestamps.
        int gapInterval = (int) (Connection.getInstance().getOneByteTime() * 4.0);
        int responseTimeout;
        if (shortTimeout) {
            responseTimeout = RESPONSE_TIMEOUT_SHORT + gapInterval;
        } else {
            responseTimeout = RESPONSE_TIMEOUT + gapInterval;
        }
        // čakaj kým uplynie čas od minulého požiadavku
        while (lastPacketTime+gapInterval > Calendar.getInstance().getTimeInMillis()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {}
        }
        // pošli požiadavok na zariadenie
        transfer.sendRequest(request, SEND_REPEAT, SEND_REPEAT_INTERVAL+gapInterval);
        // nastav pozorovanie či príde správna odpoveď
        ModbusResponse response = transfer.getResponse(responseTimeout);
        // Set only after getResponse returns. If the exchange throws, the earlier timestamp stays,
        // and the next request can start without a gap.
        lastPacketTime = Calendar.getInstance().getTimeInMillis();
        return response;
    }
    
}
