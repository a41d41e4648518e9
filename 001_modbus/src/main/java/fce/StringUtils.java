package fce;

public class StringUtils {

    /**
     * Upper-cases the first letter only, so "tempOffset" gives "TempOffset" and "SN" stays "SN".
     */
    public static String capitalize(String text) {
        // Null and empty come back as given, so charAt(0) is never reached on them.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
