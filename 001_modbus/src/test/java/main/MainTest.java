package main;

import gui.MainWindow;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainTest {

    @Test
    public void startOpensTheWindowAndRunsQueuedProcesses() throws Exception {
        BusFixture.start(BusFixture.HT_1);
        assertTrue(MainWindow.getInstance().isShowing());

        final CountDownLatch ran = new CountDownLatch(1);
        BusFixture.queue(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
