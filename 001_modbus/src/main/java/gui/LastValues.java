package gui;

import java.util.prefs.Preferences;

/**
 * Values the user chose last, kept between runs in the user's preferences.
 */
public class LastValues {

    /**
     * One node per user for this package; every key of this class lives in it.
     */
    private static final Preferences PREFS = Preferences.userNodeForPackage(LastValues.class);

    /**
     * A null value removes the key.
     */
    public static String saveString(String key, String value) {
        if (value == null) {
            PREFS.remove(key);
        } else {
            PREFS.put(key, value);
        }
        // Returns the value, so a caller can save and use it in one expression.
        return value;
    }

    public static int saveInt(String key, int value) {
        PREFS.putInt(key, value);
        return value;
    }

    public static boolean saveBoolean(String key, boolean value) {
        PREFS.putBoolean(key, value);
        return value;
    }

    /**
     * A key never saved gives "".
     */
    public static String loadString(String key) {
        return PREFS.get(key, "");
    }

    /**
     * A key never saved gives 1, the least period the Log tool's spinner takes.
     */
    public static int loadInt(String key) {
        return PREFS.getInt(key, 1);
    }

    /**
     * A key never saved gives false.
     */
    public static boolean loadBoolean(String key) {
        return PREFS.getBoolean(key, false);
    }
}
