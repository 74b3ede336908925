package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J11: Init logs in at the game center, reports, keeps the session and installs an HTML update. */
@RunWith(RobolectricTestRunner.class)
public class WebNetInitTest extends WebNetHost {
    @Test
    public void initLogsInReportsTheGameAndInstallsTheOfferedHtmlUpdate() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "html-18.zip")))) {
            zip.putNextEntry(new ZipEntry("center.html"));
            zip.write("<h1>new center</h1>".getBytes());
        }
        init();
        File files = activity.getFilesDir();
        waitFor(() -> session("sid") != null && server.gameReports.size() == 1 && server.installReports.size() == 1
                && new File(files, "htmltemp/center.html").exists() && HtmlUpdateDownloader.instance == null);

        String uin = session("uin");
        assertEquals("sid-" + uin, session("sid"));
        assertEquals("Player " + uin, session("nickName"));
        assertEquals(uin, server.sessions.get(session("sid")));
        assertEquals(1000, server.installReports.get(0).getRetryCount()); // the cpId setting
        Thread tasks = WebNetCommon.taskManager;
        WebNetInterface.Destroy();
        tasks.join(5000); // the SDK is closed: nothing writes the store any more
        assertEquals("sid-" + uin, session("sid")); // read back from its file

        WebNetMain main = Robolectric.buildActivity(WebNetMain.class).setup().get();
        assertEquals("file://" + files + "/html/", main.baseUrl);
        assertTrue(new File(files, "html/center.html").exists());
        assertFalse(new File(files, "htmltemp").exists());
        assertEquals(main.baseUrl + "center.html", shadowOf(main.webView).getLastLoadedUrl());
    }
}
