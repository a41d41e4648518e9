/*
 * Appends timestamped lines to the log text pane owned by the MainWindow singleton, red for errors
 * and black for info. When Config.DEBUG is set, each message is also printed to standard output.
 */
package gui;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import main.Config;

public class Message {

    public static void error(String message) {
        if (Config.DEBUG) {
            System.out.println(message);
        }
        append(message, Color.RED);
    }

    public static void info(String message) {
        if (Config.DEBUG) {
            System.out.println(message);
        }
        append(message, Color.BLACK);
    }

    public static void clear() {
        MainWindow.getInstance().getJtLog().setText("");
    }

    private static void append(String message, Color color) {
        JTextPane area = MainWindow.getInstance().getJtLog();
        // addStyle is called with the same name on every append, and the foreground is set just
        // before inserting, so each line gets the colour of its own call.
        Style style = area.addStyle("style", null);
        StyleConstants.setForeground(style, color);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        Document doc = area.getDocument();
        try {
            // Inserting at the current length appends, producing lines like "yyyy-MM-dd HH:mm:ss -
            // message".
            doc.insertString(doc.getLength(), time + " - " + message + "\n", style);
        } catch (BadLocationException ex) {
            // If the insert fails, the whole pane content is replaced by this text, not just the
            // failed line.
            area.setText("Log error!");
        }
    }
}
