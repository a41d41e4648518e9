/*
 * Builds and drives the desktop window for working with sensors on a serial bus: picking a port,
 * connecting, scanning for sensors, showing their live readings and editing a selected sensor's
 * info section. Button and menu handlers do no bus I/O themselves; they build process objects and
 * queue them on the shared Processing instance, or open dialogs. A table selection listener
 * rebuilds the shared SelectedSensorList from the selected rows, fills the info fields from its
 * active sensor and queues reads of that sensor's info, calibration and configuration. A
 * TimerTask, exposed through getTimerTask and scheduled by other code, copies the latest readings
 * from the shared SensorList into the table rows, matching rows by the X address in column 0. The
 * window is a lazy singleton and must be made visible through start().
 */
package gui;

import connection.ComFormat;
import connection.Connection;

import exceptions.AddressRangeException;
import exceptions.NoSensorSelectedException;
import exceptions.SensorNotPresentException;

import fce.Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultCaret;

import main.Config;

import processing.ProcessChangeAddr;
import processing.ProcessReadCalibration;
import processing.ProcessReadConfig;
import processing.ProcessReadInfo;
import processing.ProcessRestart;
import processing.ProcessScanBus;
import processing.ProcessSetRandomAddr;
import processing.ProcessWriteInfoSection;
import processing.ProcessWriteStringSection;
import processing.Processing;

import sensor.SelectedSensorList;
import sensor.Sensor;
import sensor.SensorList;
import sensor.SensorType;
import sensor.Version;

/**
 * Single shared window; construct it only through getInstance, since the constructor is private
 * and also builds the table-refresh task.
 */
public class MainWindow extends JFrame {

    /**
     * Holds the one window built by getInstance; stays null until the first call.
     */
    private static MainWindow instance = null;
    /**
     * Built once in the constructor and handed to a scheduler elsewhere through getTimerTask; each
     * run refreshes the readings in the sensor table.
     */
    private final TimerTask timerTask;
    /**
     * Age limit for a sensor's last reading. Readings older than this show as "---" in every value
     * column instead of the stale numbers.
     */
    private final long DATA_TIMEOUT = 5000;     // [ms]
    /**
     * Port count seen by the previous scanPort call. scanPort rebuilds the port combo box only
     * when the new count differs from this one.
     */
    private int portLength = 0;

    /**
     * Every control in the sensor info panel that is enabled or disabled as a group when the table
     * selection changes, including the Change, Calibration and Comm. setting buttons.
     */
    private final JComponent[] infoForms;

    private Box.Filler filler1;
    private Box.Filler filler10;
    private Box.Filler filler11;
    private Box.Filler filler13;
    private Box.Filler filler14;
    private Box.Filler filler15;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private Box.Filler filler7;
    private Box.Filler filler8;
    private Box.Filler filler9;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JButton jbCalibration;
    private JButton jbChangeInfo;
    private JButton jbClearLog;
    private JButton jbCommSetting;
    private JButton jbConnect;
    private JButton jbFindPort;
    private JButton jbSearchSensors;
    private JComboBox jcbBaudrate;
    private JCheckBox jcbForceAdd;
    private JCheckBox jcbFullRange;
    private JCheckBox jcbLogTimeout;
    private JComboBox jcbParity;
    private JComboBox jcbPort;
    private JLabel jlCompanyName;
    private JLabel jlDescription;
    private JLabel jlJavaVersion;
    private JLabel jlJavaWarning;
    private JMenuItem jmiLog;
    private JMenuItem jmiNewSensors;
    private JMenuItem jmiResetSensors;
    private JMenuItem jmiSetRandomAddress;
    private JPanel jpConnection;
    private JProgressBar jpbAddress;
    private JTextPane jtLog;
    private JTable jtSensorsTable;
    private JTextField jtfAddr;
    private JComboBox jtfChipCode;
    private JTextField jtfDescription;
    private JTextField jtfFWVersion;
    private JTextField jtfHWVersion;
    private JTextField jtfSensorRange;
    private JComboBox jtfSensorType;
    private JTextField jtfSerialNumber;

    /**
     * Sets the look and feel, builds the components, adjusts them, centres the frame and creates
     * the refresh task, in that order, because each step uses what the previous one produced.
     */
    private MainWindow() {

        // The look and feel must be set before any component exists, or the components keep the
        // default look. On failure the error is logged and construction goes on with the default.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());    // Use System <OS> LookAndFeel.
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Creates and lays out every component and calls pack(), so the frame has its final size
        // before the centring below.
        initComponents();
        // Must follow initComponents, because it hides, removes and reconfigures components that
        // only exist once that method has run.
        myInitComponents();
        // RowListener loops over this array to switch the whole info panel on or off at once.
        infoForms = new JComponent[]{jtfAddr, jtfDescription, jtfSensorType, jtfChipCode, jtfSerialNumber, jtfFWVersion, jtfHWVersion, jbChangeInfo, jbCalibration, jbCommSetting}; // Declaration in this place due to initComponents() call;

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the packed frame. Example: a 1920 x 1080 screen and a 900 x 700 frame give a
        // location of (510, 190).
        setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);

        // The task only reads SensorList and writes table cells; it holds no state of its own
        // between runs.
        timerTask = new TimerTask() {

            // Writes one cell. Null becomes "---", a String is written as is, a Double is written
            // as "---" when NaN and otherwise with two decimals. A value of any other type leaves
            // the cell's old content in place.
            private void setValueToTable(Object value, int row, int column) {
                if (value == null) {
                    jtSensorsTable.getModel().setValueAt("---", row, column);
                    return;
                }
                // Compares exact classes, so only String and Double values are written here; both
                // classes are final, so no subclass can reach this check.
                if (value.getClass() == String.class) {
                    jtSensorsTable.getModel().setValueAt(value, row, column);
                } else if (value.getClass() == Double.class) {
                    if (((Double) value).isNaN()) {
                        jtSensorsTable.getModel().setValueAt("---", row, column);
                    } else {
                        // Formats with the default locale, e.g. 21.456 becomes "21.46", or "21,46"
                        // under a locale that uses a decimal comma.
                        jtSensorsTable.getModel().setValueAt(String.format("%.2f", value), row, column);
                    }
                }
            }

            // Checks every sensor against every table row and updates the rows whose column 0
            // equals the sensor's X address. Sensors with no row are skipped, and rows with no
            // matching sensor keep their contents. Columns 1 to 4 hold temperature, humidity,
            // moisture and resistance.
            private void actualizeSensorTable() {
                // Locks the shared sensor list for the whole pass. RowListener takes the same lock
                // while it looks up the selected sensors.
                synchronized (SensorList.getInstance()) {
                    for (Sensor sensor : SensorList.getInstance()) {
                        for (int i = 0; i < jtSensorsTable.getRowCount(); i++) {
                            // A row matches by X address string. If two sensors share an address,
                            // both write to the same row and the later one in the list wins.
                            if (sensor.getXAddress().equals(jtSensorsTable.getModel().getValueAt(i, 0))) {
                                int j = 1;  // Starting column (0 is Xaddress)
                                // Example: a sensor last read at 10000 ms is blanked at 15001 ms,
                                // because 10000 + 5000 < 15001. At exactly 15000 ms its values are
                                // still shown.
                                if (sensor.getLastReadTime() + DATA_TIMEOUT < Calendar.getInstance().getTimeInMillis()) {
                                    setValueToTable(null, i, j++);
                                    setValueToTable(null, i, j++);
                                    setValueToTable(null, i, j++);
                                    setValueToTable(null, i, j++);
                                } else {
                                    setValueToTable(sensor.getTemp(), i, j++);
                                    setValueToTable(sensor.getHumidity(), i, j++);
                                    setValueToTable(sensor.getMoiture(), i, j++);
                                    // The resistance cell combines the positive reading and, only
                                    // when the sensor provides one, the negative reading, as "pos
                                    // / neg". Both strings use the argument 4.
                                    String resistance = sensor.getResistanceReadableString(4);
                                    if (sensor.getResistanceNegReadableString(4) != null) {
                                        resistance += " / " + sensor.getResistanceNegReadableString(4);
                                    }
                                    setValueToTable(resistance, i, j++);

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void run() {
                actualizeSensorTable();
            }
        };
    }

    /**
     * Creates the window on the first call, which runs the whole constructor, and returns that
     * same object on every later call.
     */
    public static MainWindow getInstance() {
        if (instance == null) {
            instance = new MainWindow();
        }
        return instance;
    }

    /**
     * Adjusts the generated layout after initComponents. It takes the sensor info panel out of the
     * grid and hides the menu bar and several connection and search controls. The hidden controls
     * still exist and keep their values, and the handlers below still read them.
     */
    private void myInitComponents() {
        /*
         Vycisteni nesmyslnych komponent z navrh. prostredi.
         */
        jPanel6.remove(jPanel2);          // Remove sensor info panel
        jMenuBar1.setVisible(false);      // Hide menu bar
        jbFindPort.setVisible(false);
        // Hidden, yet jbConnectActionPerformed still reads them. DefaultComboBoxModel selects the
        // first item of a non-empty array, so a connection uses the first baud rate and parity
        // unless other code changes the selection through the getters.
        jcbBaudrate.setVisible(false);
        jcbParity.setVisible(false);
        // With the full-range box hidden and checked below, a search from this window always scans
        // the full range, and the range text field is never used here.
        jcbFullRange.setVisible(false);
        jcbForceAdd.setVisible(false);
        jcbLogTimeout.setVisible(false);
        jtfSensorRange.setVisible(false);
        jLabel1.setVisible(false);
        jLabel2.setVisible(false);
        filler4.setVisible(false);
        filler5.setVisible(false);
        filler6.setVisible(false);
        filler9.setVisible(false);
        filler13.setVisible(false);
        filler7.setVisible(false);
        filler10.setVisible(false);
        filler15.setVisible(false);

        /*
         Zaskrtnuti CheckBoxu
         */
        jcbFullRange.setSelected(true);
        // These defaults stay fixed from the user's point of view, because the boxes are hidden:
        // searches do not force-add, and getJcbLogTimeoutValue reports true.
        jcbForceAdd.setSelected(false);
        jcbLogTimeout.setSelected(true);

        /*
         Pridani posluchace vyberu radku v tabulce sensoru, tato metoda
         obsluhuje panel informaci o sensoru.
         */
        jtSensorsTable.getSelectionModel().addListSelectionListener(new RowListener());
        // Replaces the SINGLE_SELECTION mode set in initComponents. RowListener depends on a
        // single contiguous block of rows, because it walks from the first selected row for the
        // selected count.
        jtSensorsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        /*
         Caret of the log pane follows every document update, so the log scrolls to new text.
         */
        DefaultCaret caret = (DefaultCaret) jtLog.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    }

    /**
     * Replaces the placeholder text of the footer's right-hand label.
     */
    public void setCompanyName(String name) {
        jlCompanyName.setText(name);
    }

    /**
     * Replaces the placeholder text of the footer's left-hand label.
     */
    public void setJavaVersion(String version) {
        jlJavaVersion.setText(version);
    }

    /**
     * The warning label is visible after construction; callers pass false to hide it.
     */
    public void setJavaWarning(boolean visible) {
        jlJavaWarning.setVisible(visible);
    }

    /**
     * Listens to the table's row selection model. Because the listener sits on the selection
     * model, it stays attached when clearSensorsTable swaps in a new table model.
     */
    private class RowListener implements ListSelectionListener {

        @Override
        public void valueChanged(final ListSelectionEvent event) {
            // Skips the intermediate events of a drag or a Shift-extend, so the selected list is
            // rebuilt and the reads are queued only once, when the selection settles.
            if (event.getValueIsAdjusting()) {
                return;
            }
            // With single-interval selection this is the lowest selected row. With nothing
            // selected it is -1 and the count is 0, so the loop below never runs.
            int selectedIndex = jtSensorsTable.getSelectedRow();
            int selectedCount = jtSensorsTable.getSelectedRowCount();

            SelectedSensorList selectedSensorList = SelectedSensorList.getInstance();
            // The shared selected list is emptied on every settled selection change. An empty
            // selection therefore leaves it empty, and getActiveSensor then throws.
            selectedSensorList.clear();

            // Create SelectedSensorList (single or multiple sensors)
            if (selectedCount > 0) {
                for (int i = 0; i < selectedCount; i++) {
                    // Rows are read as a contiguous block: index 2 with count 3 reads rows 2, 3
                    // and 4. Column 0 holds the X address string used for matching.
                    String addr = (String) jtSensorsTable.getValueAt(selectedIndex + i, 0);
                    // Takes the sensor-list lock once per selected row, the same lock the refresh
                    // task holds for a whole pass.
                    synchronized (SensorList.getInstance()) {
                        for (Sensor sensor : SensorList.getInstance()) {
                            if (sensor.getXAddress().equals(addr)) {
                                selectedSensorList.add(sensor);
                            }
                        }
                    }
                }
            }

            Sensor activeSensor;
            try {
                // Both exception types lead to the same cleared and disabled panel, and no reads
                // are queued.
                activeSensor = selectedSensorList.getActiveSensor();
            } catch (NoSensorSelectedException | SensorNotPresentException ex) {
                setInfoDisable();
                return;
            }

            // A sensor marked NOT_PRESENT is treated like no selection: the panel is cleared and
            // no reads are queued for it.
            if (activeSensor.getSensorType() == SensorType.NOT_PRESENT) {
                setInfoDisable();
                return;
            } else {
                setInfoEnable(activeSensor);
            }

            // Runs after setInfoEnable, so with several rows selected the panel first shows the
            // active sensor and then has only its per-sensor fields blanked.
            if (selectedSensorList.size() > 1) {
                setInfoDisableMultiple();
            }

            // Queues three reads for the active sensor only, in this order, and on every settled
            // selection change, including a reselect of the same row.
            Processing.getInstance().add(new ProcessReadInfo(activeSensor));        // Read INFO values
            Processing.getInstance().add(new ProcessReadCalibration(activeSensor)); // Read Calibration values
            Processing.getInstance().add(new ProcessReadConfig(activeSensor));      // Read configuration values
        }

        /**
         * Copies the active sensor's values into the fields. The two combo indexes come from the
         * sensor and must fall within the item lists set in initComponents, then every control in
         * infoForms is enabled.
         */
        private void setInfoEnable(Sensor activeSensor) {
            jtfAddr.setText(String.valueOf(activeSensor.getAddress()));
            jtfDescription.setText(activeSensor.getDescription());
            jtfSensorType.setSelectedIndex(activeSensor.getSensorTypeComboBoxIndex());
            jtfChipCode.setSelectedIndex(activeSensor.getChipCodeComboBoxIndex());
            jtfSerialNumber.setText(String.valueOf(activeSensor.getSN()));
            jtfFWVersion.setText(activeSensor.getFW().toString());
            jtfHWVersion.setText(activeSensor.getHW().toString());

            int i;
            // Enables the action buttons too, so Change, Calibration and Comm. setting become
            // usable only while a present sensor is selected.
            for (i = 0; i < infoForms.length; i++) {
                infoForms[i].setEnabled(true);
            }
        }

        /**
         * Leaves sensor type, chip code, HW, FW and the three buttons enabled.
         * jbChangeInfoActionPerformed checks isEnabled on the blanked fields to decide whether to
         * keep each sensor's own address, serial number and description.
         */
        private void setInfoDisableMultiple() {
            // Special mode when multiple sensors are selected. Address, description and serial number are disabled.
            jtfAddr.setText("");
            jtfDescription.setText("");
            jtfSerialNumber.setText("");

            jtfAddr.setEnabled(false);
            jtfDescription.setEnabled(false);
            jtfSerialNumber.setEnabled(false);
        }

        /**
         * Resets every info control to an empty state and disables all of them, including the
         * action buttons.
         */
        private void setInfoDisable() {
            jtfAddr.setText("");
            jtfDescription.setText("");
            // Index 0 is "---" in both the sensor type and the chip code combo boxes.
            jtfSensorType.setSelectedIndex(0);
            jtfChipCode.setSelectedIndex(0);
            jtfSerialNumber.setText("");
            jtfFWVersion.setText("");
            jtfHWVersion.setText("");

            int i;
            for (i = 0; i < infoForms.length; i++) {
                infoForms[i].setEnabled(false);
            }
        }
    }

    /**
     * Scanning COM ports in the system. If there was a change of ports, it
     * refresh ComboBox model and select last COM port in the list.
     *
     * @param print Print number of found ports.
     */
    public void scanPort(boolean print) {
        // Asks Connection for the current port names and updates the combo box, the Connect button
        // and the stored count from them.
        String[] portNames = Connection.getPortNames();

        // Compares counts only: a port list of the same length keeps the old model and selection.
        // Because portLength starts at 0, the first call rebuilds the model as soon as any port
        // exists and replaces the placeholder items.
        if (portNames.length != portLength) {
            jcbPort.setModel(new javax.swing.DefaultComboBoxModel<>(portNames));
            // Selects the last name in the list. With zero ports the index is -1, which clears the
            // selection.
            jcbPort.setSelectedIndex(portNames.length - 1); // Set last COM port in the combo box
        }

        // Connect is clickable only while at least one port is listed.
        jbConnect.setEnabled(portNames.length != 0);

        if (print) {
            Message.info("Počet nalezených portů: " + portNames.length);
        }

        // Recorded after the comparison above, so the next call compares against this scan.
        portLength = portNames.length;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel8 = new JPanel();
        jSplitPane1 = new JSplitPane();
        jPanel4 = new JPanel();
        jpConnection = new JPanel();
        jLabel3 = new JLabel();
        filler8 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jcbPort = new JComboBox<>();
        filler9 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jLabel1 = new JLabel();
        filler6 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jcbBaudrate = new JComboBox<>();
        filler5 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jLabel2 = new JLabel();
        filler4 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jcbParity = new JComboBox<>();
        filler13 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jbFindPort = new JButton();
        filler1 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jbConnect = new JButton();
        filler3 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jPanel1 = new JPanel();
        jLabel10 = new JLabel();
        filler14 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jpbAddress = new JProgressBar();
        filler11 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jtfSensorRange = new JTextField();
        filler7 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jcbFullRange = new JCheckBox();
        filler10 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jcbForceAdd = new JCheckBox();
        filler15 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jbSearchSensors = new JButton();
        filler2 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jPanel6 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jtSensorsTable = new JTable();
        jPanel2 = new JPanel();
        jbCalibration = new JButton();
        jbCommSetting = new JButton();
        jLabel4 = new JLabel();
        jtfAddr = new JTextField();
        jtfSensorType = new JComboBox<>();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jtfChipCode = new JComboBox<>();
        jtfSerialNumber = new JTextField();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jtfHWVersion = new JTextField();
        jtfFWVersion = new JTextField();
        jLabel9 = new JLabel();
        jbChangeInfo = new JButton();
        jlDescription = new JLabel();
        jtfDescription = new JTextField();
        jPanel7 = new JPanel();
        jPanel5 = new JPanel();
        jcbLogTimeout = new JCheckBox();
        jbClearLog = new JButton();
        jScrollPane2 = new JScrollPane();
        jtLog = new JTextPane();
        jPanel9 = new JPanel();
        jlCompanyName = new JLabel();
        jlJavaVersion = new JLabel();
        jlJavaWarning = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenu2 = new JMenu();
        jmiNewSensors = new JMenuItem();
        jmiLog = new JMenuItem();
        jmiSetRandomAddress = new JMenuItem();
        jmiResetSensors = new JMenuItem();

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING).addGap(0, 869, Short.MAX_VALUE));
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING).addGap(0, 73, Short.MAX_VALUE));

        // Closing the frame disposes it instead of exiting. Exit happens in formWindowClosed,
        // which runs once the frame has been disposed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(640, 480));
        // Every way of closing, including the window's close button and jMenuItem1's dispose(),
        // ends in formWindowClosed.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jSplitPane1.setBorder(null);
        // The top half holds the connection row, the search row and the sensor table; the bottom
        // half holds the log.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jPanel4.setPreferredSize(new Dimension(300, 40));
        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.PAGE_AXIS));

        jpConnection.setMaximumSize(new Dimension(65668, 30));
        jpConnection.setMinimumSize(new Dimension(294, 30));
        jpConnection.setPreferredSize(new Dimension(444, 30));
        jpConnection.setLayout(new BoxLayout(jpConnection, BoxLayout.LINE_AXIS));

        jLabel3.setText("Port");
        jLabel3.setPreferredSize(new Dimension(40, 14));
        jpConnection.add(jLabel3);
        jpConnection.add(filler8);

        // Placeholder items, replaced by the real port names on the first scanPort call that finds
        // a port.
        jcbPort.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jcbPort.setMaximumSize(new Dimension(32767, 200));
        jpConnection.add(jcbPort);
        jpConnection.add(filler9);

        jLabel1.setText("Rychlost");
        jpConnection.add(jLabel1);
        jpConnection.add(filler6);

        // The first entry of each array is selected by default; these selections are what a
        // connection uses.
        jcbBaudrate.setModel(new DefaultComboBoxModel<>(Constants.baudrates));
        jpConnection.add(jcbBaudrate);
        jpConnection.add(filler5);

        jLabel2.setText("Parita");
        jpConnection.add(jLabel2);
        jpConnection.add(filler4);

        jcbParity.setModel(new DefaultComboBoxModel<>(Constants.parity));
        jpConnection.add(jcbParity);
        jpConnection.add(filler13);

        jbFindPort.setText("Najít porty");
        jbFindPort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbFindPortActionPerformed(evt);
            }
        });
        jpConnection.add(jbFindPort);
        jpConnection.add(filler1);

        jbConnect.setText("Připojit");
        jbConnect.setMaximumSize(new Dimension(110, 30));
        jbConnect.setMinimumSize(new Dimension(110, 30));
        jbConnect.setPreferredSize(new Dimension(110, 30));
        jbConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbConnectActionPerformed(evt);
            }
        });
        jpConnection.add(jbConnect);

        jPanel4.add(jpConnection);
        jPanel4.add(filler3);

        jPanel1.setMaximumSize(new Dimension(32894, 30));
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.LINE_AXIS));

        jLabel10.setText("Průběh");
        jLabel10.setPreferredSize(new Dimension(40, 14));
        jPanel1.add(jLabel10);
        jPanel1.add(filler14);

        // Range 1 to 255. The bar is handed to other code through getJpbAddress.
        jpbAddress.setMaximum(255);
        jpbAddress.setMinimum(1);
        jpbAddress.setMaximumSize(new Dimension(32767, 30));
        jpbAddress.setMinimumSize(new Dimension(10, 30));
        jpbAddress.setPreferredSize(new Dimension(150, 30));
        jPanel1.add(jpbAddress);
        jPanel1.add(filler11);

        // Default range text, used only when the full-range box is unchecked. ProcessScanBus
        // parses it and throws AddressRangeException when it cannot.
        jtfSensorRange.setText("1-20, 255");
        jtfSensorRange.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));
        jtfSensorRange.setPreferredSize(new Dimension(150, 28));
        jPanel1.add(jtfSensorRange);
        jPanel1.add(filler7);

        jcbFullRange.setText("Celý rozsah");
        jcbFullRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbFullRangeActionPerformed(evt);
            }
        });
        jPanel1.add(jcbFullRange);
        jPanel1.add(filler10);

        jcbForceAdd.setText("Přidat vše");
        jPanel1.add(jcbForceAdd);
        jPanel1.add(filler15);

        jbSearchSensors.setText("Spustit test");
        // Stays disabled until jbConnectActionPerformed connects successfully.
        jbSearchSensors.setEnabled(false);
        jbSearchSensors.setMaximumSize(new Dimension(110, 30));
        jbSearchSensors.setMinimumSize(new Dimension(110, 30));
        jbSearchSensors.setPreferredSize(new Dimension(110, 30));
        jbSearchSensors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSearchSensorsActionPerformed(evt);
            }
        });
        jPanel1.add(jbSearchSensors);

        jPanel4.add(jPanel1);
        jPanel4.add(filler2);

        jPanel6.setPreferredSize(new Dimension(620, 846));
        jPanel6.setLayout(new GridLayout(1, 2, 10, 0));

        jPanel3.setMinimumSize(new Dimension(23, 380));
        jPanel3.setPreferredSize(new Dimension(0, 0));
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.PAGE_AXIS));

        jScrollPane1.setMinimumSize(new Dimension(23, 350));
        jScrollPane1.setPreferredSize(new Dimension(300, 402));

        // The initial empty model gets no centring renderer; clearSensorsTable replaces it and
        // adds one.
        jtSensorsTable.setModel(new SensorsTableModel());
        // Overridden in myInitComponents with single-interval selection.
        jtSensorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jtSensorsTable);
        // Cell selection across columns stays single; the row selection that RowListener reads is
        // set separately.
        jtSensorsTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jPanel3.add(jScrollPane1);

        jPanel6.add(jPanel3);

        jPanel2.setMinimumSize(new Dimension(0, 380));
        jPanel2.setPreferredSize(new Dimension(620, 846));

        GridBagLayout jPanel2Layout = new GridBagLayout();
        // The weights share the panel's extra space evenly between the two columns and the eight
        // weighted rows. The buttons sit in row 9.
        jPanel2Layout.columnWeights = new double[]{0.5, 0.5};
        jPanel2Layout.rowWeights = new double[]{0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5};
        jPanel2.setLayout(jPanel2Layout);

        jbCalibration.setText("Calibration");
        // Disabled until a present sensor is selected; RowListener enables it through infoForms.
        jbCalibration.setEnabled(false);
        jbCalibration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCalibrationActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jbCalibration, gridBagConstraints);

        jbCommSetting.setText("Comm. setting");
        jbCommSetting.setEnabled(false);
        jbCommSetting.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCommSettingActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jbCommSetting, gridBagConstraints);

        jLabel4.setText("Sensor address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel4, gridBagConstraints);

        jtfAddr.setEnabled(false);
        jtfAddr.setMaximumSize(new Dimension(400, 28));
        jtfAddr.setMinimumSize(new Dimension(120, 28));
        jtfAddr.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfAddr, gridBagConstraints);

        // The item order must match the indexes returned by getSensorTypeComboBoxIndex. Index 0
        // "---" is the cleared state, and the selected item's text is passed to setSensorType when
        // changes are written.
        jtfSensorType.setModel(new DefaultComboBoxModel<>(new String[]{"---", "HT", "MT", "MHT01", "MHT02", "MHT03", "FHT00"}));
        jtfSensorType.setEnabled(false);
        jtfSensorType.setMaximumSize(new Dimension(400, 28));
        jtfSensorType.setMinimumSize(new Dimension(120, 28));
        jtfSensorType.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfSensorType, gridBagConstraints);

        jLabel5.setText("Sensor type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel5, gridBagConstraints);

        jLabel6.setText("Chip code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel6, gridBagConstraints);

        // The item order must match getChipCodeComboBoxIndex. Index 0 "---" is the cleared state,
        // and the selected text is passed to setChipCode.
        jtfChipCode.setModel(new DefaultComboBoxModel<>(new String[]{"---", "SHT21", "SHT25", "MCP9800", "SHT31"}));
        jtfChipCode.setEnabled(false);
        jtfChipCode.setMaximumSize(new Dimension(400, 28));
        jtfChipCode.setMinimumSize(new Dimension(120, 28));
        jtfChipCode.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfChipCode, gridBagConstraints);

        jtfSerialNumber.setEnabled(false);
        jtfSerialNumber.setMaximumSize(new Dimension(400, 28));
        jtfSerialNumber.setMinimumSize(new Dimension(120, 28));
        jtfSerialNumber.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfSerialNumber, gridBagConstraints);

        jLabel7.setText("Serial number");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel7, gridBagConstraints);

        jLabel8.setText("HW version");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel8, gridBagConstraints);

        jtfHWVersion.setEnabled(false);
        jtfHWVersion.setMaximumSize(new Dimension(400, 28));
        jtfHWVersion.setMinimumSize(new Dimension(120, 28));
        jtfHWVersion.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfHWVersion, gridBagConstraints);

        jtfFWVersion.setEnabled(false);
        jtfFWVersion.setMaximumSize(new Dimension(400, 28));
        jtfFWVersion.setMinimumSize(new Dimension(120, 28));
        jtfFWVersion.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfFWVersion, gridBagConstraints);

        jLabel9.setText("FW version");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jLabel9, gridBagConstraints);

        jbChangeInfo.setText("Change");
        jbChangeInfo.setEnabled(false);
        jbChangeInfo.setMaximumSize(new Dimension(120, 30));
        jbChangeInfo.setMinimumSize(new Dimension(86, 30));
        jbChangeInfo.setPreferredSize(new Dimension(120, 30));
        jbChangeInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbChangeInfoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jbChangeInfo, gridBagConstraints);

        jlDescription.setText("Description");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jlDescription, gridBagConstraints);

        jtfDescription.setEnabled(false);
        jtfDescription.setMinimumSize(new Dimension(250, 28));
        jtfDescription.setPreferredSize(new Dimension(250, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        jPanel2.add(jtfDescription, gridBagConstraints);

        // Added here and removed again in myInitComponents, so the table has the grid to itself
        // while the info controls still exist and are still updated.
        jPanel6.add(jPanel2);

        jPanel4.add(jPanel6);

        jSplitPane1.setLeftComponent(jPanel4);

        jPanel7.setPreferredSize(new Dimension(882, 180));
        jPanel7.setLayout(new BoxLayout(jPanel7, BoxLayout.Y_AXIS));

        jPanel5.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jPanel5.setPreferredSize(new Dimension(882, 36));

        jcbLogTimeout.setText("Logovat timeout chyby");
        jcbLogTimeout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcbLogTimeoutActionPerformed(evt);
            }
        });

        jbClearLog.setText("Vymazat log");
        jbClearLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbClearLogActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jcbLogTimeout)
                        .addPreferredGap(ComponentPlacement.RELATED, 643, Short.MAX_VALUE)
                        .addComponent(jbClearLog))
        );
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGroup(jPanel5Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jbClearLog)
                                .addComponent(jcbLogTimeout))
                        .addGap(0, 0, 0))
        );

        jPanel7.add(jPanel5);

        jScrollPane2.setPreferredSize(new Dimension(8, 206));

        // Read-only for the user; text is added through the pane returned by getJtLog.
        jtLog.setEditable(false);
        jtLog.setFont(jtLog.getFont());
        jScrollPane2.setViewportView(jtLog);

        jPanel7.add(jScrollPane2);

        jSplitPane1.setRightComponent(jPanel7);

        jPanel9.setPreferredSize(new Dimension(869, 25));

        // Placeholder text, replaced through setCompanyName.
        jlCompanyName.setText("jlCompanyName");

        jlJavaVersion.setText("jLabel11");

        // Visible from construction onward; setJavaWarning(false) hides it.
        jlJavaWarning.setFont(new Font("Tahoma", 1, 11));
        jlJavaWarning.setForeground(new Color(255, 0, 0));
        jlJavaWarning.setText("S touto verzí Java nemusí program fungovat správně. Nainstalujte prosím 32bitovou verzi dle návodu.");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel9Layout.createSequentialGroup()
                        .addComponent(jlJavaVersion)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jlJavaWarning)
                        .addPreferredGap(ComponentPlacement.RELATED, 170, Short.MAX_VALUE)
                        .addComponent(jlCompanyName))
        );
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGroup(jPanel9Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jlJavaVersion, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel9Layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jlCompanyName)
                                        .addComponent(jlJavaWarning)))
                        .addGap(11, 11, 11))
        );

        jMenu1.setText("Soubor");

        jMenuItem1.setText("Konec");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Tools");

        jmiNewSensors.setText("New sensors");
        // The Tools items start disabled. jbConnectActionPerformed enables them on a successful
        // connect and disables them again on disconnect.
        jmiNewSensors.setEnabled(false);
        jmiNewSensors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmiNewSensorsActionPerformed(evt);
            }
        });
        jMenu2.add(jmiNewSensors);

        jmiLog.setText("Log");
        jmiLog.setEnabled(false);
        jmiLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmiLogActionPerformed(evt);
            }
        });
        jMenu2.add(jmiLog);

        jmiSetRandomAddress.setText("Set random address to all sensors");
        jmiSetRandomAddress.setEnabled(false);
        jmiSetRandomAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmiSetRandomAddressActionPerformed(evt);
            }
        });
        jMenu2.add(jmiSetRandomAddress);

        jmiResetSensors.setText("Restart all sensors");
        jmiResetSensors.setEnabled(false);
        jmiResetSensors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmiResetSensorsActionPerformed(evt);
            }
        });
        jMenu2.add(jmiResetSensors);

        jMenuBar1.add(jMenu2);

        // Set on the frame and then hidden in myInitComponents.
        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSplitPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the frame to its preferred layout; the constructor relies on this size when it
        // centres the frame.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItem1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        // Disposing the frame fires windowClosed, which saves the start values and exits the
        // program.
        dispose();
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jbConnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbConnectActionPerformed
        // One handler toggles the connection: it connects when not connected and disconnects
        // otherwise, reading the state from Connection and not from the button label.
        Connection con = Connection.getInstance();

        if (con.isConnected() == false) {
            // Built from the selected combo texts: port, baud rate and parity. With no port listed
            // the button is disabled, so this path is not reached.
            ComFormat comFormat = new ComFormat((String) jcbPort.getSelectedItem(),
                    (String) jcbBaudrate.getSelectedItem(),
                    (String) jcbParity.getSelectedItem());

            // On a failed connect nothing in the window changes, so the button stays in connect
            // mode and search stays disabled.
            if (con.connect(comFormat) == true) {
                jbConnect.setText("Odpojit");
                jbSearchSensors.setEnabled(true);
                jmiNewSensors.setEnabled(true);
                jmiLog.setEnabled(true);
                jmiResetSensors.setEnabled(true);
                jmiSetRandomAddress.setEnabled(true);
            }
        } else {
            // The disconnect path always resets the label and disables search and the Tools items,
            // whatever disconnect does.
            con.disconnect();
            jbConnect.setText("Připojit");
            jbSearchSensors.setEnabled(false);
            jmiNewSensors.setEnabled(false);
            jmiLog.setEnabled(false);
            jmiResetSensors.setEnabled(false);
            jmiSetRandomAddress.setEnabled(false);
        }
    }//GEN-LAST:event_jbConnectActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // The start values are stored before System.exit, since nothing runs after the exit call.
        Config.storeStartValues();
        System.exit(0);
    }//GEN-LAST:event_formWindowClosed

    private void jbSearchSensorsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbSearchSensorsActionPerformed
        // The three choices are saved first, so they are kept even when the range text below fails
        // to parse.
        LastValues.saveBoolean("searchFullRange", jcbFullRange.isSelected());
        LastValues.saveBoolean("searchForceAdd", jcbForceAdd.isSelected());
        LastValues.saveString("searchSensorRange", jtfSensorRange.getText());

        // Full range queues a scan with no range argument; otherwise the range text decides which
        // addresses are scanned.
        if (jcbFullRange.isSelected()) {
            Processing.getInstance().add(new ProcessScanBus(jcbForceAdd.isSelected()));
        } else {
            try {
                // The constructor checks the range text. On AddressRangeException its message is
                // logged and nothing is queued.
                ProcessScanBus scanBusProcess = new ProcessScanBus(jtfSensorRange.getText(), jcbForceAdd.isSelected());
                Processing.getInstance().add(scanBusProcess);
            } catch (AddressRangeException ex) {
                Message.error(ex.getMessage());
            }
        }
    }//GEN-LAST:event_jbSearchSensorsActionPerformed

    private void jbChangeInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbChangeInfoActionPerformed
        try {
            // Fails fast when no sensor is selected or the active one is missing. The catch at the
            // end reports the error and queues nothing.
            Sensor sensor = SelectedSensorList.getInstance().getActiveSensor();

            int newAddr = 0;
            int sn = 0;
            try {
                // The address and the serial number are parsed before anything is queued, so a
                // non-numeric one aborts the whole change with no writes. With several sensors
                // selected, both fields are cleared and disabled, and the sensor keeps its own.
                newAddr = jtfAddr.isEnabled() ? Integer.parseInt(jtfAddr.getText().trim()) : sensor.getAddress();
                sn = jtfSerialNumber.isEnabled() ? Integer.parseInt(jtfSerialNumber.getText()) : sensor.getSN();
            } catch (NumberFormatException ex) {
                Message.error("Wrong new address or serial number (not a number).");
                return;
            }

            // The string section is written only when the trimmed description differs from the
            // stored one, and not while several sensors are selected.
            if (jtfDescription.isEnabled() && sensor.getDescription().equals(jtfDescription.getText().trim()) == false) {
                sensor.setDescription(jtfDescription.getText().trim());
                Processing.getInstance().add(new ProcessWriteStringSection(sensor));
            } else {
                Message.info("Description no change.");
            }

            // The serial number is applied to the active sensor only. With several rows selected
            // it is the active sensor's own number, so it stays the same.
            sensor.setSN(sn);
            // The shared fields go to every selected sensor. The info section is always queued,
            // even when none of its fields changed.
            for (Sensor selected : SelectedSensorList.getInstance()) {
                selected.setSensorType((String) jtfSensorType.getSelectedItem());
                selected.setChipCode((String) jtfChipCode.getSelectedItem());
                // The HW version text is parsed into a Version and copied to each selected sensor;
                // the FW field is shown but not copied back.
                selected.setHW(new Version(jtfHWVersion.getText()));
                Processing.getInstance().add(new ProcessWriteInfoSection(selected));
            }

            // The address change is queued after the info writes, followed by a rescan of the range
            // the search uses, so the table reflects the new address.
            if (SelectedSensorList.getInstance().getActiveSensor().getAddress() != newAddr) {
                try {
                    Processing.getInstance().add(new ProcessChangeAddr(SelectedSensorList.getInstance().getActiveSensor(), newAddr));
                    // With the hidden full-range box checked, this queues the no-argument full
                    // scan. The rescan passes no force-add flag.
                    Processing.getInstance().add(jcbFullRange.isSelected() ? new ProcessScanBus() : new ProcessScanBus(jtfSensorRange.getText()));
                } catch (AddressRangeException ex) {
                    Message.error(ex.getMessage());
                }
            } else {
                Message.info("Address no change.");
            }
        } catch (NoSensorSelectedException | SensorNotPresentException ex) {
            Message.error(ex.getMessage());
        }
    }//GEN-LAST:event_jbChangeInfoActionPerformed

    private void jbCalibrationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbCalibrationActionPerformed
        try {
            // Opens the calibration dialog for the active sensor with this window as owner; with
            // no valid selection it logs the error and opens nothing.
            CalibrationWindow cw = new CalibrationWindow(this, SelectedSensorList.getInstance().getActiveSensor());
            cw.setVisible(true);
        } catch (NoSensorSelectedException | SensorNotPresentException ex) {
            Message.error(ex.getMessage());
        }
    }//GEN-LAST:event_jbCalibrationActionPerformed

    private void jbCommSettingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbCommSettingActionPerformed
        try {
            // Opens the communication settings dialog for the active sensor with this window as
            // owner; with no valid selection it logs the error and opens nothing.
            CommSetting cs = new CommSetting(this, SelectedSensorList.getInstance().getActiveSensor());
            cs.setVisible(true);
        } catch (NoSensorSelectedException | SensorNotPresentException ex) {
            Message.error(ex.getMessage());
        }
    }//GEN-LAST:event_jbCommSettingActionPerformed

    private void jmiLogActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmiLogActionPerformed
        // Opens a new log tool window on each call, owned by this frame.
        LogToolWindow lt = new LogToolWindow(this);
        lt.setVisible(true);
    }//GEN-LAST:event_jmiLogActionPerformed

    private void jbFindPortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbFindPortActionPerformed
        // Rescans the ports and logs how many were found.
        scanPort(true);
    }//GEN-LAST:event_jbFindPortActionPerformed

    private void jcbFullRangeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jcbFullRangeActionPerformed
        // The range field is editable only while the full-range box is unchecked.
        jtfSensorRange.setEnabled(!jcbFullRange.isSelected());
    }//GEN-LAST:event_jcbFullRangeActionPerformed

    private void jmiNewSensorsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmiNewSensorsActionPerformed
        // Opens a new-sensors tool window on each call, owned by this frame.
        NewSensorsToolWindow nst = new NewSensorsToolWindow(this);
        nst.setVisible(true);
    }//GEN-LAST:event_jmiNewSensorsActionPerformed

    private void jbClearLogActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbClearLogActionPerformed
        // Clearing goes through Message, the same channel that writes log text.
        Message.clear();
    }//GEN-LAST:event_jbClearLogActionPerformed

    private void jcbLogTimeoutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jcbLogTimeoutActionPerformed
        // Saves the box state under the key "jcbLogTimeout" each time it is toggled.
        LastValues.saveBoolean("jcbLogTimeout", jcbLogTimeout.isSelected());
    }//GEN-LAST:event_jcbLogTimeoutActionPerformed

    private void jmiSetRandomAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmiSetRandomAddressActionPerformed
        // Queues a bus-wide random address assignment at once, with no confirmation step.
        Processing.getInstance().add(new ProcessSetRandomAddr());
    }//GEN-LAST:event_jmiSetRandomAddressActionPerformed

    private void jmiResetSensorsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmiResetSensorsActionPerformed
        // Queues a restart of all sensors at once, with no confirmation step.
        Processing.getInstance().add(new ProcessRestart());
    }//GEN-LAST:event_jmiResetSensorsActionPerformed

    /**
     * With the box hidden and checked in myInitComponents, this returns true unless other code
     * changes the box.
     */
    public boolean getJcbLogTimeoutValue() {
        return jcbLogTimeout.isSelected();
    }

    /**
     * Shows the frame on the Swing event thread. The components themselves were built on whichever
     * thread first called getInstance.
     */
    public void start() {

        EventQueue.invokeLater(new Runnable() {

            public void run() {
                setVisible(true);
            }
        });
    }

    /**
     * Gives other code the port combo box directly, so it can read or change the selection used on
     * the next connect.
     */
    public JComboBox getJcbPort() {
        return jcbPort;
    }

    public JComboBox getJcbBaudrate() {
        return jcbBaudrate;
    }

    public JComboBox getJcbParity() {
        return jcbParity;
    }

    /**
     * The task is not scheduled here; whoever calls this decides how often the table refreshes.
     */
    public TimerTask getTimerTask() {
        return timerTask;
    }

    /**
     * Lets processes outside this class move the progress bar within its range of 1 to 255.
     */
    public JProgressBar getJpbAddress() {
        return jpbAddress;
    }

    /**
     * Starts an empty table by installing a new model. The new model rebuilds the columns and
     * drops their renderers, so the centring renderer is set again on every column after each
     * call.
     */
    public void clearSensorsTable() {
        SensorsTableModel m = new SensorsTableModel();
        // Installing a model clears the current selection; RowListener then sees no rows selected
        // and clears the info panel.
        jtSensorsTable.setModel(m);
        // Centrovani textu v tabulce
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Every column shares one renderer instance that centres cell text.
        for (int i = 0; i < jtSensorsTable.getColumnCount(); i++) {
            jtSensorsTable.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }
    }

    /**
     * Adds a row keyed by the sensor's X address in column 0; the refresh task later fills its
     * value columns by matching that key. The cast holds because every model installed in this
     * class is a SensorsTableModel.
     */
    public void addToSensorsTable(Sensor sensor) {
        ((SensorsTableModel) jtSensorsTable.getModel()).insertRow(sensor.getXAddress());
    }

    /**
     * Exposes the table so other code can read rows or selection.
     */
    public JTable getJtSensorsTable() {
        return jtSensorsTable;
    }

    /**
     * Exposes the log pane; its caret follows each update, so appended text scrolls into view.
     */
    public JTextPane getJtLog() {
        return jtLog;
    }
}
