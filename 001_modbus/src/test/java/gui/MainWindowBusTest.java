/*
 * Drives the shared main window through Swing, as a user would, against a SensorBus serving the
 * sensors that BusFixture writes, then checks both the window and the registers the bus ends up
 * holding. Each test first calls start with the sensor lines it needs, which rewrites what is on
 * the bus and leaves the program connected, so no test relies on bus state left by another, even
 * though all share one window, one SensorList and one connection. Buttons are clicked on the event
 * thread, and idle waits until the queued bus jobs have run before anything is asserted.
 */
package gui;

import connection.Connection;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import processing.SensorReaderWriter;

import sensor.Baudrate;
import sensor.Parity;
import sensor.Sensor;
import sensor.SensorList;

import stubs.BusSensor;
import stubs.SensorBus;

import static main.BusFixture.HT_1;
import static main.BusFixture.MHT01_3;
import static main.BusFixture.MHT02_5;
import static main.BusFixture.cell;
import static main.BusFixture.click;
import static main.BusFixture.get;
import static main.BusFixture.idle;
import static main.BusFixture.log;
import static main.BusFixture.onEdt;
import static main.BusFixture.plug;
import static main.BusFixture.queue;
import static main.BusFixture.scan;
import static main.BusFixture.selectRow;
import static main.BusFixture.start;
import static main.BusFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bus jobs of the main window, against the sensor bus stand-in.
 */
public class MainWindowBusTest {

    private final MainWindow mw = MainWindow.getInstance();

    /**
     * First input register of the info block checked below: after a change, INFO+1 holds the
     * serial number and INFO+2 the hardware version as major << 8 | minor, so "2.1" reads back as
     * 0x0201.
     */
    private static final int INFO = 0x0BB8;

    @Test
    public void connectAndDisconnectToggleTheBusActions() throws Exception {
        start(HT_1);
        String[] actions = {"jbSearchSensors", "jmiNewSensors", "jmiLog", "jmiResetSensors", "jmiSetRandomAddress"};

        // start has already connected, so the first click disconnects and the second connects
        // again; this order leaves the connection open for the tests that follow.
        click(mw, "jbConnect");
        assertFalse(Connection.getInstance().isConnected());
        assertEquals("Připojit", ((JButton) get(mw, "jbConnect")).getText());
        for (String action : actions) {
            assertFalse(action, ((javax.swing.AbstractButton) get(mw, action)).isEnabled());
        }

        click(mw, "jbConnect");
        assertTrue(Connection.getInstance().isConnected());
        assertEquals("Odpojit", ((JButton) get(mw, "jbConnect")).getText());
        for (String action : actions) {
            assertTrue(action, ((javax.swing.AbstractButton) get(mw, action)).isEnabled());
        }
    }

    @Test
    public void searchOfTheFullRangeListsTheBus() throws Exception {
        start(HT_1, MHT01_3, MHT02_5);
        Message.clear();
        // A null range ticks the full-range box, so every address is searched; the sensors at 1, 3
        // and 5 appear as rows labelled X-1, X-3 and X-5.
        scan(null);
        assertEquals(3, mw.getJtSensorsTable().getRowCount());
        assertNotNull(cell("X-1", 0));
        assertNotNull(cell("X-3", 0));
        assertNotNull(cell("X-5", 0));
        JProgressBar progress = mw.getJpbAddress();
        assertEquals(progress.getMaximum(), progress.getValue());
        assertTrue(log(), log().contains("Nalezeno 3 senzorů"));
    }

    @Test
    public void searchOfATypedRangeAndForcedAdd() throws Exception {
        start(HT_1, MHT01_3, MHT02_5);
        Message.clear();
        // 0 and 300 are outside the accepted addresses and are only logged; 3-5 asks 3, 4 and 5,
        // and with no sensor at 4 two rows result, because the table holds only this search's
        // finds.
        scan("0, 3-5, 300");
        assertEquals(2, mw.getJtSensorsTable().getRowCount());
        assertNotNull(cell("X-3", 0));
        assertNotNull(cell("X-5", 0));
        assertTrue(log(), log().contains("Address 0 is out off limit"));
        assertTrue(log(), log().contains("Address 300 is out off limit"));

        // With force-add ticked, an address that gives no reply still gets a row: 1-2 finds only
        // HT_1 at 1, so the log counts one sensor found, yet X-2 is listed too. The finally block
        // unticks it again for the other tests.
        onEdt(() -> ((javax.swing.JCheckBox) get(mw, "jcbForceAdd")).setSelected(true));
        try {
            scan("1-2");
        } finally {
            onEdt(() -> ((javax.swing.JCheckBox) get(mw, "jcbForceAdd")).setSelected(false));
        }
        assertNotNull(cell("X-1", 0));
        assertNotNull(cell("X-2", 0));
        assertTrue(log(), log().contains("Nalezeno 1 senzorů"));
    }

    @Test
    public void tableShowsLiveReadings() throws Exception {
        start(HT_1, MHT01_3);
        scan("1-3");
        // Readings come from background measuring, so the test polls for them. Raw words in the
        // sensors file are hundredths: HT_1's 2150 shows as 21.50 in column 1, MHT01_3's 1870 as
        // 18.70 in column 3, and its last word, 4700, as 4.700 MΩ.
        waitFor(() -> "21.50".equals(cell("X-1", 1)) && "18.70".equals(cell("X-3", 3)), 5000);
        assertEquals("45.20", cell("X-1", 2));
        assertEquals("---", cell("X-1", 3));
        assertEquals("---", cell("X-1", 4));
        assertEquals("45.10", cell("X-3", 1));
        assertEquals("4.700 MΩ", cell("X-3", 4));

        // Rewriting the file with MHT01_3 alone takes HT_1 off the bus; its row stays but shows
        // "---", while X-3 keeps its values.
        plug(MHT01_3);
        waitFor(() -> "---".equals(cell("X-1", 1)), 10000);
        assertEquals("45.10", cell("X-3", 1));
    }

    @Test
    public void selectingARowReadsTheSensor() throws Exception {
        start(HT_1);
        scan("1");
        Sensor sensor = SensorList.getInstance().get(0);
        // Set to 99 so that the 10 asserted below can only have come from a fresh read of the
        // sensor.
        sensor.setSamplingrate(99);
        // Changes the sensor on the bus, so selecting its row must read serial 111, hardware 1.3,
        // 19200 Bd and even parity back into this same Sensor object.
        plug(HT_1.replace("101; 1.0", "111; 1.3").replace("3; 0; Hala", "4; 2; Hala"));

        selectRow("X-1");
        assertEquals(111, sensor.getSN());
        assertEquals("1.3", sensor.getHW().toString());
        assertEquals(10, sensor.getSamplingrate());
        assertEquals(Baudrate.BAUDRATE_19200, sensor.getBaudrate());
        assertEquals(Parity.PARITY_EVEN, sensor.getParity());
        assertEquals("1", ((JTextField) get(mw, "jtfAddr")).getText());
    }

    @Test
    public void changeWritesTheInfoAndTheAddress() throws Exception {
        SensorBus bus = start(HT_1, MHT01_3, MHT02_5);
        scan(null);
        selectRow("X-5");
        onEdt(() -> {
            ((JTextField) get(mw, "jtfDescription")).setText("Jilm");
            ((JTextField) get(mw, "jtfSerialNumber")).setText("55x");
        });
        // "55x" is no number, so the whole change is refused: the description register still
        // starts with "Du" from Dub, not "Ji", and the reason is logged.
        click(mw, "jbChangeInfo");
        idle();
        assertEquals(('D' << 8) | 'u', bus.sensorAt(5).holding(0x03E8));
        assertTrue(log(), log().contains("Wrong new address or serial number"));

        onEdt(() -> {
            ((JTextField) get(mw, "jtfAddr")).setText("9");
            ((JTextField) get(mw, "jtfDescription")).setText("Dub 2");
            ((JComboBox) get(mw, "jtfSensorType")).setSelectedItem("MHT03");
            ((JComboBox) get(mw, "jtfChipCode")).setSelectedItem("SHT25");
            ((JTextField) get(mw, "jtfSerialNumber")).setText("555");
            ((JTextField) get(mw, "jtfHWVersion")).setText("2.1");
        });
        click(mw, "jbChangeInfo");
        idle();

        // A new address moves the sensor: nothing answers at 5 afterwards, and the table lists X-9
        // in place of X-5.
        assertNull(bus.sensorAt(5));
        BusSensor moved = bus.sensorAt(9);
        // 7 and 3 are the words written for type MHT03 and chip SHT25; the serial 555 and the
        // hardware version 2.1, as 0x0201, sit between them.
        assertEquals(7, moved.input(INFO));
        assertEquals(555, moved.input(INFO + 1));
        assertEquals(0x0201, moved.input(INFO + 2));
        assertEquals(3, moved.input(INFO + 4));
        assertEquals(('D' << 8) | 'u', moved.holding(0x03E8));
        assertEquals(3, mw.getJtSensorsTable().getRowCount());
        assertNotNull(cell("X-1", 0));
        assertNotNull(cell("X-3", 0));
        assertNotNull(cell("X-9", 0));
    }

    @Test
    public void changeOfSeveralSensorsWritesTheSharedFieldsToEach() throws Exception {
        SensorBus bus = start(HT_1, MHT01_3);
        scan("1-3");
        JTable table = mw.getJtSensorsTable();
        onEdt(() -> table.setRowSelectionInterval(0, 1));
        idle();
        onEdt(() -> ((JTextField) get(mw, "jtfHWVersion")).setText("3.4"));
        click(mw, "jbChangeInfo");
        idle();

        // With two rows selected, only the edited field is written to each: both get hardware 3.4
        // as 0x0304, while each keeps its own serial, 101 and 103, and X-1 keeps its description.
        assertEquals(0x0304, bus.sensorAt(1).input(INFO + 2));
        assertEquals(0x0304, bus.sensorAt(3).input(INFO + 2));
        assertEquals(101, bus.sensorAt(1).input(INFO + 1));
        assertEquals(103, bus.sensorAt(3).input(INFO + 1));
        assertEquals(('H' << 8) | 'a', bus.sensorAt(1).holding(0x03E8));
    }

    @Test
    public void changeToATakenAddressSwapsAfterTheQuestion() throws Exception {
        SensorBus bus = start(HT_1, MHT02_5);
        scan("1-20");
        selectRow("X-5");
        // Address 1 belongs to HT_1, so the change first asks in a modal option pane shown by the
        // process thread.
        onEdt(() -> ((JTextField) get(mw, "jtfAddr")).setText("1"));
        click(mw, "jbChangeInfo");

        JDialog[] question = new JDialog[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    question[0] = (JDialog) window;
                }
            }
            return question[0] != null;
        }, 5000);
        // Answered after a pause, as a person would: the process thread that shows the modal
        // pane is left waiting for ever when it closes at once. The pane resets its value when it
        // is shown, so Yes is given until it closes.
        Thread.sleep(500);
        waitFor(() -> {
            onEdt(() -> ((JOptionPane) question[0].getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
            return !question[0].isShowing();
        }, 5000);
        idle();

        assertEquals(105, bus.sensorAt(1).input(INFO + 1));
        assertEquals(101, bus.sensorAt(5).input(INFO + 1));
        assertTrue(log(), log().contains("Address changed DONE."));
    }

    @Test
    public void randomAddressAndRestartOfAllSensors() throws Exception {
        SensorBus bus = start(HT_1, MHT02_5);
        scan("1-5");
        // New addresses written without a restart wait in CONFIG until the restart of all.
        queue(() -> {
            try {
                for (Sensor sensor : SensorList.getInstance()) {
                    sensor.setNewAddress(sensor.getAddress() + 10);
                    new SensorReaderWriter(sensor).writeAddress();
                }
            } catch (Throwable ex) {
                Message.error(ex.toString());
            }
        });
        idle();
        assertNotNull(bus.sensorAt(1));
        assertNotNull(bus.sensorAt(5));

        // Restarting all sensors applies the written addresses: 1 and 5 fall silent, and the same
        // devices answer at 11 and 15.
        click(mw, "jmiResetSensors");
        idle();
        assertNull(bus.sensorAt(1));
        assertNull(bus.sensorAt(5));
        BusSensor ht = bus.sensorAt(11);
        BusSensor mht = bus.sensorAt(15);

        click(mw, "jmiSetRandomAddress");
        idle();
        // The bus finds the very same device object at its new, different address, so the sensor
        // moved rather than a new one appearing.
        assertTrue(ht.getAddress() != 11 && bus.sensorAt(ht.getAddress()) == ht);
        assertTrue(mht.getAddress() != 15 && bus.sensorAt(mht.getAddress()) == mht);
    }
}
