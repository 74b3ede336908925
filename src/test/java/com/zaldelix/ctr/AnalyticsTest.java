package com.zaldelix.ctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zaldelix.utils.Tracking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubservers.TrackingServer;

/** The game's events reach TalkingData as missions and events; the install is tracked once. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Collects the TalkingData lines and then clears the log, so each assertion sees only the
     * calls made since the previous one.
     */
    private static List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    @After
    public void stopGame() throws InterruptedException {
        Device.stopGame();
    }

    @Test
    public void eventsMapToMissionsAndOnlyLogEventTracksThem() {
        Analytics analytics = Device.startGame().analytics;
        Map<String, String> level = Collections.singletonMap("level", "3");
        // Drops what starting the game logged, such as setAccount, so the first check sees only
        // these three events.
        ShadowLog.clear();

        analytics.logEvent("LEVSCR_LEVEL_WON", level);
        analytics.logEvent("level_started", level);
        analytics.logEvent("LevScr_RestartBt_Pressed", level);
        // Each mission line comes before its event, the level value 3 names the mission, and a
        // restart becomes a failure with the reason restart.
        assertEquals(asList("TDGAMission.onCompleted 3", "onEvent LEVSCR_LEVEL_WON {level=3}",
                "TDGAMission.onBegin 3", "onEvent level_started {level=3}",
                "TDGAMission.onFailed 3 restart", "onEvent LevScr_RestartBt_Pressed {level=3}"), sent());

        analytics.logEvent1("LEVSCR_LEVEL_WON", level);
        Analytics.logNewEvent("LEVEL_STARTED", level);
        assertEquals(asList("onEvent LEVSCR_LEVEL_WON {level=3}", "onEvent LEVEL_STARTED {level=3}"), sent());
    }

    @Test
    public void installIsTrackedOnceWhenTheServerTookIt() throws Exception {
        Analytics analytics = Device.startGame().analytics;
        // With no tracking server listening, track() returns false.
        assertFalse(Tracking.track()); // no tracking server yet

        TrackingServer server = TrackingServer.start();
        try {
            analytics.trackInstall();
            // The second call must not post again: the server lists a single install.
            analytics.trackInstall();
            assertTrue(Tracking.track());
            assertEquals(asList("com.tencent.tmgp.CTRO " + TalkingDataGA.getDeviceId(CtrApp.instance)), server.installs);
        } finally {
            server.stop();
        }
    }
}
