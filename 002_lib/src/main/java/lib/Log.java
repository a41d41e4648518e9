package lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sends exception to console and to file log.
 */
public class Log {

    private static String lastLog;

    /**
     * Prints an empty line to log.
     */
    public static void loguj() {
        // The cast selects the String overload; a bare null would be ambiguous with
        // loguj(Exception).
        Log.loguj((String) null);
    }

    /**
     * Prints exception to log.
     *
     * @param e exception
     */
    public static void loguj(Exception e) {
        logujEx(e, false);
    }

    /**
     * Prints exception to log, but only if this exception is not same as last
     * printed exception.
     *
     * @param e exception
     */
    public static void logujJednou(Exception e) {
        logujEx(e, true);
    }

    private static void logujEx(Exception e, boolean logOnce) {
        // The text is toString plus one indented line per stack frame. logujJednou therefore skips
        // only an identical message with an identical trace.
        String chyba = e.toString();
        for (StackTraceElement STE : e.getStackTrace()) {
            chyba += "\n  - " + STE.toString();
        }
        chyba += "\n";
        logujString(chyba, logOnce);
    }

    /**
     * Prints text to log.
     *
     * @param chyba text
     */
    public static void loguj(String chyba) {
        logujString(chyba, false);
    }

    /**
     * Prints text to log, but only if this text is not same as last printed
     * text.
     *
     * @param chyba text
     */
    public static void logujJednou(String chyba) {
        logujString(chyba, true);
    }

    private static void logujString(String chyba, boolean logOnce) {
        // Only an immediate repeat is skipped. Any different text logged in between resets the
        // check.
        if (logOnce && chyba.equals(lastLog)) {
            return;
        }
        // The path is relative, so the file is created in the working directory.
        File log = new File(getLog());
        if (!log.exists()) {
            try {
                log.createNewFile();
            } catch (IOException ex) {
                System.out.println("Chyba logu: " + ex.getLocalizedMessage());
            }
        }
        try {
            // Append mode keeps earlier entries, and the file is closed after every call.
            try (PrintWriter out = new PrintWriter(new FileOutputStream(log, true))) {
                String cas = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                if (chyba != null) {
                    out.println(cas + "   " + chyba);
                    System.out.println(cas + "   " + chyba);
                    // Blank lines leave lastLog unchanged, so a repeat after one is still skipped.
                    lastLog = chyba;
                } else {
                    out.println("");
                    System.out.println("");
                }
            }
        } catch (FileNotFoundException ex) {
            System.out.println("Chyba logu: " + ex.getLocalizedMessage());
        }
    }

    private static String getLog() {
        return OS.isWindows() ? "log.txt" : "log";
    }
}
