/*
 * Shared, lazily created list of selected sensors whose first entry is treated as the active one.
 * getActiveSensor returns that entry. It throws NoSensorSelectedException when the list is empty
 * and SensorNotPresentException when the first sensor's type is NOT_PRESENT, and it never inspects
 * later entries.
 */
package sensor;

import exceptions.NoSensorSelectedException;
import exceptions.SensorNotPresentException;

public class SelectedSensorList extends SensorAbstractList {

    private static SelectedSensorList instance = null;  // singleton class

    public static SelectedSensorList getInstance() {
        if (SelectedSensorList.instance == null) {
            SelectedSensorList.instance = new SelectedSensorList();
        }
        return SelectedSensorList.instance;
    }

    public Sensor getActiveSensor() throws NoSensorSelectedException, SensorNotPresentException {
        if (isEmpty()) {
            throw new NoSensorSelectedException();
        } else if (get(0).getSensorType() == SensorType.NOT_PRESENT) {
            throw new SensorNotPresentException();
        }
        return get(0);
    }
}
