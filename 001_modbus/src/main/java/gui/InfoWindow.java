/*
 * Edits a SensorSettingTemplate: which of six sensor values (new address, type, serial number, HW,
 * FW, chip code) get programmed, and with what values. The constructor copies the template's
 * values and actions into text fields, combo boxes and check boxes. setChecks maps each action
 * onto a "set" box and an optional "+1" box, and getAction maps them back. On Ok, the address and
 * serial number are validated first, then each checked value is stored, and the action of all six
 * values is always rewritten. Cancel or closing leaves the template untouched.
 */
package gui;

import fce.Validation;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import sensor.AtributeAction;
import sensor.SensorSettingTemplate;
import sensor.Version;

/**
 * Modal dialog for the info and the new address of a sensor template. A checked box stores the
 * value with the action SET, or SET_INCREMENT when its "+1" box is checked too; a clear box stores
 * NOACTION.
 */
public class InfoWindow extends JDialog {

    /**
     * The template is changed in place, so the caller sees Ok's changes through its own reference
     * after the modal dialog returns.
     */
    private final SensorSettingTemplate template;

    /**
     * Modal: the caller's setVisible blocks until Ok or Cancel disposes the dialog.
     */
    public InfoWindow(JFrame parent, SensorSettingTemplate template) {
        super(parent, "", true);
        // initComponents must run first, because the fields filled below are null until it does.
        initComponents();
        this.template = template;

        // The values are shown even when their action is NOACTION, so switching a box on starts
        // from the template's last value.
        jtfNewAddress.setText(String.valueOf(template.getNewAddress()));
        // JComboBox.setSelectedItem leaves the selection unchanged for an item that is not in the
        // list. A type missing from the list, including a null that String.valueOf turns into
        // "null", therefore shows the first item "---".
        jtfSensorType.setSelectedItem(String.valueOf(template.getSensorType()));
        jtfSN.setText(String.valueOf(template.getSN()));
        // A missing version shows as an empty field instead of "null".
        jtfHW.setText(template.getHW() == null ? "" : template.getHW().toString());
        jtfFW.setText(template.getFW() == null ? "" : template.getFW().toString());
        jtfChipCode.setSelectedItem(String.valueOf(template.getChipCode()));

        // Only the address and serial number have a "+1" box; the other four pass null.
        setChecks(jcbNewAddress, jcbNewAddressIncrement, template.getNewAddressAction());
        setChecks(jcbSensorType, null, template.getSensorTypeAction());
        setChecks(jcbSN, jcbSNIncrement, template.getSNAction());
        setChecks(jcbHW, null, template.getHWAction());
        setChecks(jcbFW, null, template.getFWAction());
        setChecks(jcbChipCode, null, template.getChipCodeAction());

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
    }

    /**
     * SET_INCREMENT ticks both boxes and SET ticks only the first. Any other action clears both
     * boxes.
     */
    private void setChecks(JCheckBox set, JCheckBox increment, AtributeAction action) {
        set.setSelected(action == AtributeAction.SET || action == AtributeAction.SET_INCREMENT);
        if (increment != null) {
            increment.setSelected(action == AtributeAction.SET_INCREMENT);
        }
    }

    /**
     * A ticked "+1" box has no effect while its main box is clear: the result is then NOACTION.
     * Passing null for the increment box can only give SET or NOACTION.
     */
    private AtributeAction getAction(JCheckBox set, JCheckBox increment) {
        if (!set.isSelected()) {
            return AtributeAction.NOACTION;
        }
        return increment != null && increment.isSelected() ? AtributeAction.SET_INCREMENT : AtributeAction.SET;
    }

    /**
     * Suppresses unchecked warnings raised by giving generic models to raw JComboBox fields.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jpMain = new JPanel();
        jPanel2 = new JPanel();
        jlNewAddress = new JLabel();
        jpNewAddress = new JPanel();
        jcbNewAddress = new JCheckBox();
        jtfNewAddress = new JTextField();
        jcbNewAddressIncrement = new JCheckBox();
        jlSensorType = new JLabel();
        jpSensorType = new JPanel();
        jcbSensorType = new JCheckBox();
        jtfSensorType = new JComboBox<>();
        jlEmpty1 = new JLabel();
        jlSN = new JLabel();
        jpSN = new JPanel();
        jcbSN = new JCheckBox();
        jtfSN = new JTextField();
        jcbSNIncrement = new JCheckBox();
        jlHW = new JLabel();
        jpHW = new JPanel();
        jcbHW = new JCheckBox();
        jtfHW = new JTextField();
        jlEmpty2 = new JLabel();
        jlFW = new JLabel();
        jpFW = new JPanel();
        jcbFW = new JCheckBox();
        jtfFW = new JTextField();
        jlEmpty3 = new JLabel();
        jlChipCode = new JLabel();
        jpChipCode = new JPanel();
        jcbChipCode = new JCheckBox();
        jtfChipCode = new JComboBox<>();
        jlEmpty4 = new JLabel();
        jPanel4 = new JPanel();
        jbOk = new JButton();
        jbCancel = new JButton();

        // Closing the window counts as Cancel: the template is not changed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sensor template info");
        setResizable(false);

        jpMain.setLayout(new BoxLayout(jpMain, BoxLayout.PAGE_AXIS));

        // GridLayout fills row by row, six rows of three cells: a label, a panel holding the check
        // box with its field, and a "+1" box or an empty label.
        jPanel2.setLayout(new GridLayout(6, 3, 10, 10));

        jlNewAddress.setText("New address");
        jPanel2.add(jlNewAddress);
        // The check box and the field share one grid cell, side by side.
        jpNewAddress.setLayout(new BoxLayout(jpNewAddress, BoxLayout.LINE_AXIS));
        jpNewAddress.add(jcbNewAddress);
        jpNewAddress.add(jtfNewAddress);
        jPanel2.add(jpNewAddress);
        jcbNewAddressIncrement.setText("+1");
        jPanel2.add(jcbNewAddressIncrement);

        jlSensorType.setText("Sensor type");
        jPanel2.add(jlSensorType);
        jpSensorType.setLayout(new BoxLayout(jpSensorType, BoxLayout.LINE_AXIS));
        jpSensorType.add(jcbSensorType);
        // The first item, "---", is the one shown when the template's type is not in this list.
        jtfSensorType.setModel(new DefaultComboBoxModel<>(new String[]{"---", "HT", "MT", "MHT01", "MHT02", "MHT03", "FHT00"}));
        jpSensorType.add(jtfSensorType);
        jPanel2.add(jpSensorType);
        // Fills the third cell so the next row starts in the first column.
        jPanel2.add(jlEmpty1);

        jlSN.setText("Serial number");
        jPanel2.add(jlSN);
        jpSN.setLayout(new BoxLayout(jpSN, BoxLayout.LINE_AXIS));
        jpSN.add(jcbSN);
        jpSN.add(jtfSN);
        jPanel2.add(jpSN);
        jcbSNIncrement.setText("+1");
        jPanel2.add(jcbSNIncrement);

        jlHW.setText("HW version");
        jPanel2.add(jlHW);
        jpHW.setLayout(new BoxLayout(jpHW, BoxLayout.LINE_AXIS));
        jpHW.add(jcbHW);
        jpHW.add(jtfHW);
        jPanel2.add(jpHW);
        jPanel2.add(jlEmpty2);

        jlFW.setText("FW version");
        jPanel2.add(jlFW);
        jpFW.setLayout(new BoxLayout(jpFW, BoxLayout.LINE_AXIS));
        jpFW.add(jcbFW);
        jpFW.add(jtfFW);
        jPanel2.add(jpFW);
        jPanel2.add(jlEmpty3);

        jlChipCode.setText("Chip code");
        jPanel2.add(jlChipCode);
        jpChipCode.setLayout(new BoxLayout(jpChipCode, BoxLayout.LINE_AXIS));
        jpChipCode.add(jcbChipCode);
        // As with the sensor type, "---" is what an unknown chip code shows.
        jtfChipCode.setModel(new DefaultComboBoxModel<>(new String[]{"---", "SHT21", "SHT25", "MCP9800", "SHT31"}));
        jpChipCode.add(jtfChipCode);
        jPanel2.add(jpChipCode);
        // Fills the last row's third cell, which keeps the grid at exactly six by three.
        jPanel2.add(jlEmpty4);

        jpMain.add(jPanel2);

        jbOk.setText("Ok");
        jbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbOkActionPerformed(evt);
            }
        });

        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jbOk, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbOk)
                .addComponent(jbCancel)))
                );

        jpMain.add(jPanel4);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );

        // Packing here sets the size that the constructor reads when it centres the dialog.
        pack();
    }
    // </editor-fold>

    /**
     * The address and serial number are numbers only when their boxes are checked; the serial
     * number register is read back signed, so it stays under 32768.
     */
    private void jbOkActionPerformed(ActionEvent evt) {
        // With ||, a field whose box is clear is never parsed, so it may hold any text. Serial
        // number 32767 passes and 32768 is refused. Address 0 and 256 are both refused.
        if ((jcbNewAddress.isSelected() && !Validation.checkInt(jtfNewAddress.getText(), 1, 255))
                || (jcbSN.isSelected() && !Validation.checkInt(jtfSN.getText(), 0, 32767))) {
            // Returning before any setter runs leaves the template wholly unchanged and the dialog
            // open, so the user can correct the field.
            Message.error("Input values is not valid numbers for sensor info.");
            return;
        }
        // Only checked values are copied. An unchecked value keeps its old content in the
        // template, but its action below becomes NOACTION.
        if (jcbNewAddress.isSelected()) {
            // The validation above already accepted this text, so parseInt cannot throw here.
            template.setNewAddress(Integer.parseInt(jtfNewAddress.getText()));
        }
        if (jcbSensorType.isSelected()) {
            template.setSensorType((String) jtfSensorType.getSelectedItem());
        }
        if (jcbSN.isSelected()) {
            template.setSN(Integer.parseInt(jtfSN.getText()));
        }
        if (jcbHW.isSelected()) {
            // The HW and FW text goes straight to Version without any check of its own here.
            template.setHW(new Version(jtfHW.getText()));
        }
        if (jcbFW.isSelected()) {
            template.setFW(new Version(jtfFW.getText()));
        }
        if (jcbChipCode.isSelected()) {
            template.setChipCode((String) jtfChipCode.getSelectedItem());
        }
        // All six actions are written even when nothing was checked. For example, address box and
        // "+1" both ticked give SET_INCREMENT, which the tool test sees as address 20 for the
        // first sensor and 21 for the next.
        template.setNewAddressAction(getAction(jcbNewAddress, jcbNewAddressIncrement));
        template.setSensorTypeAction(getAction(jcbSensorType, null));
        template.setSNAction(getAction(jcbSN, jcbSNIncrement));
        template.setHWAction(getAction(jcbHW, null));
        template.setFWAction(getAction(jcbFW, null));
        template.setChipCodeAction(getAction(jcbChipCode, null));
        // Disposing ends the modal wait, so the caller reads the updated template right after
        // this.
        dispose();
    }

    private void jbCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JButton jbCancel;
    private JButton jbOk;
    private JCheckBox jcbChipCode;
    private JCheckBox jcbFW;
    private JCheckBox jcbHW;
    private JCheckBox jcbNewAddress;
    private JCheckBox jcbNewAddressIncrement;
    private JCheckBox jcbSN;
    private JCheckBox jcbSNIncrement;
    private JCheckBox jcbSensorType;
    private JLabel jlChipCode;
    private JLabel jlEmpty1;
    private JLabel jlEmpty2;
    private JLabel jlEmpty3;
    private JLabel jlEmpty4;
    private JLabel jlFW;
    private JLabel jlHW;
    private JLabel jlNewAddress;
    private JLabel jlSN;
    private JLabel jlSensorType;
    private JPanel jpChipCode;
    private JPanel jpFW;
    private JPanel jpHW;
    private JPanel jpMain;
    private JPanel jpNewAddress;
    private JPanel jpSN;
    private JPanel jpSensorType;
    /**
     * Named like a text field, but a combo box whose selected item is stored as the chip code.
     */
    private JComboBox jtfChipCode;
    private JTextField jtfFW;
    private JTextField jtfHW;
    private JTextField jtfNewAddress;
    private JTextField jtfSN;
    private JComboBox jtfSensorType;
    // End of variables declaration
// </editor-fold>  
}
