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
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubservers.GameCenterServer;

/** Init logs in at the game center, reports, keeps the session and installs an HTML update. */
@RunWith(RobolectricTestRunner.class)
public class WebNetInitTest extends WebNetHost {
    /** Has the game center offer an HTML update of the given version. */
    private void offerHtmlUpdate(int version) throws Exception {
        // Writes html-VERSION.zip into the server's folder with a single center.html whose heading
        // carries the version, so the unpacked file shows which version was installed last.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "html-" + version + ".zip")))) {
            zip.putNextEntry(new ZipEntry("center.html"));
            zip.write(("<h1>center " + version + "</h1>").getBytes());
        }
    }

    @Test
    public void initLogsInReportsTheGameAndInstallsTheOfferedHtmlUpdate() throws Exception {
        offerHtmlUpdate(18);
        init();
        File files = activity.getFilesDir();
        // HtmlUpdateDownloader.instance returning to null marks the end of the download, so all
        // five conditions must hold together before any check runs.
        waitFor(() -> session("sid") != null && server.gameReports.size() == 1 && server.installReports.size() == 1
                && new File(files, "htmltemp/center.html").exists() && HtmlUpdateDownloader.instance == null);

        String uin = session("uin");
        assertEquals("sid-" + uin, session("sid"));
        assertEquals("Player " + uin, session("nickName"));
        assertEquals(uin, server.sessions.get(session("sid")));
        assertEquals(1000, server.installReports.get(0).getCpId()); // the cpId setting
        Thread tasks = WebNetCommon.taskManager;
        WebNetInterface.Destroy();
        // Waiting up to 5 s for the task thread to end keeps it from writing the store while the
        // reloaded session is checked.
        tasks.join(5000); // the SDK is closed: nothing writes the store any more
        // exists() is asked twice because asking must not remove the store.
        assertTrue(SessionStore.getInstance().exists() && SessionStore.getInstance().exists()); // asking keeps it
        assertEquals("sid-" + uin, session("sid")); // read back from its file

        WebNetMain main = Robolectric.buildActivity(WebNetMain.class).setup().get();
        assertEquals("file://" + files + "/html/", main.baseUrl);
        assertTrue(new File(files, "html/center.html").exists());
        assertFalse(new File(files, "htmltemp").exists());
        assertEquals(main.baseUrl + "center.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void aNewerHtmlUpdateDownloadsOnceTheLastDownloadHasEnded() throws Exception {
        init();
        waitForLogin(); // nothing offered yet
        HtmlUpdateDownloader downloader = HtmlUpdateDownloader.getInstance();
        // For versions 18 and then 19, each round waits until localVersion equals that version and
        // the downloader has been released before the next zip is offered.
        for (int version = 18; version <= 19; version++) {
            offerHtmlUpdate(version);
            assertTrue(downloader.startDownload("http://127.0.0.1:" + GameCenterServer.PORT + GameCenterServer.BASE + "/html-" + version + ".zip", version));
            int installed = version;
            waitFor(() -> downloader.localVersion == installed && HtmlUpdateDownloader.instance == null);
        }
        // htmltemp ends up holding version 19's heading, so the second download replaced the
        // first.
        assertEquals("<h1>center 19</h1>", new String(Files.readAllBytes(new File(activity.getFilesDir(), "htmltemp/center.html").toPath())));
    }
}
