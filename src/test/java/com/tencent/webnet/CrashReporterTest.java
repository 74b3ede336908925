package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is reported to the game center once, then handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest extends WebNetHost {
    @Test
    public void crashIsReportedOnceEvenAfterASecondInitThenHandedOn() throws Exception {
        init();
        // The second Init still yields one report below, so running Init again must not add a
        // second reporter.
        init();
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        game.join();

        assertEquals(1, server.bugReports.size());
        assertTrue(server.bugReports.get(0).getErrorLog().contains("java.lang.IllegalStateException: boom"));
        assertEquals("boom", crashes.get(0).getMessage());
        assertEquals(1, crashes.size());
    }
}
