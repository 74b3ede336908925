package com.zaldelix.ctr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.webnet.WebNetInterface;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game as a device does, whose runtime has a default uncaught-exception handler, and runs it. */
public class Device {
    public static CtrApp startGame() {
        // Reset on each start, so a handler left by an earlier test does not receive this game's
        // crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        return Robolectric.buildActivity(CtrApp.class).setup().get();
    }

    /** Ends the game as its process's end would: the game center SDK's task thread stops. */
    public static void stopGame() throws InterruptedException {
        WebNetInterface.Destroy();
        // Every thread named TaskThread, one left by a second Init too, gets up to 5 s to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("TaskThread")) {
                thread.join(5000);
            }
        }
    }

    /** Runs the main looper, as the device's would, until the condition holds and once more; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms, idling the main looper each time, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is asked once more, so a last-moment success still passes.
        assertTrue("timed out", condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle(); // what was posted before the condition came true

    }

    /** The lines logged with the tag, such as the engine stand-in's. */
    public static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
