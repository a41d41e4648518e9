/*
 * Checks that each attribute action of SensorSettingTemplate decides whether a sensor takes the
 * template's value, and that SET_INCREMENT counts the template's new address up only when asked.
 */
package sensor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SensorTemplateTest {

    @Test
    public void actionsDecideWhatTheSensorTakesAndWhatCountsUp() {
        SensorSettingTemplate template = new SensorSettingTemplate();
        template.setNewAddress(20);
        template.setNewAddressAction(AtributeAction.SET_INCREMENT);
        template.setSN(500);
        template.setSNAction(AtributeAction.SET);
        template.setTempOffset(0.5);
        template.setTempOffsetAction(AtributeAction.NOACTION);
        template.setHW(new Version(2, 1));
        template.setHWAction(AtributeAction.SET);

        Sensor sensor = new Sensor(240);
        sensor.setFromTemplate(template, false);
        assertEquals(20, sensor.getNewAddress());
        assertEquals(500, sensor.getSN());
        assertEquals(0.0, sensor.getTempOffset(), 0);
        assertEquals("2.1", sensor.getHW().toString());
        assertEquals(20, template.getNewAddress());

        // Passing true steps the SET_INCREMENT address from 20 to 21 after it is applied, while
        // the SET serial stays 500; the false call above left 20.
        new Sensor().setFromTemplate(template, true);
        assertEquals(21, template.getNewAddress());
        assertEquals(500, template.getSN());
    }
}
