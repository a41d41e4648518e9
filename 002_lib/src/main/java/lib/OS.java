package lib;

/**
 * The operating system the program runs on.
 */
public class OS {

    public static boolean isWindows() {
        // Compared in lower case, so any capitalisation of the name matches.
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
