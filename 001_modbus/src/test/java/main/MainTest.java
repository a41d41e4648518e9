/*
 * Checks through BusFixture that the program starts with its window showing and that processes
 * added to the Processing queue run: first a queued latch task, then two sensor searches.
 */
package main;

import gui.MainWindow;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import processing.ProcessSearchSensor;
import processing.Processing;

import sensor.Sensor;
import sensor.SensorType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTest {

    @Test
    public void startOpensTheWindowAndRunsQueuedProcesses() throws Exception {
        BusFixture.start(BusFixture.HT_1);
        assertTrue(MainWindow.getInstance().isShowing());

        final CountDownLatch ran = new CountDownLatch(1);
        BusFixture.queue(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // Searches of two sensors are two processes, both queued.
        BusFixture.start(BusFixture.HT_1, BusFixture.MHT01_3);
        Sensor first = new Sensor(1);
        Sensor second = new Sensor(3);
        assertTrue(Processing.getInstance().add(new ProcessSearchSensor(first)));
        assertTrue(Processing.getInstance().add(new ProcessSearchSensor(second)));
        BusFixture.idle();
        // After idle each Sensor object holds the type read from its own address: HT at 1, MHT01
        // at 3.
        assertEquals(SensorType.HT, first.getSensorType());
        assertEquals(SensorType.MHT01, second.getSensorType());
    }
}
