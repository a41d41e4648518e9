/*
 * Modal dialog that drives a NewSensorsTool and shows its status in a large label. The tool gets
 * this window in its constructor, and the public setInfoColor, setInfoText and setInfoDefault
 * methods let code holding the window change that label. The Start/Stop button toggles the tool:
 * the first Start calls start(), a Start after the tool is alive calls restartTool(), and Stop
 * calls stopTool(). Every dispose, whether from Close or the window's close box, fires
 * windowClosed and so terminateTool. Two further buttons open InfoWindow and CalibrationWindow on
 * the tool's template sensor, with the main frame as their parent.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

import tools.NewSensorsTool;

public final class NewSensorsToolWindow extends JDialog {

    private final String START_STRING = "Start";
    private final String STOP_STRING = "Stop";
    /**
     * Created once per dialog and ended by terminateTool when the dialog closes.
     */
    private final NewSensorsTool tool;
    /**
     * Kept so the info and calibration windows are parented to the main frame rather than to this
     * dialog.
     */
    private final JFrame parentFrame;

    public NewSensorsToolWindow(JFrame parent) {
        super(parent, "", true);
        parentFrame = parent;
        initComponents();
        // Built after initComponents, so jlInfo and the other widgets exist before the tool holds
        // a reference to this window.
        tool = new NewSensorsTool(this);
        jbStartStop.setText(START_STRING);
        // Derives a 40-point version of the label's current font for the large status text.
        jlInfo.setFont(jlInfo.getFont().deriveFont(40.0f));
        // Replaces the "jLabel1" placeholder set in initComponents with the idle state.
        setInfoDefault();

        // Centering relies on the size fixed by pack() in initComponents.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - this.getSize().width) / 2, (dim.height - this.getSize().height) / 2);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jpMain = new JPanel();
        jlInfo = new JLabel();
        jScrollPane1 = new JScrollPane();
        jtaValues = new JTextArea();
        jSeparator1 = new JSeparator();
        jbSetValues = new JButton();
        jbSetCalibration = new JButton();
        jPanel4 = new JPanel();
        jbClose = new JButton();
        jbStartStop = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New sensor tool");
        setResizable(false);
        // windowClosed fires after dispose, which DISPOSE_ON_CLOSE and the Close button both
        // trigger, so both paths reach formWindowClosed.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jlInfo.setText("jLabel1");

        jtaValues.setColumns(20);
        jtaValues.setRows(5);
        jScrollPane1.setViewportView(jtaValues);

        jbSetValues.setText("Set info and address");
        jbSetValues.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSetValuesActionPerformed(evt);
            }
        });

        jbSetCalibration.setText("Set calibration");
        jbSetCalibration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbSetCalibrationActionPerformed(evt);
            }
        });

        GroupLayout jpMainLayout = new GroupLayout(jpMain);
        jpMain.setLayout(jpMainLayout);
        jpMainLayout.setHorizontalGroup(
            jpMainLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jSeparator1)
            .addGroup(jpMainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jpMainLayout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jpMainLayout.createSequentialGroup()
                        .addComponent(jbSetValues, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jbSetCalibration, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addComponent(jlInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jpMainLayout.setVerticalGroup(
            jpMainLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jpMainLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlInfo, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jpMainLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jbSetValues)
                    .addComponent(jbSetCalibration))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
        );

        // jPanel4 is an empty spacer whose width can grow without limit, pushing Start/Stop and
        // Close to the right edge.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jbClose.setText("Close");
        jbClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCloseActionPerformed(evt);
            }
        });

        jbStartStop.setText("Start");
        jbStartStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbStartStopActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jbStartStop, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jbClose, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jbClose)
                        .addComponent(jbStartStop)))
                .addContainerGap())
        );

        // pack() sets the size the constructor uses to center the dialog.
        pack();
    }
    // </editor-fold>

    public void setInfoColor(Color color) {
        jlInfo.setForeground(color);
    }

    public void setInfoText(String text) {
        jlInfo.setText(text);
    }

    /**
     * The idle look: grey "No active", also shown right after construction.
     */
    public void setInfoDefault() {
        jlInfo.setForeground(Color.gray);
        jlInfo.setText("No active");
    }

    private void jbStartStopActionPerformed(ActionEvent evt) {
        // Switching on the label works because START_STRING and STOP_STRING are final fields set
        // from literals, which makes them constant expressions; with no default branch, any other
        // text does nothing.
        switch (jbStartStop.getText()) {
            case START_STRING:
                // start() is used only while the tool is not alive; once it is alive, a later
                // Start goes through restartTool instead.
                if (tool.isAlive()) {
                    tool.restartTool();
                } else {
                    tool.start();
                }
                jbStartStop.setText(STOP_STRING);
                break;
            case STOP_STRING:
                tool.stopTool();
                jbStartStop.setText(START_STRING);
                break;
        }
    }

    /**
     * Disposing fires windowClosed, so Close also ends the tool through formWindowClosed.
     */
    private void jbCloseActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void jbSetValuesActionPerformed(ActionEvent evt) {
        // Both this window and the calibration window receive the same template sensor object from
        // the tool.
        InfoWindow iw = new InfoWindow(parentFrame, tool.getTemplateSensor());
        iw.setVisible(true);
    }

    private void jbSetCalibrationActionPerformed(ActionEvent evt) {
        CalibrationWindow cw = new CalibrationWindow(parentFrame, tool.getTemplateSensor());
        cw.setVisible(true);
    }

    /**
     * Runs on every close, whether or not the tool was ever started.
     */
    private void formWindowClosed(WindowEvent evt) {
        tool.terminateTool();
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JButton jbClose;
    private JButton jbSetCalibration;
    private JButton jbSetValues;
    private JButton jbStartStop;
    private JLabel jlInfo;
    private JPanel jpMain;
    private JTextArea jtaValues;
    // End of variables declaration
// </editor-fold>  
}
