package main;

import connection.Connection;

import gui.MainWindow;

import java.util.Timer;
import java.util.TimerTask;

import processing.ProcessMeasureMHT;
import processing.Processing;

import sensor.Sensor;
import sensor.SensorList;

/**
 * Starts the program: the main window, the process queue, the table refresh and the periodic
 * measuring of every listed sensor.
 */
public class Main {

    private static final long PROCESSING_PERIOD = 10;     // [ms]
    private static final long REFRESH_PERIOD = 1000;      // [ms]
    private static final long MEASURE_PERIOD = 1000;      // [ms]

    public static void main(String[] args) {
        final MainWindow mw = MainWindow.getInstance();
        mw.setJavaVersion("Java " + System.getProperty("java.version"));
        // The warning is also raised when the property is absent, because "32".equals(null) is
        // false.
        mw.setJavaWarning(!"32".equals(System.getProperty("sun.arch.data.model")));
        mw.setCompanyName("Embedded hardware robotics");
        // The scan fills the port list first, so the stored port can be found by loadStartValues.
        mw.scanPort(true);
        Config.loadStartValues();

        // java.util.Timer runs all three tasks on one thread, so a slow task delays the others.
        Timer timer = new Timer();
        // The queue is served every 10 ms, so queued processes run on this Timer thread.
        timer.schedule(Processing.getInstance(), 0, PROCESSING_PERIOD);
        timer.schedule(mw.getTimerTask(), 0, REFRESH_PERIOD);
        // Starts after one period. It only queues measurements; they run when the queue task next
        // takes them.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mw.scanPort(false);
                if (Connection.getInstance().isConnected()) {
                    // Locked like the table refresh, so a scan cannot change the list meanwhile.
                    synchronized (SensorList.getInstance()) {
                        for (Sensor sensor : SensorList.getInstance()) {
                            Processing.getInstance().add(new ProcessMeasureMHT(sensor));
                        }
                    }
                }
            }
        }, MEASURE_PERIOD, MEASURE_PERIOD);

        mw.start();
    }
}
