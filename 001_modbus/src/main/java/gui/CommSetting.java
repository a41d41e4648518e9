/*
 * Shows one sensor's baud rate and parity as combo box selections and, on Save, writes the chosen
 * values into that Sensor and queues a ProcessWriteConfig on the shared Processing queue before
 * closing. The constructor builds the components first and only then selects items from the
 * sensor's combo box indexes. Save turns the indexes back into Baudrate and Parity constants by
 * position in values(), so the item order in Constants and the declaration order of both enums
 * must stay the same. Cancel or closing the window only disposes and leaves the sensor as it was.
 */
package gui;

import fce.Constants;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import processing.ProcessWriteConfig;
import processing.Processing;

import sensor.Baudrate;
import sensor.Parity;
import sensor.Sensor;

/**
 * Modal dialog for the baud rate and parity of one sensor; Save writes them to the sensor.
 */
public class CommSetting extends JDialog {

    private final Sensor sensor;

    public CommSetting(JFrame parent, Sensor sensor) {
        // Modal, so the owner's setVisible call blocks until the dialog is disposed; the empty
        // title is replaced once the sensor is known.
        super(parent, "", true);
        // The combo boxes are null until initComponents runs, so it must come before any selection
        // is set.
        initComponents();
        this.sensor = sensor;
        setTitle("Communication setting of sensor " + sensor.getXAddress());
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or past
        // the last item, so the sensor's index must fall within the seven Constants.baudrates
        // entries.
        jcbBaudrate.setSelectedIndex(sensor.getBaudrateComboBoxIndex());
        jcbParity.setSelectedIndex(sensor.getParityComboBoxIndex());

        // Centres the dialog on the screen from its packed size. For example, a 1920 pixel wide
        // screen and a 300 pixel wide dialog give x = 810.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
    }

    /**
     * The raw JComboBox fields take generic models, which would otherwise raise unchecked
     * warnings.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jpMain = new JPanel();
        jPanel2 = new JPanel();
        jlBaudrate = new JLabel();
        jcbBaudrate = new JComboBox<>();
        jlParity = new JLabel();
        jcbParity = new JComboBox<>();
        jPanel4 = new JPanel();
        jbSave = new JButton();
        jbCancel = new JButton();

        // Closing the window behaves like Cancel: nothing is written.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jpMain.setLayout(new BoxLayout(jpMain, BoxLayout.PAGE_AXIS));

        // Two rows of label and combo box, with 10 pixel gaps.
        jPanel2.setLayout(new GridLayout(2, 2, 10, 10));

        jlBaudrate.setText("Rychlost");
        jPanel2.add(jlBaudrate);

        // Item i of Constants.baudrates stands for Baudrate.values()[i], so the item order here
        // fixes which constant Save picks.
        jcbBaudrate.setModel(new DefaultComboBoxModel<>(Constants.baudrates));
        jPanel2.add(jcbBaudrate);

        jlParity.setText("Parita");
        jPanel2.add(jlParity);

        jcbParity.setModel(new DefaultComboBoxModel<>(Constants.parity));
        jPanel2.add(jcbParity);

        jpMain.add(jPanel2);

        jbSave.setText("Save");
        jbSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSaveActionPerformed(evt);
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
        // The flexible gap on the left pushes both 100 pixel buttons to the right edge.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jbSave, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbSave)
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
     * The combo box indexes are the codes of Baudrate and Parity.
     */
    private void jbSaveActionPerformed(ActionEvent evt) {
        // The index is used directly as the enum position. For example, choosing "19200" gives
        // index 4 and so the fifth Baudrate constant.
        sensor.setBaudrate(Baudrate.values()[jcbBaudrate.getSelectedIndex()]);
        sensor.setParity(Parity.values()[jcbParity.getSelectedIndex()]);
        // The sensor's fields are set before the process is queued. The write is not done here;
        // the Processing timer in Main runs the queue every 10 ms.
        Processing.getInstance().add(new ProcessWriteConfig(sensor));
        // The dialog closes without waiting for the queued write to finish.
        dispose();
    }

    private void jbCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JButton jbCancel;
    private JButton jbSave;
    /**
     * Raw types, which is why initComponents carries the unchecked suppression.
     */
    private JComboBox jcbBaudrate;
    private JComboBox jcbParity;
    private JLabel jlBaudrate;
    private JLabel jlParity;
    private JPanel jpMain;
    // End of variables declaration
// </editor-fold>  
}
