/*
 * Keeps sensors in a synchronized Vector with an initial capacity of 255. add returns false, and
 * stores nothing, when a sensor with the same getAddress() is already in the list.
 */
package sensor;

import java.util.Vector;

public abstract class SensorAbstractList extends Vector<Sensor> {
    public SensorAbstractList() {
        super(255);
    }

    @Override
    public synchronized boolean add(Sensor sensor) {

        if (containsAddress(sensor.getAddress())) {
            return false;
        } else {
            return super.add(sensor);
        }
    }

    public boolean containsAddress(int newAddr) {
        for (Sensor sensor : this) {
            if (sensor.getAddress() == newAddr) {
                return true;
            }
        }
        return false;
    }
}
