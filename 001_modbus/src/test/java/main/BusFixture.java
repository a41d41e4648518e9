/*
 * Starts the whole program once per JVM and keeps it connected to a SensorBus thread, which
 * answers on one end of a socat pseudo-terminal pair while the program opens the other end as
 * PORT. The sensors on the bus are lines of a temporary file that plug rewrites, so later start
 * calls only swap its contents. The other helpers drive the window: Swing work runs on the event
 * thread through onEdt, private components are reached by reflection through get, and idle and
 * waitFor poll until the program's queue of bus jobs has drained or a condition holds.
 */
package main;

import gui.MainWindow;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import processing.Processing;

import stubs.SensorBus;

import static org.junit.Assert.fail;

/**
 * Starts the program once for all tests, as main.Main does, connected to the sensor bus stand-in
 * over a pseudo-terminal pair made with socat.
 */
public class BusFixture {

    public static final String PORT = "/dev/ttyUSB77";
    public static final String HT_1 = "1; 1; 101; 1.0; 2.1; 2; 3; 0; Hala; 2150 4520 930";
    public static final String MHT01_3 = "3; 4; 103; 1.1; 3.0; 3; 3; 0; Smrk; 4510 3280 2540 1870 0 4700";
    public static final String MHT02_5 = "5; 6; 105; 2.0; 4.2; 5; 3; 0; Dub; 5230 2810 2190 1240 2 16960";
    public static final String NEW_240 = "240; 6; 0; 2.0; 4.2; 5; 3; 0; ; 2210 4130 880 0 0 0";

    private static SensorBus bus;
    private static File sensorsFile;

    /**
     * The stand-in with these sensors on the bus, and the program connected to it.
     */
    public static synchronized SensorBus start(String... sensors) throws Exception {
        if (bus == null) {
            sensorsFile = File.createTempFile("sensors", ".txt");
            sensorsFile.deleteOnExit();
            plug(sensors);
            File busEnd = new File(sensorsFile.getPath() + ".bus");
            // socat links one pty to PORT, where the program connects, and the other to a path
            // beside the sensors file, where SensorBus talks; raw mode without echo passes the
            // bytes through unaltered.
            final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT,
                    "pty,raw,echo=0,link=" + busEnd).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    socat.destroy();
                }
            });
            // socat makes the links asynchronously, so the bus may be opened only once both exist.
            waitFor(() -> busEnd.exists() && new File(PORT).exists(), 5000);
            bus = new SensorBus(sensorsFile, busEnd.getPath());
            Thread thread = new Thread(bus);
            // Daemon, so the bus thread doesn't keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
            Main.main(new String[0]);
            waitFor(() -> MainWindow.getInstance().isShowing(), 5000);
        } else {
            plug(sensors);
        }
        // Each call selects PORT again and connects only when the connection is down, as after a
        // test that disconnected or after ModbusErrorTest used its own port.
        onEdt(() -> MainWindow.getInstance().getJcbPort().setSelectedItem(PORT));
        if (!connection.Connection.getInstance().isConnected()) {
            click(MainWindow.getInstance(), "jbConnect");
        }
        return bus;
    }

    /**
     * Writes the sensors file anew; the stand-in takes it at the next frame.
     */
    public static void plug(String... sensors) throws Exception {
        long before = sensorsFile.lastModified();
        Files.write(sensorsFile.toPath(), Arrays.asList(sensors), StandardCharsets.UTF_8);
        // The modification time always moves forward by at least a second, even for two writes
        // within one second: a write at 10 400 ms after one stamped 10 000 ms gets 11 000.
        sensorsFile.setLastModified(Math.max(System.currentTimeMillis(), before + 1000));
    }

    /**
     * Searches the typed range of addresses through the main window and waits for the end.
     */
    public static void scan(String range) throws Exception {
        MainWindow mw = MainWindow.getInstance();
        onEdt(() -> {
            AbstractButton fullRange = get(mw, "jcbFullRange");
            fullRange.setSelected(range == null);
            ((javax.swing.JTextField) get(mw, "jtfSensorRange")).setText(range);
        });
        click(mw, "jbSearchSensors");
        // click returns once the button's action has run, but the search itself is queued; idle
        // waits for it.
        idle();
    }

    /**
     * Queues the task as a process of its own, as the program queues its bus jobs.
     */
    public static void queue(final Runnable task) {
        Processing.getInstance().add(new processing.Process() {
            @Override
            public void run() {
                task.run();
            }

            @Override
            public boolean equals(Object obj) {
                // Equality and hash by identity, so no queued task equals any other process,
                // whatever Process itself compares.
                return obj == this;
            }

            @Override
            public int hashCode() {
                return System.identityHashCode(this);
            }
        });
    }

    public static void idle() throws Exception {
        waitFor(() -> Processing.getInstance().isEmpty(), 40000);
    }

    public static void click(Object owner, String button) throws Exception {
        // invokeAndWait makes the click synchronous: it returns once the button's listeners have
        // run on the event thread.
        onEdt(() -> ((AbstractButton) get(owner, button)).doClick());
    }

    /**
     * Clicks a button that opens a modal dialog, and gives the dialog.
     */
    public static <T extends Window> T open(Object owner, String button, Class<T> dialog) throws Exception {
        // invokeLater, not onEdt: doClick on a button that shows a modal dialog does not return
        // until the dialog closes, so waiting for it would block the test forever.
        EventQueue.invokeLater(() -> ((AbstractButton) get(owner, button)).doClick());
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (dialog.isInstance(window) && window.isShowing()) {
                    found[0] = window;
                }
            }
            return found[0] != null;
        }, 5000);
        return dialog.cast(found[0]);
    }

    public static void selectRow(String xAddress) throws Exception {
        JTable table = MainWindow.getInstance().getJtSensorsTable();
        onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 0 holds the "X-" label; if no row matches, nothing is selected, and idle
                // then waits for the read the selection starts.
                if (xAddress.equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
        idle();
    }

    public static String cell(String xAddress, int column) {
        JTable table = MainWindow.getInstance().getJtSensorsTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (xAddress.equals(table.getValueAt(i, 0))) {
                // Read off the event thread so waitFor can poll it; gives null when no row has the
                // label.
                return (String) table.getValueAt(i, column);
            }
        }
        return null;
    }

    public static String log() {
        return MainWindow.getInstance().getJtLog().getText();
    }

    /**
     * A private field of the window or dialog, such as one of its components.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        // Walks from the owner's class up through its superclasses, so fields of a base class are
        // found too; the first class declaring the name wins, and a name declared nowhere throws
        // IllegalArgumentException.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void onEdt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    public static void waitFor(Callable<Boolean> condition, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // On timeout every thread's stack is printed before failing, showing where the
                // program hangs, such as a process thread blocked on a modal pane.
                for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    System.out.println(thread.getKey() + " " + Arrays.toString(thread.getValue()));
                }
                fail("Condition not met in " + timeout + " ms");
            }
            Thread.sleep(20);
        }
    }
}
