/*
 * Runs a state machine on its own thread that waits for an unconfigured sensor at address 240,
 * programs it from a SensorSettingTemplate and checks the result at the sensor's new address. run
 * alternates between two loops: setSensors steps through the states every 100 ms while running is
 * set, and waitForRestart polls until restartTool or terminateTool is called. toolState and sensor
 * are fields, so a stop leaves them unchanged and a restart continues from the same state.
 * Progress is shown through the window's info colour and text; starts, stops and errors are shown
 * through Message.
 */
package tools;

import gui.Message;
import gui.NewSensorsToolWindow;

import java.awt.Color;

import processing.ProcessSearchSensor;
import processing.ProcessWriteAll;
import processing.Processing;

import sensor.Sensor;
import sensor.SensorSettingTemplate;

public class NewSensorsTool extends Thread {

    /**
     * Cycle: NEW_START shows the search message, START_SCAN queues a search at address 240,
     * CHECK_SCAN counts confirmations, SET_DATA_TO_SENSOR and WRITE_TO_SENSOR program and verify,
     * and WAIT_FOR_DISCONNECTED waits until the sensor is gone.
     */
    private enum ToolState {
        NEW_START, START_SCAN, CHECK_SCAN, SET_DATA_TO_SENSOR, WRITE_TO_SENSOR, WAIT_FOR_DISCONNECTED;
    };

    private SensorSettingTemplate templateSensor;
    private volatile boolean running = false;
    /**
     * Set only by terminateTool; it ends both the state loop and the wait loop, after which run
     * returns and restartTool no longer has any effect on this thread.
     */
    private volatile boolean teminated = false;
    private ToolState toolState;
    private final int sleepTime = 100; // loop sleep
    private final int waitTime = 800;
    private final NewSensorsToolWindow toolWindow;
    /**
     * The sensor found at the implicit address; kept between calls of setSensors, so a restart
     * after a writing error writes it again.
     */
    private Sensor sensor;

    public NewSensorsTool(NewSensorsToolWindow toolWindow) {
        this.toolWindow = toolWindow;
        templateSensor = new SensorSettingTemplate();
        // Starting at START_SCAN skips the blue "Searching..." message on the first pass.
        toolState = ToolState.START_SCAN;
    }

    public SensorSettingTemplate getTemplateSensor() {
        return templateSensor;
    }

    public void setTemplateSensor(SensorSettingTemplate templateSensor) {
        this.templateSensor = templateSensor;
    }

    public boolean isRunning() {
        return running;
    }

    public void restartTool() {
        // The message is shown only when the tool goes from stopped to running; repeated calls
        // just keep running set.
        if(!running){
            Message.info("Start searching...");
        }
        running = true;
    }

    public void stopTool() {
        if(running){
            Message.info("Stop searching...");
        }
        running = false;
        toolWindow.setInfoDefault();
    }

    public void terminateTool() {
        stopTool();
        teminated = true;
    }

    public void run() {
        // Sets running so that the first setSensors call enters its loop instead of returning at
        // once.
        this.restartTool();
        while (!teminated) {
            setSensors();
            waitForRestart();
        }
    }

    private void waitForRestart() {
        while (!running && !teminated) { // na probuzeni
            try {
                sleep(sleepTime);
            } catch (InterruptedException ex) {
            }
        }
    }

    private void setSensors() {
        // The counter is local, so after a stop and restart the confirmation count starts again
        // from zero.
        int implicitAddr = 240;
        int presentCounter = 0;
        int presentLimit = 8;

        while (running && !teminated) {
            switch (toolState) {
                case NEW_START:
                    System.out.println(toolState);
                    toolWindow.setInfoColor(Color.BLUE);
                    toolWindow.setInfoText("Searching...");
                    toolState = ToolState.START_SCAN;
                    break;

                case START_SCAN:
                    System.out.println(toolState);
                    sensor = new Sensor(implicitAddr);
                    // The state advances only once addHold accepts the search; otherwise
                    // START_SCAN repeats after the loop sleep.
                    if (Processing.getInstance().addHold(new ProcessSearchSensor(sensor))) {
                        toolState = ToolState.CHECK_SCAN;
                    }
                    break;

                case CHECK_SCAN:
                    System.out.println(toolState);
                    
                    System.out.println("Sensor type: " + sensor.getSensorType());
                    if (sensor.isPresent()) {
                        toolWindow.setInfoColor(Color.ORANGE);
                        toolWindow.setInfoText("Sensor found...");
                        presentCounter++;
                        // Needs presentLimit + 1 positive checks in a row: with a limit of 8, the
                        // ninth sighting passes. Each check is preceded by its own START_SCAN
                        // pass, so this takes at least 18 loop passes (1.8 s of sleeps), and any
                        // miss resets the count.
                        if (presentCounter > presentLimit) { //sensor present
                            presentCounter = 0;
                            toolState = ToolState.SET_DATA_TO_SENSOR;
                        } else {
                            toolState = ToolState.START_SCAN;
                        }
                    } else {
                        presentCounter = 0;
                        toolState = ToolState.NEW_START;
                    }
                    break;

                case SET_DATA_TO_SENSOR:
                    System.out.println(toolState);
                    sensor.setFromTemplate(templateSensor, false);
                    // No break here: the write runs in this same pass, right after the template is
                    // applied.
                    toolState = ToolState.WRITE_TO_SENSOR;
                case WRITE_TO_SENSOR:
                    System.out.println(toolState);
                    toolWindow.setInfoColor(Color.ORANGE);
                    toolWindow.setInfoText("Writing to sensor...");
                    System.out.println("Writing to sensor...");

                    ProcessWriteAll writeProcess = new ProcessWriteAll(sensor);
                    Processing.getInstance().addHold(writeProcess);

                    // The result is checked by searching for a sensor at getNewAddress() and
                    // comparing its data with the data that was written.
                    Sensor sensorNew = new Sensor(sensor.getNewAddress());
                    Processing.getInstance().addHold(new ProcessSearchSensor(sensorNew));
                    try {
                        sleep(100);
                    } catch (InterruptedException ex) {
                    }
                    // Three outcomes. A sensor found with different data stops the tool and leaves
                    // toolState at WRITE_TO_SENSOR, so a restart writes the same sensor again. A
                    // sensor found with equal data counts as success. If no sensor is found, the
                    // tool waits 1 s and returns to SET_DATA_TO_SENSOR, which applies the template
                    // again before writing.
                    if (sensorNew.isPresent() && !sensor.equalsData(sensorNew)) {
                        toolWindow.setInfoColor(Color.RED);
                        toolWindow.setInfoText("Writing error!");
                        System.out.println("Writing error!");
                        Message.error("Fatal error. Sensor was partly programmed.");
                        try {
                            sleep(3000);
                        } catch (InterruptedException ex) {
                        }
                        running = false;
                    } else if (sensorNew.isPresent() && sensor.equalsData(sensorNew)) {
                        toolWindow.setInfoColor(Color.GREEN);
                        toolWindow.setInfoText("Sensor " + sensorNew.getXAddress() + " is ready.");
                        System.out.println("Sensor " + sensorNew.getXAddress() + " is ready.");
                        new Sensor().setFromTemplate(templateSensor, true);
                        toolState = ToolState.WAIT_FOR_DISCONNECTED;
                    } else {
                        toolWindow.setInfoColor(Color.RED);
                        toolWindow.setInfoText("Data check error!");
                        System.out.println("Data check error!");
                        try {
                            sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        toolState = ToolState.SET_DATA_TO_SENSOR;
                    }
                    break;

                case WAIT_FOR_DISCONNECTED:
                    System.out.println(toolState);
                    try {
                        sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    // Polls the new address about every 1.1 s (the 1000 ms sleep here plus the
                    // loop sleep) and returns to NEW_START only once no sensor answers there, so
                    // the next cycle starts only after this sensor has been removed.
                    sensorNew = new Sensor(sensor.getNewAddress());
                    Processing.getInstance().addHold(new ProcessSearchSensor(sensorNew));
                    if (sensorNew.isPresent()) {
                        toolState = ToolState.WAIT_FOR_DISCONNECTED;

                    } else {
                        toolState = ToolState.NEW_START;
                    }
                    break;
            }
            try {
                // Every pass ends with this 100 ms pause, which paces the scans and the checks of
                // running and teminated.
                sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
    }

}
