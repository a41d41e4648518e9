package main;

import gui.LastValues;
import gui.MainWindow;

/**
 * Program settings, and the port, baud rate and parity that the main window starts with.
 */
public class Config {

    /**
     * Prints messages, packets and parsed address lists to the console too.
     */
    public static final boolean DEBUG = false;

    /**
     * Keeps the port, baud rate and parity chosen in the main window for the next start.
     */
    public static void storeStartValues() {
        MainWindow mw = MainWindow.getInstance();
        // The item text is stored, not the index. A null selection removes the key, because
        // saveString treats null that way.
        LastValues.saveString("port", (String) mw.getJcbPort().getSelectedItem());
        LastValues.saveString("baudrate", (String) mw.getJcbBaudrate().getSelectedItem());
        LastValues.saveString("parity", (String) mw.getJcbParity().getSelectedItem());
    }

    /**
     * Selects the stored values again; on a first run 9600 and "None". A stored port that is no
     * longer in the list leaves the selection as it is.
     */
    public static void loadStartValues() {
        MainWindow mw = MainWindow.getInstance();
        String baudrate = LastValues.loadString("baudrate");
        String parity = LastValues.loadString("parity");
        // An empty or unknown port matches no item, so the selection stays as it was.
        mw.getJcbPort().setSelectedItem(LastValues.loadString("port"));
        // An empty string means the key was never saved, so the default applies.
        mw.getJcbBaudrate().setSelectedItem(baudrate.isEmpty() ? "9600" : baudrate);
        mw.getJcbParity().setSelectedItem(parity.isEmpty() ? "None" : parity);
    }
}
