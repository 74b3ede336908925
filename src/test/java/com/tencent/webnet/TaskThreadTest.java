/*
 * Runs the game's calls into the game center against the stub server. It waits on the toast the
 * SDK shows for each outcome, then checks the server's records under the logged-in uin. Scores, a
 * deletion, saved data, a fetch and a GPS report go through in turn. An expired sid then makes one
 * upload fail. That score is kept and sent after the game stops and starts again, and the new
 * login also brings the two queued server messages as the message count.
 */
package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldelix.ctr.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's calls against the game center; a failed upload is kept and resent after the next login. */
@RunWith(RobolectricTestRunner.class)
public class TaskThreadTest extends WebNetHost {
    @Test
    public void gamesCallsUploadOrKeepAndResendScoresDeleteRoundTripDataAndReportGps() throws Exception {
        // Called before Init, this score must be dropped: the later check finds no id 2 on the
        // server.
        WebNetInterface.SubmitScore(2, 99, "before Init"); // nothing is queued
        Device.startGame(); // its billing channel runs Init
        waitForLogin();
        String uin = session("uin");

        WebNetInterface.SubmitScore(3, 120, "level 1");
        waitFor(() -> ShadowToast.showedToast("上传积分成功"));
        assertEquals("true", session("isUpdate"));
        assertEquals(Integer.valueOf(120), server.scores.get(uin).get((short) 3));
        assertFalse(server.scores.get(uin).containsKey((short) 2));

        WebNetInterface.DeleteScore(6, "level 6");
        waitFor(() -> ShadowToast.showedToast("上传成就成功"));
        assertTrue(server.deletedIds.get(uin).contains((short) 6));
        WebNetInterface.SubmitData("saved progress", "save");
        waitFor(() -> ShadowToast.showedToast("上传数据成功"));
        assertEquals("saved progress", server.localData.get(uin));
        WebNetInterface.FetchData("progress");
        waitFor(() -> ShadowToast.showedToast("获取数据成功"));
        WebNetInterface.ReportGPS();
        waitFor(() -> server.gpsReports.size() == 1);
        assertEquals(uin, server.gpsReports.get(0).getUin());

        // Overwriting the sid in the session store makes the server refuse the next upload as not
        // logged in.
        SessionStore.getInstance().put("sid", "expired");
        WebNetInterface.SubmitScore(4, 50, "level 2");
        waitFor(() -> ShadowToast.showedToast("您没有登录！将在下次登录后上传积分"));
        assertFalse(server.scores.get(uin).containsKey((short) 4));
        server.addMessages(uin, 2);
        Device.stopGame();
        Device.startGame(); // the next login
        waitFor(() -> server.scores.get(uin).containsKey((short) 4) && WebNetCommon.messageCount == 2);
    }
}
