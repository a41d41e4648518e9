/*
 * Creates one shared SensorList on the first getInstance() call and returns that same instance on
 * later calls.
 */
package sensor;

public class SensorList extends SensorAbstractList {

    private static SensorList instance = null;

    public static SensorList getInstance() {
        if(instance == null){
            instance = new SensorList();
        }   
        return instance;
    }
}
