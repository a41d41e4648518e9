/*
 * Checked exception for a sensor that is not present.
 */
package exceptions;

public class SensorNotPresentException extends Exception {

    public SensorNotPresentException() {
        super("Sensor not present.");
    }

}
