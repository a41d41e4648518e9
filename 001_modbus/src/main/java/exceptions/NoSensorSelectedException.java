/*
 * Checked exception raised when no sensor has been chosen.
 */
package exceptions;

public class NoSensorSelectedException extends Exception {

    public NoSensorSelectedException() {
        super("No sensor selected.");
    }

}
