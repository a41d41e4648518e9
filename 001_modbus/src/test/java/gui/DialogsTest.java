/*
 * Drives the tool dialogs end to end through the shared MainWindow. Each test starts a SensorBus
 * with BusFixture sensors, scans addresses and opens a dialog by clicking a named component. It
 * then sets the dialog's private fields by name on the event dispatch thread and clicks Save or
 * Ok. Finally it waits with idle or waitFor for the queued processes and checks the BusSensor
 * registers, the table or the log. Because the window is a singleton and preferences outlive each
 * test, changed selections and check boxes are put back afterwards.
 */
package gui;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import main.Config;

import org.junit.Test;

import sensor.Sensor;
import sensor.SensorList;

import stubs.BusSensor;
import stubs.SensorBus;

import static main.BusFixture.HT_1;
import static main.BusFixture.MHT01_3;
import static main.BusFixture.MHT02_5;
import static main.BusFixture.NEW_240;
import static main.BusFixture.cell;
import static main.BusFixture.click;
import static main.BusFixture.get;
import static main.BusFixture.idle;
import static main.BusFixture.log;
import static main.BusFixture.onEdt;
import static main.BusFixture.open;
import static main.BusFixture.plug;
import static main.BusFixture.scan;
import static main.BusFixture.selectRow;
import static main.BusFixture.start;
import static main.BusFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tool dialogs, through their own buttons, against the sensor bus stand-in.
 */
public class DialogsTest {

    private final MainWindow mw = MainWindow.getInstance();

    private static void text(Object dialog, String field, String text) throws Exception {
        // The Swing field is changed on the event dispatch thread through onEdt.
        onEdt(() -> ((JTextField) get(dialog, field)).setText(text));
    }

    private static void check(Object dialog, String box, boolean selected) throws Exception {
        onEdt(() -> ((JCheckBox) get(dialog, box)).setSelected(selected));
    }

    @Test
    public void calibrationWritesTheCheckedValues() throws Exception {
        SensorBus bus = start(MHT02_5);
        scan("5");
        selectRow("X-5");
        CalibrationWindow cw = open(mw, "jbCalibration", CalibrationWindow.class);
        assertEquals("10", ((JTextField) get(cw, "jtSamplingrate")).getText());
        text(cw, "jtSamplingrate", "20");
        text(cw, "jtTempScale", "1.5");
        text(cw, "jtTempOffset", "0.29");
        text(cw, "jtHumidityOffset", "-0.57");
        text(cw, "jtHumidityScale", "7");
        check(cw, "jcbHumidityScale", false);
        click(cw, "jbSave");
        idle();

        BusSensor stored = bus.sensorAt(5);
        assertEquals(20, stored.holding(0));
        // The expected numbers show the scaling: 1.5 is stored as 15000 and 0.29 as 29.
        assertEquals(15000, stored.holding(1));
        assertEquals(29, stored.holding(2));
        // The humidity scale box was cleared, so the typed 7 is not written and 10000 stays.
        assertEquals(10000, stored.holding(4));
        // A negative offset is expected as a 16-bit two's-complement word: -57 & 0xFFFF is 65479.
        assertEquals(-57 & 0xFFFF, stored.holding(5));
        // Rescanning reads the written values back into a new Sensor, so the whole round trip is
        // checked.
        scan("5");
        Sensor read = SensorList.getInstance().get(0);
        assertEquals(20, read.getSamplingrate());
        assertEquals(1.5, read.getTempScale(), 0);
        assertEquals(0.29, read.getTempOffset(), 0);
        assertEquals(-0.57, read.getHumidityOffset(), 0);
    }

    @Test
    public void calibrationWithAnInvalidFieldWritesNothing() throws Exception {
        SensorBus bus = start(MHT02_5);
        scan("5");
        selectRow("X-5");
        Message.clear();
        CalibrationWindow cw = open(mw, "jbCalibration", CalibrationWindow.class);
        text(cw, "jtTempOffset", "0.75");
        // The empty sampling rate fails validation, so even the valid 0.75 must not reach the
        // sensor.
        text(cw, "jtSamplingrate", "");
        click(cw, "jbSave");
        idle();

        assertTrue(cw.isShowing());
        assertTrue(log(), log().contains("Input values is not valid numbers for calibration."));
        assertEquals(0, bus.sensorAt(5).holding(2));
        // The error leaves the dialog open, so the test closes it itself.
        click(cw, "jbCancel");
    }

    @Test
    public void commSettingWritesBaudrateAndParity() throws Exception {
        SensorBus bus = start(HT_1, MHT02_5);
        scan("1-5");
        for (String address : new String[]{"X-1", "X-5"}) {
            selectRow(address);
            CommSetting cs = open(mw, "jbCommSetting", CommSetting.class);
            assertEquals("9600", ((JComboBox) get(cs, "jcbBaudrate")).getSelectedItem());
            onEdt(() -> {
                ((JComboBox) get(cs, "jcbBaudrate")).setSelectedItem("19200");
                ((JComboBox) get(cs, "jcbParity")).setSelectedItem("Even");
            });
            click(cs, "jbSave");
            idle();
        }
        for (int address : new int[]{1, 5}) {
            // Expects 4, the index of "19200" in Constants.baudrates, and 2, the code of
            // PARITY_EVEN, on both sensors.
            assertEquals(4, bus.sensorAt(address).input(0x07D1));
            assertEquals(2, bus.sensorAt(address).input(0x07D2));
        }
    }

    @Test
    public void logToolWritesTheValuesEveryPeriod() throws Exception {
        start(HT_1);
        scan("1");
        waitFor(() -> "21.50".equals(cell("X-1", 1)), 5000);
        // With the preferences cleared, whatever the reopened dialog shows can only come from this
        // run.
        Preferences.userNodeForPackage(LastValues.class).clear();
        File folder = Files.createTempDirectory("logtool").toFile();
        String filename = new File(folder, "values").getPath();

        LogToolWindow lt = open(mw, "jmiLog", LogToolWindow.class);
        text(lt, "jtfFilename", filename);
        click(lt, "jbStartStop");
        assertTrue(lt.isShowing());
        assertEquals("Stop", ((JButton) get(lt, "jbStartStop")).getText());
        File values = new File(filename + "_1");
        waitFor(() -> values.exists() && Files.readAllLines(values.toPath()).size() >= 2, 5000);
        // The table shows "21.50", but the file line is expected to carry 21.5.
        assertTrue(Files.readAllLines(values.toPath()).get(0).endsWith(";21.5;45.2;0.0;0.0;"));

        click(lt, "jbStartStop");
        assertEquals("Start", ((JButton) get(lt, "jbStartStop")).getText());
        // Waiting past one period lets any write already under way finish; then two more seconds
        // must add no line.
        Thread.sleep(1500);
        int lines = Files.readAllLines(values.toPath()).size();
        Thread.sleep(2000);
        assertEquals(lines, Files.readAllLines(values.toPath()).size());
        click(lt, "jbClose");

        LogToolWindow again = open(mw, "jmiLog", LogToolWindow.class);
        assertEquals(filename, ((JTextField) get(again, "jtfFilename")).getText());
        // 1 is LastValues.loadInt's default and the least period the spinner takes.
        assertEquals(1, ((JSpinner) get(again, "jtfPeriod")).getValue());
        click(again, "jbClose");
    }

    @Test
    public void newSensorsToolProgramsEachNewSensorFromTheTemplate() throws Exception {
        SensorBus bus = start(NEW_240);
        NewSensorsToolWindow nst = open(mw, "jmiNewSensors", NewSensorsToolWindow.class);

        InfoWindow iw = open(nst, "jbSetValues", InfoWindow.class);
        check(iw, "jcbNewAddress", true);
        // With "+1" on both values, each programmed sensor is expected to take the next address
        // and serial number: 20 and 500, then 21 and 501.
        check(iw, "jcbNewAddressIncrement", true);
        text(iw, "jtfNewAddress", "20");
        check(iw, "jcbSN", true);
        check(iw, "jcbSNIncrement", true);
        text(iw, "jtfSN", "500");
        check(iw, "jcbHW", true);
        text(iw, "jtfHW", "2.1");
        check(iw, "jcbSensorType", true);
        onEdt(() -> ((JComboBox) get(iw, "jtfSensorType")).setSelectedItem("MHT02"));
        click(iw, "jbOk");

        CalibrationWindow cw = open(nst, "jbSetCalibration", CalibrationWindow.class);
        check(cw, "jcbSamplingrate", true);
        text(cw, "jtSamplingrate", "30");
        click(cw, "jbSave");

        click(nst, "jbStartStop");
        JLabel info = get(nst, "jlInfo");
        waitFor(() -> "Sensor X-20 is ready.".equals(info.getText()), 30000);
        assertEquals(500, bus.sensorAt(20).input(0x0BB9));
        // This is the value expected for the HW text "2.1".
        assertEquals(0x0201, bus.sensorAt(20).input(0x0BBA));
        assertEquals(30, bus.sensorAt(20).holding(0));

        plug(NEW_240);  // the programmed sensor taken off, the next one put on
        waitFor(() -> "Sensor X-21 is ready.".equals(info.getText()), 30000);
        assertEquals(501, bus.sensorAt(21).input(0x0BB9));
        click(nst, "jbClose");
    }

    @Test
    public void messageLogAndStartValues() throws Exception {
        start(HT_1);
        scan("1");
        click(mw, "jbClearLog");
        assertEquals("", log());

        plug(MHT01_3);
        // After the plug, X-1 stays listed but no longer answers, so its periodic measuring logs
        // timeouts.
        waitFor(() -> log().contains("Timeout"), 5000);
        // Clicking clears the box, which is expected to save false under the box's name.
        click(mw, "jcbLogTimeout");
        try {
            assertFalse(LastValues.loadBoolean("jcbLogTimeout"));
            Thread.sleep(500);
            click(mw, "jbClearLog");
            // 2500 ms spans at least two of Main's 1000 ms measure periods.
            Thread.sleep(2500);
            assertFalse(log(), log().contains("Timeout"));
        } finally {
            // Ticks the box again whether or not the asserts passed, so later tests still log
            // timeouts.
            click(mw, "jcbLogTimeout");
        }

        onEdt(() -> {
            mw.getJcbBaudrate().setSelectedItem("19200");
            mw.getJcbParity().setSelectedItem("Even");
        });
        // Store, overwrite the selection, then load, so the asserts can only pass if the values
        // come back from the preferences.
        Config.storeStartValues();
        onEdt(() -> {
            mw.getJcbBaudrate().setSelectedItem("9600");
            mw.getJcbParity().setSelectedItem("None");
        });
        Config.loadStartValues();
        assertEquals("19200", mw.getJcbBaudrate().getSelectedItem());
        assertEquals("Even", mw.getJcbParity().getSelectedItem());
        // Puts the shared window back to 9600 and None for the tests that follow.
        onEdt(() -> {
            mw.getJcbBaudrate().setSelectedItem("9600");
            mw.getJcbParity().setSelectedItem("None");
        });
    }
}
