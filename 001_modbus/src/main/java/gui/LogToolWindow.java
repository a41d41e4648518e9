/*
 * Modal dialog that sets up the shared LogTool instance and starts or stops it. The user picks an
 * output file and a period in seconds, and the dialog stores those choices and the
 * close-after-action flag through LastValues so they come back next time. The constructor builds
 * the widgets first and then loads the saved values, including a spinner model whose step size
 * grows with the period. Every spinner change goes through jtfPeriodStateChanged, which rewrites
 * the readable time label and resets the step size. The Start/Stop button text mirrors LogTool's
 * running state and decides what the next click does.
 */
package gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tools.LogTool;

public class LogToolWindow extends JDialog {

    /**
     * The button label is the dialog's state: jbStartStopActionPerformed compares against these
     * two constants, so the text set in setStartStopButtonText and the checks must use the same
     * strings.
     */
    private final String START_STRING = "Start";
    private final String STOP_STRING = "Stop";
    /**
     * The spinner accepts 1 to 3600 seconds, so the longest period is one hour.
     */
    private final int SPINER_MIN = 1;
    private final int SPINER_MAX = 60 * 60;

    public LogToolWindow(JFrame parent) {
        super(parent, "", true);
        initComponents();
        setStartStopButtonText();
        // Runs after initComponents, replacing the "jTextField1" placeholder that the generated
        // code put in the field.
        jtfFilename.setText(LastValues.loadString("logFilename"));
        int initValue = LastValues.loadInt("logPeriod");
        // The step size follows the loaded value, e.g. a saved 90 s gives a step of 30.
        int initStepSize = getStepSize(initValue);
        // The saved period must lie in 1..3600, because the SpinnerNumberModel constructor throws
        // IllegalArgumentException when the value is outside min..max.
        jtfPeriod.setModel(new SpinnerNumberModel(initValue, SPINER_MIN, SPINER_MAX, initStepSize));
        // A new model fires no change, so the readable time is shown here.
        jtfPeriodStateChanged(null);
        jcbCloseDialog.setSelected(LastValues.loadBoolean("logCloseDialog"));

        // Centering uses the size that pack() set at the end of initComponents, so this must come
        // after that call.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dim.width - this.getSize().width) / 2, (dim.height - this.getSize().height) / 2);

    }

    /**
     * Reads LogTool's actual state, not the current label, so the button is right even if logging
     * was started from an earlier dialog.
     */
    private void setStartStopButtonText() {
        if (LogTool.getInstance().isRunning()) {
            jbStartStop.setText(STOP_STRING);
        } else {
            jbStartStop.setText(START_STRING);
        }
    }

    /**
     * Thresholds are checked in ascending order and each later match overrides the earlier one, so
     * the largest threshold reached wins: 15 gives 5, 45 gives 10, 300 gives 60, 900 gives 300,
     * 1800 gives 600, and anything below 10 gives 1.
     */
    private int getStepSize(int period) {
        int stepSize = 1;
        stepSize = period >= 10 ? 5 : stepSize;
        stepSize = period >= 20 ? 10 : stepSize;
        stepSize = period >= 60 ? 30 : stepSize;
        stepSize = period >= 2 * 60 ? 60 : stepSize;
        stepSize = period >= 10 * 60 ? 300 : stepSize;
        stepSize = period >= 20 * 60 ? 600 : stepSize;
        return stepSize;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jpMain = new JPanel();
        jPanel2 = new JPanel();
        jlFilename = new JLabel();
        jtfFilename = new JTextField();
        jbBrowse = new JButton();
        jlPeriod = new JLabel();
        jtfPeriod = new JSpinner();
        jlReadableTime = new JLabel();
        filler3 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(32767, 10));
        jSeparator1 = new JSeparator();
        jPanel4 = new JPanel();
        jbClose = new JButton();
        jbStartStop = new JButton();
        jcbCloseDialog = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Log tool");
        setResizable(false);

        jpMain.setLayout(new BoxLayout(jpMain, BoxLayout.PAGE_AXIS));

        jPanel2.setMinimumSize(new Dimension(120, 66));
        jPanel2.setPreferredSize(new Dimension(120, 66));
        // The grid fills row by row in add order: Filename label, text field, Browse on the first
        // row; Period label, spinner, readable time label on the second.
        jPanel2.setLayout(new GridLayout(2, 3, 10, 10));

        jlFilename.setHorizontalAlignment(SwingConstants.LEFT);
        jlFilename.setText("Filename");
        jPanel2.add(jlFilename);

        jtfFilename.setText("jTextField1");
        jtfFilename.setMinimumSize(new Dimension(120, 28));
        jtfFilename.setPreferredSize(new Dimension(120, 28));
        jPanel2.add(jtfFilename);

        jbBrowse.setText("Browse");
        jbBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbBrowseActionPerformed(evt);
            }
        });
        jPanel2.add(jbBrowse);

        jlPeriod.setHorizontalAlignment(SwingConstants.LEFT);
        jlPeriod.setText("Period (s)");
        jPanel2.add(jlPeriod);

        jtfPeriod.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jtfPeriodStateChanged(evt);
            }
        });
        jPanel2.add(jtfPeriod);

        // Placeholder only; the constructor calls jtfPeriodStateChanged right after the model is
        // set and overwrites it.
        jlReadableTime.setText("0 sec");
        jPanel2.add(jlReadableTime);

        jpMain.add(jPanel2);
        jpMain.add(filler3);
        jpMain.add(jSeparator1);

        jbClose.setText("Close");
        jbClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbCloseActionPerformed(evt);
            }
        });

        // This initial text is replaced by setStartStopButtonText in the constructor.
        jbStartStop.setText("Start");
        jbStartStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbStartStopActionPerformed(evt);
            }
        });

        // The constructor overwrites this default with the saved "logCloseDialog" value.
        jcbCloseDialog.setSelected(true);
        jcbCloseDialog.setText("Close this dialog");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jcbCloseDialog)
                .addPreferredGap(ComponentPlacement.RELATED, 67, Short.MAX_VALUE)
                .addComponent(jbStartStop, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jbClose, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jbStartStop)
                    .addComponent(jbClose)
                    .addComponent(jcbCloseDialog))
                .addContainerGap())
        );

        jpMain.add(jPanel4);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack() fixes the dialog size that the constructor then uses for centering.
        pack();
    }
    // </editor-fold>

    private void jbStartStopActionPerformed(ActionEvent evt) {
        LogTool logTool = LogTool.getInstance();
        // On Start the value returned by LastValues.saveString is what LogTool gets as its
        // filename, so saving and configuring happen in one step.
        if (jbStartStop.getText().equals(START_STRING)) {
            logTool.setFilename(LastValues.saveString("logFilename", jtfFilename.getText()));
            // Remembers the file's directory for the Browse chooser; getAbsoluteFile first means a
            // bare name like "log.csv" still yields the working directory as its parent.
            LastValues.saveString("logFileChooser", new File(jtfFilename.getText()).getAbsoluteFile().getParentFile().getAbsolutePath());
            // The spinner value comes back as a Number, so it is narrowed to int before being
            // saved and passed to setPeriod.
            logTool.setPeriod(LastValues.saveInt("logPeriod", ((Number) jtfPeriod.getValue()).intValue()));
            logTool.startLogging();
            Message.info("Start logging...");
        }
        // The label is still the old one here because setStartStopButtonText runs only afterwards,
        // so at most one of the two branches runs per click.
        if (jbStartStop.getText().equals(STOP_STRING)) {
            logTool.stopLogging();
            Message.info("Stop logging...");
        }
        // Relabels from LogTool's real state rather than flipping the text, so the button shows
        // Stop only if startLogging left the tool running.
        setStartStopButtonText();
        // The checkbox state is saved on every Start or Stop click, and the dialog closes only
        // when the value saveBoolean returns is true.
        if (LastValues.saveBoolean("logCloseDialog", jcbCloseDialog.isSelected())) {
            dispose();
        }
    }

    /**
     * Closes without saving anything or touching LogTool, so logging keeps its current state.
     */
    private void jbCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * The chooser opens in the directory saved at the last Start; if the user cancels, the
     * filename field is left unchanged.
     */
    private void jbBrowseActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new File(LastValues.loadString("logFileChooser")));
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            jtfFilename.setText(selectedFile.getAbsolutePath());
        }
    }

    /**
     * Example: 45 shows "45.0 (sec)" because time is a double; 90 shows "1.5 (min)"; 3600 passes
     * both checks and shows "1.0 (hod)".
     */
    private void jtfPeriodStateChanged(ChangeEvent evt) {
        int timeSec = ((Number) jtfPeriod.getValue()).intValue();
        SpinnerNumberModel spinnerModel = (SpinnerNumberModel) jtfPeriod.getModel();
        double time = timeSec;
        String unit = "sec";
        if (timeSec >= 60) {
            time = timeSec / 60.0;
            unit = "min";
        }
        // Comes after the minute check so that for an hour or more its result replaces the minute
        // values.
        if (timeSec >= 60 * 60) {
            time = timeSec / 60.0 / 60.0;
            unit = "hod";
        }
        int stepSize = getStepSize(timeSec);
        // Resetting the step on every change makes the next arrow click move by an amount that
        // fits the current size, e.g. from 9 the step is 1 (to 10), from 10 it is 5 (to 15), from
        // 60 it is 30 (to 90).
        spinnerModel.setStepSize(stepSize);
        jlReadableTime.setText(time + " (" + unit + ")");
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">
    private Box.Filler filler3;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JButton jbBrowse;
    private JButton jbClose;
    private JButton jbStartStop;
    private JCheckBox jcbCloseDialog;
    private JLabel jlFilename;
    private JLabel jlPeriod;
    /**
     * Shows the period converted to sec, min or hod; only jtfPeriodStateChanged writes it.
     */
    private JLabel jlReadableTime;
    private JPanel jpMain;
    private JTextField jtfFilename;
    /**
     * Despite its prefix this is a JSpinner holding whole seconds, 1 to 3600.
     */
    private JSpinner jtfPeriod;
    // End of variables declaration
// </editor-fold>  
}
