package main;

import gui.MainWindow;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import processing.Process;
import processing.Processing;

import static org.junit.Assert.assertTrue;

public class MainTest {

    @Test
    public void startOpensTheWindowAndRunsQueuedProcesses() throws Exception {
        BusFixture.start(BusFixture.HT_1);
        assertTrue(MainWindow.getInstance().isShowing());

        final CountDownLatch ran = new CountDownLatch(1);
        Processing.getInstance().add(new Process() {
            @Override
            public void run() {
                ran.countDown();
            }

            @Override
            public boolean equals(Object obj) {
                return obj == this;
            }

            @Override
            public int hashCode() {
                return 1;
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
