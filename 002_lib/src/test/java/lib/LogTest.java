/*
 * Checks the lines Log appends to the log file, whose name depends on the OS, comparing only the
 * lines added since each test began.
 */
package lib;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogTest {

    private final File log = new File(OS.isWindows() ? "log.txt" : "log");

    private List<String> linesAfter(int skip) throws Exception {
        List<String> lines = Files.readAllLines(log.toPath());
        return lines.subList(skip, lines.size());
    }

    private int lineCount() throws Exception {
        return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
    }

    @Test
    public void textExceptionAndEmptyLineAreAppended() throws Exception {
        int before = lineCount();
        Log.loguj("Sensor X-5 found");
        Log.loguj(new IllegalStateException("port closed"));
        Log.loguj();

        List<String> added = linesAfter(before);
        // A text line is a yyyy-MM-dd HH:mm:ss stamp, three spaces and the text; an exception
        // gives its toString, then one "  - " line per stack frame beginning with the calling
        // test, then an empty line, and loguj() adds one more.
        assertTrue(added.get(0), added.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d   Sensor X-5 found"));
        assertTrue(added.get(1), added.get(1).endsWith("   java.lang.IllegalStateException: port closed"));
        assertTrue(added.get(2), added.get(2).startsWith("  - lib.LogTest.textExceptionAndEmptyLineAreAppended"));
        assertEquals("", added.get(added.size() - 2));   // the end of the exception
        assertEquals("", added.get(added.size() - 1));
    }

    @Test
    public void onceSkipsTheTextLoggedLast() throws Exception {
        int before = lineCount();
        Log.logujJednou("Timeout 208 ms");
        Log.logujJednou("Timeout 208 ms");
        Log.logujJednou("CRC error");
        Log.logujJednou("Timeout 208 ms");

        List<String> added = linesAfter(before);
        // logujJednou skips a text equal to the one logged just before, so the second "Timeout" is
        // dropped but the fourth, which follows "CRC error", is written.
        assertEquals(3, added.size());
        assertTrue(added.get(1).endsWith("CRC error"));
    }
}
