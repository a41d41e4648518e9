package fce;

/**
 * Checks of text typed into the forms; each answers true when the text parses and lies in the
 * range, both ends inclusive.
 */
public class Validation {

    /**
     * Null, empty, decimal or space-padded text gives false, because Integer.parseInt throws
     * NumberFormatException on each and does not trim.
     */
    public static boolean checkInt(String text, int min, int max) {
        try {
            int value = Integer.parseInt(text);
            return min <= value && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean checkDouble(String text, double min, double max) {
        try {
            double value = Double.parseDouble(text);
            return min <= value && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * No bounds, so exponent forms such as "1.235E-4" and "Infinity" pass. "NaN" fails, since no
     * comparison with NaN is true.
     */
    public static boolean checkDouble(String text) {
        return checkDouble(text, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Checks the length of the text.
     */
    public static boolean checkString(String text, int minLength, int maxLength) {
        // Null gives false rather than throwing.
        return text != null && minLength <= text.length() && text.length() <= maxLength;
    }
}
