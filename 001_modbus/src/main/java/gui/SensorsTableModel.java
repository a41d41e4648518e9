package gui;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the sensors table: the sensor's X-address, then temperature, humidity, wood moisture and
 * resistance, which the main window's timer task fills.
 */
public class SensorsTableModel extends DefaultTableModel {

    public SensorsTableModel() {
        super(new String[]{"Adresa", "Teplota [°C]", "Vlhkost [%]", "Vlhkost dřeva [%]", "Odpor"}, 0);
    }

    /**
     * Readings show "---" until the refresh task writes them.
     */
    public void insertRow(String xAddress) {
        addRow(new Object[]{xAddress, "---", "---", "---", "---"});
    }

    /**
     * No cell is editable, so the user cannot overwrite readings.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
