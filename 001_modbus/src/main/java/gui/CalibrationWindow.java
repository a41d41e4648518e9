/*
 * Builds a modal dialog for editing the fourteen calibration values of a single sensor, or of a
 * sensor setting template, and writes the accepted values back through the shared
 * SensorValueInterface. Three arrays set up in init (checkboxes, text fields and field names) are
 * matched by index, and the save handler uses that index to pick a setter by reflection. Losing
 * focus on any text field re-colours every field against its range rule. Saving is refused while a
 * checked, enabled field fails its rule. For a real sensor, a successful save also queues a write
 * job; a template only keeps its updated values and per-field actions.
 */
package gui;

import fce.StringUtils;
import fce.Validation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.Log;

import processing.ProcessWriteCalibration;
import processing.Processing;

import sensor.AtributeAction;
import sensor.Sensor;
import sensor.SensorSettingTemplate;
import sensor.SensorType;
import sensor.SensorValueInterface;

/**
 * Both constructors call initComponents before init, because init reads the component fields that
 * initComponents creates. sensorValues must be set before init runs, since init reads every value
 * from it.
 */
public class CalibrationWindow extends JDialog {

    /**
     * The default text colour, copied from a label in init. highlightJt uses it to restore a
     * field's colour once the field becomes valid again.
     */
    private Color foreground;
    /**
     * True only for the Sensor constructor. It decides whether save queues a
     * ProcessWriteCalibration and whether the button reads "Save" or "Ok".
     */
    private final boolean autoWrite;
    /**
     * Chooses the dialog title. It also turns on the per-field AtributeAction handling, which
     * exists only on SensorSettingTemplate.
     */
    private final boolean isTemplateSetting;
    /**
     * Holds either a Sensor or a SensorSettingTemplate. The casts to Sensor in init and in save
     * are only reached when isTemplateSetting is false or autoWrite is true, and both of those
     * mean the Sensor constructor was used.
     */
    private final SensorValueInterface sensorValues;
    /**
     * fields, jtf and jcb are parallel arrays filled in init. Index i refers to the same value in
     * all three, and the isInt and types arrays in the handlers follow the same order, so all five
     * must be reordered together.
     */
    String fields[];
    JTextField[] jtf;
    JCheckBox[] jcb;

    /**
     * Creates new form CalibrationWindow
     *
     * @param parent
     * @param sensor
     */
    public CalibrationWindow(JFrame parent, Sensor sensor) {
        // The third argument makes the dialog modal. Showing it blocks the caller until save or
        // cancel calls dispose.
        super(parent, "", true);
        initComponents();
        sensorValues = sensor;
        isTemplateSetting = false;
        autoWrite = true;
        init();
    }

    /**
     * Creates new form CalibrationWindow
     *
     * @param parent
     * @param sensorTemplate
     */
    public CalibrationWindow(JFrame parent, SensorSettingTemplate sensorTemplate) {
        super(parent, "", true);
        initComponents();
        sensorValues = sensorTemplate;
        isTemplateSetting = true;
        autoWrite = false;
        init();
    }

    /**
     * Fills the fields from sensorValues, formats the numbers and turns off controls the sensor
     * type cannot use. It then sets the checkbox states and the save button label.
     */
    private void init() {

        // Order matters: samplingrate, the three averages, the three offset/scale pairs, then
        // moisture A/B and material A/B. jtf and fields below use the same order.
        jcb = new JCheckBox[]{jcbSamplingrate, jcbTempAverage, jcbHumidityAverage, jcbResistanceAverage,
            jcbTempOffset, jcbTempScale, jcbHumidityOffset, jcbHumidityScale, jcbResistanceOffset, jcbResistanceScale,
            jcbMoistureAAe, jcbMoistureB, jcbMaterialA, jcbMaterialB};
        jtf = new JTextField[]{jtSamplingrate, jtTempAverage, jtHumidityAverage, jtResistanceAverage,
            jtTempOffset, jtTempScale, jtHumidityOffset, jtHumidityScale, jtResistanceOffset, jtResistanceScale,
            jtMoistureAAe, jtMoistureB, jtMaterialA, jtMaterialB};
        fields = new String[]{"samplingrate", "tempAverage", "humidityAverage", "resistanceAverage",
            "tempOffset", "tempScale", "humidityOffset", "humidityScale", "resistanceOffset", "resistanceScale",
            "moistureAAe", "moistureB", "materialA", "materialB"};

        // Only the Sensor branch casts, which keeps template objects out of getXAddress.
        if (isTemplateSetting) {
            this.setTitle("Sensor template setting");
        } else {
            this.setTitle("Calibration of sensor " + ((Sensor) sensorValues).getXAddress());
        }

        // The integer values are shown with String.valueOf. The fractional values are shown with
        // fixed-pattern DecimalFormats, so they start out in a form that passes their checks.
        jtSamplingrate.setText(String.valueOf(sensorValues.getSamplingrate()));

        jtTempAverage.setText(String.valueOf(sensorValues.getTempAverage()));
        jtHumidityAverage.setText(String.valueOf(sensorValues.getHumidityAverage()));
        jtResistanceAverage.setText(String.valueOf(sensorValues.getResistanceAverage()));

        DecimalFormat formatOffset = new DecimalFormat("0.00");
        DecimalFormat formatScale = new DecimalFormat("0.0000");
        // Moisture A uses scientific notation with three decimals, for example 0.0025 becomes
        // "2.500E-3". Material A uses plain "0.000" instead.
        DecimalFormat formatA = new DecimalFormat("0.000E0");
        DecimalFormat formata = new DecimalFormat("0.000");
        DecimalFormat formatB = new DecimalFormat("0.00");
        // always format with '.' as the decimal separator, regardless of locale
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        formatOffset.setDecimalFormatSymbols(symbols);
        formatScale.setDecimalFormatSymbols(symbols);
        formatA.setDecimalFormatSymbols(symbols);
        formata.setDecimalFormatSymbols(symbols);
        formatB.setDecimalFormatSymbols(symbols);

        // With formatOffset, -1.5 becomes "-1.50". With formatScale, 1 becomes "1.0000".
        jtTempOffset.setText(formatOffset.format(sensorValues.getTempOffset()));
        jtTempScale.setText(formatScale.format(sensorValues.getTempScale()));
        jtHumidityOffset.setText(formatOffset.format(sensorValues.getHumidityOffset()));
        jtHumidityScale.setText(formatScale.format(sensorValues.getHumidityScale()));
        // The resistance offset is cast to int, so 12.7 is shown as "12". This matches the
        // integer-only resistanceOffset check in highlightJt.
        jtResistanceOffset.setText(String.valueOf((int) sensorValues.getResistanceOffset()));
        jtResistanceScale.setText(formatScale.format(sensorValues.getResistanceScale()));
        jtMoistureAAe.setText(formatA.format(sensorValues.getMoistureAAe()));
        jtMoistureB.setText(formatB.format(sensorValues.getMoistureB()));

        jtMaterialA.setText(formata.format(sensorValues.getMaterialA()));
        jtMaterialB.setText(formatB.format(sensorValues.getMaterialB()));

        // initComponents has already called pack, so getSize is the final dialog size. For
        // example, a 1920x1080 screen and a 500x400 dialog give the position (710, 340).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
        // Must run after initComponents, because the label only exists from that point on.
        foreground = jlSamplingRate.getForeground();

        // Disable fields for several sensors based on their real capabilities
        boolean editable = sensorValues.getSensorType() == SensorType.NOT_PRESENT
                || sensorValues.getSensorType() == SensorType.MHT01
                || sensorValues.getSensorType() == SensorType.FHT00
                || sensorValues.getSensorType() == SensorType.MHT02
                || sensorValues.getSensorType() == SensorType.MHT03
                || sensorValues.getSensorType() == SensorType.MT;

        // The resistance, material and moisture rows, with their headers and checkboxes, are
        // enabled only for the sensor types listed above. checkJtValues skips disabled checkboxes,
        // so these rows are not validated for other types.
        JComponent[] components = {jlResistance, jtResistanceAverage, jtResistanceOffset, jtResistanceScale,
            jlMaterial, jtMaterialA, jtMaterialB,
            jlMoisture, jtMoistureAAe, jtMoistureB,
            jcbResistanceAverage, jcbResistanceOffset, jcbResistanceScale,
            jcbMaterialA, jcbMaterialB,
            jlMoisture, jcbMoistureAAe, jcbMoistureB,
            jlA, jlB};
        for (JComponent component : components) {
            component.setEnabled(editable);
        }

        // A sensor always starts with every value selected for saving. The template branch below
        // then replaces these states with the template's stored actions.
        for (JCheckBox jcb1 : jcb) {
            jcb1.setSelected(true);
        }

        // For each field it looks up a getter on SensorSettingTemplate named from "get", the field
        // name and "Action". The checkbox is ticked only when that getter returns SET. A failed
        // lookup is logged, and that checkbox stays ticked from the loop above.
        if (isTemplateSetting) {
            for (int i = 0; i < jcb.length; i++) {
                try {
                    // For example, "tempOffset" is turned into a getter name through
                    // StringUtils.capitalize, followed by the "Action" suffix.
                    Method action = SensorSettingTemplate.class.getMethod("get" + StringUtils.capitalize(fields[i]) + "Action");
                    jcb[i].setSelected(action.invoke(sensorValues) == AtributeAction.SET);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                    Log.loguj(ex);
                }
            }
        }

        // This label replaces the "Save" text set in initComponents, so the template dialog reads
        // "Ok".
        if (autoWrite) {
            jbSave.setText("Save");
        } else {
            jbSave.setText("Ok");
        }
    }

    /**
     * Creates every component, then lays them out vertically in jpMain. The sampling rate row
     * comes first, then a 4x4 grid of scale, offset and average for temperature, humidity and
     * resistance. After that comes a 3x4 grid of A and B for moisture and material, and finally
     * the button bar. Each text field gets a focus listener that calls validateJtValues.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jpMain = new JPanel();
        jPanel6 = new JPanel();
        jlSamplingRate = new JLabel();
        jpSamplingRate = new JPanel();
        jcbSamplingrate = new JCheckBox();
        jtSamplingrate = new JTextField();
        jlEmpty6 = new JLabel();
        jlEmpty7 = new JLabel();
        filler1 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jSeparator5 = new JSeparator();
        jPanel2 = new JPanel();
        jjEmpty1 = new JLabel();
        jlScale = new JLabel();
        jlOffset = new JLabel();
        jlAverage = new JLabel();
        jlTemperature = new JLabel();
        jpTempScale = new JPanel();
        jcbTempScale = new JCheckBox();
        jtTempScale = new JTextField();
        jpTempOffset = new JPanel();
        jcbTempOffset = new JCheckBox();
        jtTempOffset = new JTextField();
        jpTempAverage = new JPanel();
        jcbTempAverage = new JCheckBox();
        jtTempAverage = new JTextField();
        jlHumidity = new JLabel();
        jpHumidityScale = new JPanel();
        jcbHumidityScale = new JCheckBox();
        jtHumidityScale = new JTextField();
        jpHumidityOffset = new JPanel();
        jcbHumidityOffset = new JCheckBox();
        jtHumidityOffset = new JTextField();
        jpHumidityAverage = new JPanel();
        jcbHumidityAverage = new JCheckBox();
        jtHumidityAverage = new JTextField();
        jlResistance = new JLabel();
        jpResistanceScale = new JPanel();
        jcbResistanceScale = new JCheckBox();
        jtResistanceScale = new JTextField();
        jpResistanceOffset = new JPanel();
        jcbResistanceOffset = new JCheckBox();
        jtResistanceOffset = new JTextField();
        jpResistanceAverage = new JPanel();
        jcbResistanceAverage = new JCheckBox();
        jtResistanceAverage = new JTextField();
        filler2 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jSeparator4 = new JSeparator();
        jPanel3 = new JPanel();
        jlEmpty2 = new JLabel();
        jlA = new JLabel();
        jlB = new JLabel();
        jlEmpty4 = new JLabel();
        jlMoisture = new JLabel();
        jpMoistureA = new JPanel();
        jcbMoistureAAe = new JCheckBox();
        jtMoistureAAe = new JTextField();
        jpMoistureB = new JPanel();
        jcbMoistureB = new JCheckBox();
        jtMoistureB = new JTextField();
        jlEmpty3 = new JLabel();
        jlMaterial = new JLabel();
        jpMaterialA = new JPanel();
        jcbMaterialA = new JCheckBox();
        jtMaterialA = new JTextField();
        jpMaterialB = new JPanel();
        jcbMaterialB = new JCheckBox();
        jtMaterialB = new JTextField();
        jlEmpty5 = new JLabel();
        filler3 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jSeparator1 = new JSeparator();
        jPanel4 = new JPanel();
        jbCancel = new JButton();
        jbSave = new JButton();

        // DISPOSE_ON_CLOSE makes closing the window behave like Cancel, so no setter runs and
        // nothing is queued.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Calibration of sensor x");
        setResizable(false);

        jpMain.setLayout(new BoxLayout(jpMain, BoxLayout.PAGE_AXIS));

        // GridLayout(1, 0) means one row with as many columns as components are added. Here that
        // is four, so the row matches the column widths of the grids below.
        jPanel6.setLayout(new GridLayout(1, 0));

        jlSamplingRate.setText("Sampling rate");
        jPanel6.add(jlSamplingRate);

        jpSamplingRate.setLayout(new BoxLayout(jpSamplingRate, BoxLayout.LINE_AXIS));
        jpSamplingRate.add(jcbSamplingrate);

        jtSamplingrate.setText("10");
        // Every field uses this same listener, so leaving any one field re-checks all fourteen.
        jtSamplingrate.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpSamplingRate.add(jtSamplingrate);

        jPanel6.add(jpSamplingRate);
        jPanel6.add(jlEmpty6);
        jPanel6.add(jlEmpty7);

        jpMain.add(jPanel6);
        jpMain.add(filler1);
        jpMain.add(jSeparator5);

        // The first cell is an empty label, so the "Scale", "Offset" and "Average" headers line up
        // above the value columns. Each later row starts with its row label.
        jPanel2.setLayout(new GridLayout(4, 4, 10, 10));
        jPanel2.add(jjEmpty1);

        jlScale.setHorizontalAlignment(SwingConstants.CENTER);
        jlScale.setText("Scale");
        jPanel2.add(jlScale);

        jlOffset.setHorizontalAlignment(SwingConstants.CENTER);
        jlOffset.setText("Offset");
        jPanel2.add(jlOffset);

        jlAverage.setHorizontalAlignment(SwingConstants.CENTER);
        jlAverage.setText("Average");
        jPanel2.add(jlAverage);

        jlTemperature.setText("Temperature");
        jPanel2.add(jlTemperature);

        jpTempScale.setLayout(new BoxLayout(jpTempScale, BoxLayout.LINE_AXIS));
        jpTempScale.add(jcbTempScale);

        jtTempScale.setText("1.0000");
        jtTempScale.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpTempScale.add(jtTempScale);

        jPanel2.add(jpTempScale);

        jpTempOffset.setLayout(new BoxLayout(jpTempOffset, BoxLayout.LINE_AXIS));
        jpTempOffset.add(jcbTempOffset);

        jtTempOffset.setText("0.00");
        jtTempOffset.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpTempOffset.add(jtTempOffset);

        jPanel2.add(jpTempOffset);

        jpTempAverage.setLayout(new BoxLayout(jpTempAverage, BoxLayout.LINE_AXIS));
        jpTempAverage.add(jcbTempAverage);

        jtTempAverage.setText("1");
        jtTempAverage.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpTempAverage.add(jtTempAverage);

        jPanel2.add(jpTempAverage);

        jlHumidity.setText("Vzdušná vlhkost (%)");
        jPanel2.add(jlHumidity);

        jpHumidityScale.setLayout(new BoxLayout(jpHumidityScale, BoxLayout.LINE_AXIS));
        jpHumidityScale.add(jcbHumidityScale);

        jtHumidityScale.setText("1.0000");
        jtHumidityScale.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpHumidityScale.add(jtHumidityScale);

        jPanel2.add(jpHumidityScale);

        jpHumidityOffset.setLayout(new BoxLayout(jpHumidityOffset, BoxLayout.LINE_AXIS));
        jpHumidityOffset.add(jcbHumidityOffset);

        jtHumidityOffset.setText("0.00");
        jtHumidityOffset.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpHumidityOffset.add(jtHumidityOffset);

        jPanel2.add(jpHumidityOffset);

        jpHumidityAverage.setLayout(new BoxLayout(jpHumidityAverage, BoxLayout.LINE_AXIS));
        jpHumidityAverage.add(jcbHumidityAverage);

        jtHumidityAverage.setText("1");
        jtHumidityAverage.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpHumidityAverage.add(jtHumidityAverage);

        jPanel2.add(jpHumidityAverage);

        jlResistance.setText("Odpor dřeva");
        jPanel2.add(jlResistance);

        jpResistanceScale.setLayout(new BoxLayout(jpResistanceScale, BoxLayout.LINE_AXIS));
        jpResistanceScale.add(jcbResistanceScale);

        jtResistanceScale.setText("1.0000");
        jtResistanceScale.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpResistanceScale.add(jtResistanceScale);

        jPanel2.add(jpResistanceScale);

        jpResistanceOffset.setLayout(new BoxLayout(jpResistanceOffset, BoxLayout.LINE_AXIS));
        jpResistanceOffset.add(jcbResistanceOffset);

        jtResistanceOffset.setText("0.00");
        jtResistanceOffset.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpResistanceOffset.add(jtResistanceOffset);

        jPanel2.add(jpResistanceOffset);

        jpResistanceAverage.setLayout(new BoxLayout(jpResistanceAverage, BoxLayout.LINE_AXIS));
        jpResistanceAverage.add(jcbResistanceAverage);

        jtResistanceAverage.setText("1");
        jtResistanceAverage.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpResistanceAverage.add(jtResistanceAverage);

        jPanel2.add(jpResistanceAverage);

        jpMain.add(jPanel2);
        jpMain.add(filler2);
        jpMain.add(jSeparator4);

        // The fourth column has no values. The empty labels jlEmpty4 and jlEmpty3 fill it so the A
        // and B columns keep their place.
        jPanel3.setLayout(new GridLayout(3, 4, 10, 10));
        jPanel3.add(jlEmpty2);

        jlA.setHorizontalAlignment(SwingConstants.CENTER);
        jlA.setText("A");
        jPanel3.add(jlA);

        jlB.setHorizontalAlignment(SwingConstants.CENTER);
        jlB.setText("B");
        jPanel3.add(jlB);
        jPanel3.add(jlEmpty4);

        jlMoisture.setText("Vlhkost dřeva (%)");
        jPanel3.add(jlMoisture);

        jpMoistureA.setLayout(new BoxLayout(jpMoistureA, BoxLayout.LINE_AXIS));
        jpMoistureA.add(jcbMoistureAAe);

        // The moisture and material fields get no default text here, because init always sets it
        // from sensorValues.
        jtMoistureAAe.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpMoistureA.add(jtMoistureAAe);

        jPanel3.add(jpMoistureA);

        jpMoistureB.setLayout(new BoxLayout(jpMoistureB, BoxLayout.LINE_AXIS));
        jpMoistureB.add(jcbMoistureB);

        jtMoistureB.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpMoistureB.add(jtMoistureB);

        jPanel3.add(jpMoistureB);
        jPanel3.add(jlEmpty3);

        jlMaterial.setText("Material");
        jPanel3.add(jlMaterial);

        jpMaterialA.setLayout(new BoxLayout(jpMaterialA, BoxLayout.LINE_AXIS));
        jpMaterialA.add(jcbMaterialA);

        jtMaterialA.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpMaterialA.add(jtMaterialA);

        jPanel3.add(jpMaterialA);

        jpMaterialB.setLayout(new BoxLayout(jpMaterialB, BoxLayout.LINE_AXIS));
        jpMaterialB.add(jcbMaterialB);

        jtMaterialB.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                validateJtValues(evt);
            }
        });
        jpMaterialB.add(jtMaterialB);

        jPanel3.add(jpMaterialB);

        jpMain.add(jPanel3);
        jpMain.add(jlEmpty5);
        jpMain.add(filler3);
        jpMain.add(jSeparator1);

        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCancelActionPerformed(evt);
            }
        });

        jbSave.setText("Save");
        jbSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSaveActionPerformed(evt);
            }
        });

        // Pushes Save and Cancel to the right, each 100 pixels wide, with a flexible gap on the
        // left.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(267, Short.MAX_VALUE)
                .addComponent(jbSave, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbSave)
                .addComponent(jbCancel))
                .addContainerGap())
                );

        jpMain.add(jPanel4);

        // jpMain is fixed at a preferred width of 482 and fills the content pane vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.PREFERRED_SIZE, 482, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // pack sets the dialog size here. The centring in init depends on that size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Picks the range rule in highlightJt. description is the only string rule; all the others
     * parse numbers.
     */
    private enum CalibFieldType {

        samplingrate,
        average,
        offset,
        resistanceOffset,
        scale,
        dbl,
        description
    }

    /**
     * Check input number and highlights conteiner depending on string to double
     * or integer conversion
     *
     * @param jt
     * @param fieldType defined by enum type
     */
    private boolean highlightJt(JTextField jt, CalibFieldType fieldType) {

        // Stays false for any case the switch does not handle, so such a field would be painted
        // red.
        boolean valid = false;

        // Ranges: samplingrate is an int from 1 to 3600, average an int from 1 to 32, offset a
        // double from -100 to 100, resistanceOffset an int from -32000 to 32000, scale a double
        // from -2 to 2, dbl any parsable double, and description a string of length 0 to 64. The
        // bounds are passed to Validation unchanged, so whether they are inclusive depends on that
        // class.
        switch (fieldType) {
            case samplingrate:
                valid = Validation.checkInt(jt.getText(), 1, 3600);
                break;
            case average:
                valid = Validation.checkInt(jt.getText(), 1, 32);
                break;
            case offset:
                valid = Validation.checkDouble(jt.getText(), -100.0, 100.0);
                break;
            case resistanceOffset:
                valid = Validation.checkInt(jt.getText(), -32000, 32000);
                break;
            case scale:
                valid = Validation.checkDouble(jt.getText(), -2.0, 2.0);
                break;
            case dbl:
                valid = Validation.checkDouble(jt.getText());
                break;
            case description:
                valid = Validation.checkString(jt.getText(), 0, 64);
                break;
            default:
                break;
        }

        // The text colour is the only feedback on the field. The return value lets checkJtValues
        // combine the results of all fields.
        if (valid) {
            jt.setForeground(foreground);
        } else {
            jt.setForeground(Color.red);
        }
        return valid;
    }

    /**
     * True when every checked field that can be edited passes its rule in highlightJt, so a field
     * shown in red stops a save; the types follow the order of jtf.
     */
    private boolean checkJtValues() {
        // For example, index 8 is jtResistanceOffset with the resistanceOffset rule, and index 10
        // is jtMoistureAAe with dbl.
        CalibFieldType[] types = {CalibFieldType.samplingrate, CalibFieldType.average, CalibFieldType.average, CalibFieldType.average,
            CalibFieldType.offset, CalibFieldType.scale, CalibFieldType.offset, CalibFieldType.scale, CalibFieldType.resistanceOffset, CalibFieldType.scale,
            CalibFieldType.dbl, CalibFieldType.dbl, CalibFieldType.dbl, CalibFieldType.dbl};
        boolean valid = true;
        for (int i = 0; i < jtf.length; i++) {
            // Uses &= instead of a short-circuit test, so every checked field is still recoloured
            // after the first failure.
            if (jcb[i].isSelected() && jcb[i].isEnabled()) {
                valid &= highlightJt(jtf[i], types[i]);
            }
        }
        return valid;
    }

    /**
     * Recolours all fourteen fields whatever their checkbox or enabled state, so an unchecked
     * field can show red here while save still accepts it. The event argument is not read.
     */
    private void validateJtValues(FocusEvent evt) {
        highlightJt(jtSamplingrate, CalibFieldType.samplingrate);
        highlightJt(jtTempAverage, CalibFieldType.average);
        highlightJt(jtTempOffset, CalibFieldType.offset);
        highlightJt(jtTempScale, CalibFieldType.scale);
        highlightJt(jtHumidityAverage, CalibFieldType.average);
        highlightJt(jtHumidityOffset, CalibFieldType.offset);
        highlightJt(jtHumidityScale, CalibFieldType.scale);
        highlightJt(jtResistanceAverage, CalibFieldType.average);
        highlightJt(jtResistanceOffset, CalibFieldType.resistanceOffset);
        highlightJt(jtResistanceScale, CalibFieldType.scale);
        highlightJt(jtMoistureAAe, CalibFieldType.dbl);
        highlightJt(jtMoistureB, CalibFieldType.dbl);
        highlightJt(jtMaterialA, CalibFieldType.dbl);
        highlightJt(jtMaterialB, CalibFieldType.dbl);
    }

    /**
     * First validates the fields, then for each index applies the value through a reflected setter
     * and, for a template, stores the SET or NOACTION action. Finally it queues a hardware write
     * for a sensor and closes.
     */
    private void jbSaveActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jbSaveActionPerformed

        // On failure the dialog stays open, so the user can correct the red fields.
        if (!checkJtValues()) {
            Message.error("Input values is not valid numbers for calibration.");
            return;
        }

        // Only samplingrate and the three averages use int setters. The resistance offset, though
        // checked as an integer, is passed to a double setter.
        boolean[] isInt = new boolean[]{true, true, true, true, false, false, false, false, false, false, false, false, false, false};

        // setters and template actions are looked up by name from the fields array
        for (int i = 0; i < fields.length; i++) {
            try {
                // For example, "tempAverage" gives the setter name used with int.class, and the
                // "Action" suffix gives the template setter that takes an AtributeAction.
                String methodName = "set" + StringUtils.capitalize(fields[i]);

                // Values in unchecked fields are not written, so the object keeps its earlier
                // value for them.
                if (jcb[i].isSelected()) {
                    if (isInt[i]) {
                        Method m = SensorValueInterface.class.getMethod(methodName, int.class);
                        // checkJtValues() has refused text that these cannot parse.
                        m.invoke(sensorValues, Integer.parseInt(jtf[i].getText()));
                    } else {
                        Method m = SensorValueInterface.class.getMethod(methodName, double.class);
                        m.invoke(sensorValues, Double.parseDouble(jtf[i].getText()));
                    }
                }
                // Runs for every field, checked or not, so the template records NOACTION for each
                // unchecked field.
                if (isTemplateSetting) {
                    Method m2 = SensorSettingTemplate.class.getMethod(methodName + "Action", AtributeAction.class);
                    m2.invoke(sensorValues, (jcb[i].isSelected() ? AtributeAction.SET : AtributeAction.NOACTION));
                }
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                // A failed lookup or call is logged and only skips that field. The loop goes on to
                // the remaining indices.
                Log.loguj(ex);
            }
        }

        // Only the Sensor constructor sets autoWrite. The write job gets the same object that the
        // setters have just updated.
        if (autoWrite) {
            Processing.getInstance().add(new ProcessWriteCalibration((Sensor) sensorValues));
        }

        // The dialog is disposed only after the setters and the optional queueing, so a modal
        // caller sees the updated values once it resumes.
        dispose();
    }// GEN-LAST:event_jbSaveActionPerformed

    /**
     * Closes without calling any setter, so edits in the fields are dropped.
     */
    private void jbCancelActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jbCancelActionPerformed

        dispose();
    }// GEN-LAST:event_jbCancelActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JButton jbCancel;
    private JButton jbSave;
    private JCheckBox jcbHumidityAverage;
    private JCheckBox jcbHumidityOffset;
    private JCheckBox jcbHumidityScale;
    private JCheckBox jcbMaterialA;
    private JCheckBox jcbMaterialB;
    private JCheckBox jcbMoistureAAe;
    private JCheckBox jcbMoistureB;
    private JCheckBox jcbResistanceAverage;
    private JCheckBox jcbResistanceOffset;
    private JCheckBox jcbResistanceScale;
    private JCheckBox jcbSamplingrate;
    private JCheckBox jcbTempAverage;
    private JCheckBox jcbTempOffset;
    private JCheckBox jcbTempScale;
    private JLabel jjEmpty1;
    private JLabel jlA;
    private JLabel jlAverage;
    private JLabel jlB;
    private JLabel jlEmpty2;
    private JLabel jlEmpty3;
    private JLabel jlEmpty4;
    private JLabel jlEmpty5;
    private JLabel jlEmpty6;
    private JLabel jlEmpty7;
    private JLabel jlHumidity;
    private JLabel jlMaterial;
    private JLabel jlMoisture;
    private JLabel jlOffset;
    private JLabel jlResistance;
    private JLabel jlSamplingRate;
    private JLabel jlScale;
    private JLabel jlTemperature;
    private JPanel jpHumidityAverage;
    private JPanel jpHumidityOffset;
    private JPanel jpHumidityScale;
    private JPanel jpMain;
    private JPanel jpMaterialA;
    private JPanel jpMaterialB;
    private JPanel jpMoistureA;
    private JPanel jpMoistureB;
    private JPanel jpResistanceAverage;
    private JPanel jpResistanceOffset;
    private JPanel jpResistanceScale;
    private JPanel jpSamplingRate;
    private JPanel jpTempAverage;
    private JPanel jpTempOffset;
    private JPanel jpTempScale;
    private JTextField jtHumidityAverage;
    private JTextField jtHumidityOffset;
    private JTextField jtHumidityScale;
    private JTextField jtMaterialA;
    private JTextField jtMaterialB;
    private JTextField jtMoistureAAe;
    private JTextField jtMoistureB;
    private JTextField jtResistanceAverage;
    private JTextField jtResistanceOffset;
    private JTextField jtResistanceScale;
    private JTextField jtSamplingrate;
    private JTextField jtTempAverage;
    private JTextField jtTempOffset;
    private JTextField jtTempScale;
    // End of variables declaration//GEN-END:variables
}
