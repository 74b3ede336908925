package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J12: the tasks against the game center; a failed upload is kept and resent after login. */
@RunWith(RobolectricTestRunner.class)
public class TaskThreadTest extends WebNetHost {
    private String fetched;

    @Test
    public void scoreIsUploadedOrKeptAndResentDataRoundTripsMessagesCounted() throws Exception {
        init();
        waitForLogin();
        String uin = session("uin");

        addTask(TaskThread.SUBMIT_SCORE, 3, 120, "level 1");
        waitFor(() -> ShadowToast.showedToast("上传积分成功"));
        assertEquals("true", session("isUpdate"));
        assertEquals(Integer.valueOf(120), server.scores.get(uin).get((short) 3));

        SessionStore.getInstance().put("sid", "expired");
        addTask(TaskThread.SUBMIT_SCORE, 4, 50, "level 2");
        addTask(TaskThread.FETCH_LOGIN);
        waitFor(() -> server.scores.get(uin).containsKey((short) 4) && server.gameReports.size() == 2); // new sid reported
        assertTrue(ShadowToast.showedToast("您没有登录！将在下次登录后上传积分"));

        WebNetCommon.statusMonitor = new ResultNotifier() {
            @Override
            protected void postGetData(int retCode, String name, String content) {
                fetched = retCode + " " + name;
            }
        };
        addTask(TaskThread.SUBMIT_DATA, "saved progress", "save");
        addTask(TaskThread.FETCH_DATA, "progress");
        waitFor(() -> fetched != null);
        assertEquals("0 saved progress", fetched);

        server.addMessages(uin, 2);
        addTask(TaskThread.FETCH_MESSAGES);
        waitFor(() -> WebNetCommon.selectedIndex == 2);
    }
}
