/*
 * Samples every sensor in SensorList on a background thread and appends the readings to a log file
 * that is split by size, one timestamped, semicolon-separated line per cycle. The single LogTool
 * instance holds the file name, period and file counter. startLogging creates a fresh
 * LoggerThread, which reads these fields on every cycle, so setFilename and setPeriod take effect
 * from the next write or sleep. stopLogging and isRunning act only on the most recently started
 * thread.
 */
package tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sensor.Sensor;
import sensor.SensorList;

public class LogTool {
    private static LogTool instance = null;
    /**
     * Base name of the log files; the file actually written is this name plus an underscore and
     * fileCounter, e.g. "log_1".
     */
    private String filename = "log";
    /**
     * Seconds between samples; the thread sleeps period * 1000 ms, so 1 gives one line per second.
     */
    private long period = 1;
    private LoggerThread logger;
    /**
     * Suffix of the current log file, raised by writeToFile once the file passes 256000 bytes; it
     * is never reset, not even when the file name changes.
     */
    private int fileCounter = 1;

    private LogTool() {
    }

    public static LogTool getInstance() {
        if (instance == null) {
            instance = new LogTool();
        }
        return instance;
    }

    public void startLogging() {
        // This only flags the old thread, which may still write one more line after its current
        // sleep while the new thread is already running.
        if (logger != null) {
            logger.stopLogging();
        }
        logger = new LoggerThread();
        logger.start();
    }

    public void stopLogging() {
        if (logger != null) {
            logger.stopLogging();
        }
    }

    public boolean isRunning() {
        if (logger == null) {
            return false;
        } else {
            return logger.isRunning;
        }
    }

    public String getFilename() {
        return filename;
    }

    public long getPeriod() {
        return period;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

// ===============================  Logger thread  ===============================
    private class LoggerThread extends Thread {
        // Set before the thread is started, so isRunning() is true as soon as startLogging returns.
        private volatile boolean isRunning = true;

        public void run() {
            // stopLogging only ends the loop after the current sleep of up to period seconds.
            while (isRunning) {
                int sensorsCount = SensorList.getInstance().size();
                // Values are grouped by kind, not by sensor, at index i + sensorsCount * j, where
                // j is 0 for temperature, 1 for humidity, 2 for moisture and 3 for resistance.
                // With 3 sensors, temperatures go to 0..2, humidities to 3..5, moistures to 6..8
                // and resistances to 9..11; slots that a sensor type does not fill stay 0.0.
                double[] values = new double[sensorsCount * 4];
                int i = 0;
                for (Sensor s : SensorList.getInstance()) {
                    switch (s.getSensorType()) {
                        case HT:
                            int j = 0;
                            values[i + sensorsCount * j++] = s.getTemp();
                            values[i + sensorsCount * j++] = s.getHumidity();
                            break;
                        case MT:
                        case MHT03:
                        case MHT02:
                        case MHT01:
                        case FHT00:
                            j = 0;
                            values[i + sensorsCount * j++] = s.getTemp();
                            values[i + sensorsCount * j++] = s.getHumidity();
                            values[i + sensorsCount * j++] = s.getMoiture();
                            values[i + sensorsCount * j++] = s.getResistance();
                            break;
                        default:
                    }
                    // i advances for every sensor, including those of an unlisted type, so each
                    // sensor keeps its position in every group.
                    i++;
                }

                // Every value, the last one included, is followed by a semicolon.
                StringBuilder sb = new StringBuilder();
                for (double value : values) {
                    sb.append(value).append(";");
                }

                writeToFile(sb.toString());

                try {
                    sleep(period * 1000);
                } catch (InterruptedException ex) {
                }
            }
            System.out.println("konec");
        }

        public void stopLogging() {
            this.isRunning = false;
        }

        private void writeToFile(String text) {
            File log = new File(filename + "_" + fileCounter);
            // The file moves on by only one file per call: once filename_N exceeds 256000 bytes,
            // the line goes to filename_N+1.
            if(log.exists() && log.length() > 256000){
                fileCounter++;
                log = new File(filename + "_" + fileCounter);
            }
            if(!log.exists()){
                try {
                    log.createNewFile();
                } catch (IOException ex) {
                    System.out.println("Chyba logu: " + ex.getLocalizedMessage());
                }
            }
            // Append mode keeps the earlier lines; the file is reopened and closed on each call,
            // so every line is written out when its cycle ends.
            try (PrintWriter out = new PrintWriter(new FileOutputStream(log, true))) {
                String cas = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                if (text != null) {
                    out.println(cas + ";" + text);
                } else {
                    out.println("");
                }
            } catch (FileNotFoundException ex) {
                System.out.println("Chyba logu: " + ex.getLocalizedMessage());
            }
        }
    }
}
