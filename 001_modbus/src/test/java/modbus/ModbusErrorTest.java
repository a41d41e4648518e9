/*
 * Points the program's Connection at a second socat pair whose far end the test opens as a file,
 * so each test reads the request and writes whatever reply it wants: a bad CRC, a Modbus exception
 * frame, or nothing. Setup first starts the program on the usual bus and clears the sensor list so
 * that no measuring competes for the port; teardown hands the connection back to BusFixture's bus.
 */
package modbus;

import connection.ComFormat;
import connection.Connection;

import exceptions.CRCException;
import exceptions.ModbusErrorPacketException;
import exceptions.ModbusTimeoutException;

import java.io.File;
import java.io.RandomAccessFile;

import jssc.SerialPort;

import main.BusFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sensor.SensorList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Replies that the bus may give besides a good one; the test itself answers at the other end of a
 * pseudo-terminal pair.
 */
public class ModbusErrorTest {

    private static Process socat;
    private static RandomAccessFile peer;

    @BeforeClass
    public static void connectToPeer() throws Exception {
        BusFixture.start(BusFixture.HT_1);
        SensorList.getInstance().clear();   // no measuring meanwhile
        BusFixture.idle();
        // The temp file only yields a unique name; it is deleted so socat can put its link there.
        File port = File.createTempFile("port", "");
        File peerEnd = new File(port.getPath() + ".peer");
        port.delete();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + peerEnd).start();
        BusFixture.waitFor(() -> port.exists() && peerEnd.exists(), 5000);
        peer = new RandomAccessFile(peerEnd, "rw");
        Connection.getInstance().connect(new ComFormat(port.getPath(), 9600, SerialPort.PARITY_NONE));
    }

    @AfterClass
    public static void reconnectToTheBus() throws Exception {
        Connection.getInstance().disconnect();
        peer.close();
        socat.destroy();
        BusFixture.start(BusFixture.HT_1);
    }

    /**
     * Reads the request at the peer and answers it with the reply and the CRC given.
     */
    private ModbusRequestRead answer(final byte[] reply, final int crc) throws Exception {
        ModbusRequestRead request = new ModbusRequestReadInput(1, ModbusSection.INFO.getValue(), 5);
        new Thread(() -> {
            try {
                // A read request is 8 bytes: address, function, two bytes of start, two of count
                // and two of CRC; consuming all of them keeps the next test's exchange aligned.
                peer.readFully(new byte[8]);
                if (reply != null) {
                    byte[] frame = java.util.Arrays.copyOf(reply, reply.length + 2);
                    // The CRC goes low byte first, so 0x1234 is sent as 0x34, 0x12.
                    frame[reply.length] = (byte) crc;
                    frame[reply.length + 1] = (byte) (crc >> 8);
                    peer.write(frame);
                }
            } catch (java.io.IOException ex) {
                throw new IllegalStateException(ex);
            }
        }).start();
        return request;
    }

    @Test
    public void badCrcIsRefused() throws Throwable {
        // Address 1, function 4, a count of 10, then 10 data bytes for the 5 registers asked.
        byte[] reply = {1, 4, 10, 0, 1, 0, 101, 1, 0, 2, 1, 0, 2};
        try {
            // XOR with 0x0101 flips the lowest bit of both CRC bytes, so each is wrong.
            Modbus.readFunction(answer(reply, stubs.SensorBus.crc(reply, reply.length) ^ 0x0101));
            fail("bad CRC taken");
        } catch (CRCException ex) {
            // expected
        }
    }

    @Test
    public void exceptionReplyGivesItsCode() throws Throwable {
        // 0x84 is function 4 with its top bit set, which marks an exception reply; the byte after
        // it, 2, is the code the exception must carry.
        byte[] reply = {1, (byte) 0x84, 2};
        try {
            Modbus.readFunction(answer(reply, stubs.SensorBus.crc(reply, reply.length)));
            fail("exception reply taken");
        } catch (ModbusErrorPacketException ex) {
            assertEquals(2, ex.getErrorCode());
        }
    }

    @Test
    public void failedReadOpensThePortAgain() {
        Connection connection = Connection.getInstance();
        connection.disconnect();
        // With the port closed the read gives null, and the connection is open again afterwards.
        assertNull(connection.readBytes(1));
        assertTrue(connection.isConnected());
    }

    @Test(expected = ModbusTimeoutException.class)
    public void noReplyTimesOut() throws Throwable {
        // A null reply makes the peer read the request and send nothing back.
        Modbus.readFunction(answer(null, 0));
    }
}
