/*
 * Tests BraveTimeService by sending it start, stop and restart intents and then moving
 * Robolectric's loopers through simulated seconds. Timers store their delay and tick count in
 * TimeHandler, a singleton cleared before each test. A finished timer posts notification 0, whose
 * intent opens CtrApp, and sends one BraveTimer broadcast. A stop clears the stored ticks. A
 * restart picks up stored timers and counts on from their ticks.
 */
package com.bridetro.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zaldelix.ctr.CtrApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/** The paywall, soft power and super power timers. */
@RunWith(RobolectricTestRunner.class)
public class BraveTimeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BraveTimeService> service;

    @Before
    public void freshTimeHandler() throws Exception {
        // The singleton outlives a test; each test's application starts with its own preferences.
        Field instance = TimeHandler.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // A null in the static field makes the next TimeHandler.get build a handler for this
        // test's application.
        instance.set(null, null);
        // Only created here; each test delivers its own commands through send.
        service = Robolectric.buildService(BraveTimeService.class).create();
    }

    private void send(String action, String id, int duration) {
        // Each call is delivered as a start command with flags 0 and start id 1.
        service.withIntent(new Intent(action).putExtra(BraveTimeService.TIMER_ID_KEY, id)
                .putExtra(BraveTimeService.TIMER_DELAY_KEY, duration)).startCommand(0, 1);
    }

    /** Lets the given seconds pass, one tick at a time, on the timer thread and the main thread. */
    private static void pass(int seconds) {
        // Ten 100 ms steps per second; pass(2) is 20 steps, 2 seconds.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The timer's thread has its own looper, which is drained after each main-looper step
            // so both keep pace.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
        }
        // A last drain runs what the other loopers posted to the main looper in the final step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void startedTimerEndsInItsNotificationWhichOpensTheGame() {
        send(BraveTimeService.ACTION_TIMER_START, BraveTimeService.PW_ID, 2);
        // After 1 of the 2 seconds there is no notification yet; 3 seconds in total are past the
        // end.
        pass(1);
        assertEquals(null, notification());

        pass(2);

        Notification notification = notification();
        assertEquals("新关卡已解锁，快来玩吧！", notification.tickerText.toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CtrApp.class.getName(), opens.getComponent().getClassName());
        // Exactly one BraveTimer broadcast is sent for the ended timer.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> BraveTimer.INTENT_ACTION.equals(sent.getAction())).count());
        assertEquals(0, TimeHandler.get(app).getTimerDelay(BraveTimeService.PW_ID));
        assertTrue(TimeHandler.get(app).isTickingFinished(BraveTimeService.PW_ID));
    }

    @Test
    public void stopClearsTheStoredTicks() {
        send(BraveTimeService.ACTION_TIMER_START, BraveTimeService.SP_ID, 5);
        pass(2);
        // Two seconds give two stored ticks, one per second.
        assertEquals(2, TimeHandler.get(app).getTickCount(BraveTimeService.SP_ID));

        send(BraveTimeService.ACTION_TIMER_STOP, BraveTimeService.SP_ID, 0);
        // Passing beyond the original 5 seconds shows that a stopped timer posts nothing.
        pass(5);

        assertEquals(0, TimeHandler.get(app).getTickCount(BraveTimeService.SP_ID));
        assertEquals(0, TimeHandler.get(app).getTimerDelay(BraveTimeService.SP_ID));
        assertEquals(null, notification());
    }

    @Test
    public void restartResumesFromTheStoredTicks() {
        // A stored delay of 3 with 2 ticks leaves one tick, so the timer is not finished.
        TimeHandler.get(app).setTimerDelay(BraveTimeService.SUPER_POWER_ID, 3);
        TimeHandler.get(app).updateTickCount(BraveTimeService.SUPER_POWER_ID, 2);
        assertFalse(TimeHandler.get(app).isTickingFinished(BraveTimeService.SUPER_POWER_ID));

        // No id is given: the restart finds the stored timer itself, and one more second ends it.
        send(BraveTimeService.ACTION_RESTART, null, 0);
        pass(1);

        assertEquals("来玩吧，我有一份礼物送给你！", notification().tickerText.toString());
        assertEquals(3, TimeHandler.get(app).getTickCount(BraveTimeService.SUPER_POWER_ID));
    }
}
